package dalnevio.com.salesfokuz.messages;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dalnevio.com.salesfokuz.ServerTest;
import dalnevio.com.salesfokuz.services.MyInstanceIDListenerService;

import static org.junit.Assert.assertEquals;

/** A new push token is kept and sent as GCM when the device registers at sign-in. */
public class PushTokenTest extends ServerTest {

    @Test
    public void aNewPushTokenIsSentAsGcmAtSignIn() throws Exception {
        // Firebase starts the service when it hands the app a new token.
        Robolectric.buildService(MyInstanceIDListenerService.class,
                new Intent(RuntimeEnvironment.getApplication(), MyInstanceIDListenerService.class))
                .create().startCommand(0, 1);
        signIn();
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                server.device("robolectric-phone").getString("GCM"));
    }
}
