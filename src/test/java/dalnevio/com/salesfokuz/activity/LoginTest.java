package dalnevio.com.salesfokuz.activity;

import org.junit.Test;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServerTest;

import static org.junit.Assert.assertNotNull;

public class LoginTest extends ServerTest {

    @Test
    public void signInLandsOnTheHomeScreen() throws Exception {
        MainActivity home = signIn();
        assertNotNull(home.findViewById(R.id.container_body));
    }
}
