package dalnevio.com.salesfokuz.ServiceHandler;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import dalnevio.com.salesfokuz.ServerTest;
import dalnevio.com.salesfokuz.api.ApiUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ServiceHandlerTest extends ServerTest {

    @Test
    public void postsTheFormAndReturnsTheAnswer() throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("email", "asha.nair@example.com"));
        String body = ServiceHandler.makeServiceCall(new ApiUrl().base_url + new ApiUrl().forgetpassword, 2, params);
        assertEquals("200", new JSONObject(body).getString("response_code"));

        server.stop();
        assertNull(ServiceHandler.makeServiceCall(new ApiUrl().base_url + new ApiUrl().forgetpassword, 2, params));
    }
}
