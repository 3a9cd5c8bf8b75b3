package dalnevio.com.salesfokuz;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import apistub.ApiServer;
import cn.pedant.SweetAlert.SweetAlertDialog;
import dalnevio.com.salesfokuz.activity.Login;
import dalnevio.com.salesfokuz.activity.OnBoardingScreen;
import dalnevio.com.salesfokuz.manager.Datavalues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Starts the web API stand-in on a free port for each test and points ApiUrl at it. Volley's
 * answers arrive through the main looper, so waitFor idles it until the screen shows the answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /** The organisation and OTP in stubs/server/seed.json. */
    protected static final String ORG = "DEMO01";
    protected static final String OTP = "123456";

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("salesfokuz.base_url", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, for thirty seconds at most. */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; last dialog: " + dialogText());
            }
            Thread.sleep(20);
        }
    }

    /** The title and text of the last SweetAlertDialog shown, or "" if none. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof SweetAlertDialog) {
            return ((SweetAlertDialog) dialog).getTitleText() + ": " + ((SweetAlertDialog) dialog).getContentText();
        }
        return "";
    }

    /** The next activity a screen started, created and shown as the system would. */
    protected static <T extends Activity> T started(Class<T> type) {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The app's first launch up to the sign-in screen: MainActivity, Login, onboarding, Login. */
    protected Login openLogin() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.SEND_SMS,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A phone has an ANDROID_ID, which the app sends as device_unique_id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-phone");
        Robolectric.buildActivity(MainActivity.class).setup();
        started(Login.class);
        click(started(OnBoardingScreen.class), R.id.btn_get_started);
        return started(Login.class);
    }

    /** Signs in with the seed's organisation and OTP, as a user does, up to the home screen. */
    protected MainActivity signIn() throws Exception {
        Login login = openLogin();
        type(login, R.id.input_orgid, ORG);
        type(login, R.id.input_password, OTP);
        // Login ignores a tap within a second of the clock's start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(login, R.id.login_button);
        waitFor("the home screen", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return started(MainActivity.class);
    }

    /**
     * Posts JSON to the stand-in with the signed-in device's keys, as another session of the user
     * would, and returns the answer.
     */
    protected JSONObject api(String endpoint, JSONObject body) throws Exception {
        Datavalues dv = new Datavalues(RuntimeEnvironment.getApplication());
        body.put("org_code", dv.getorg_id()).put("hashvalue", dv.gethash()).put("device_unique_id", dv.getunique_id());
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
