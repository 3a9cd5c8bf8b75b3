package dalnevio.com.salesfokuz.activity;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServerTest;
import dalnevio.com.salesfokuz.manager.Datavalues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The first launch, sign-in and the forgotten OTP.
 */
public class LoginTest extends ServerTest {

    @Test
    public void firstLaunchShowsOnboardingThenSignIn() {
        Login login = openLogin();
        assertNotNull(login.findViewById(R.id.input_orgid));
        assertNotNull(login.findViewById(R.id.input_password));
    }

    @Test
    public void signInLandsOnTheHomeScreen() throws Exception {
        MainActivity home = signIn();
        assertNotNull(home.findViewById(R.id.container_body));
        assertEquals("1", new Datavalues(home).gettracking());
    }

    /** Without the phone-state permission, a verified sign-in asks for it instead of reading the SIM. */
    @Test
    public void signInWithoutPhoneStateAsksForIt() throws Exception {
        Login login = openLogin();
        Shadows.shadowOf(login.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Shadows.shadowOf((TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        type(login, R.id.input_orgid, ORG);
        type(login, R.id.input_password, OTP);
        tap(login, R.id.login_button);
        waitFor("the permission request", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("You need to grant access to Read Phone State",
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void wrongOtpShowsTheServersAnswer() throws Exception {
        final Login login = openLogin();
        type(login, R.id.input_orgid, ORG);
        type(login, R.id.input_password, "000000");
        tap(login, R.id.login_button);
        waitFor("the refusal", () -> dialogText().contains("Organisation ID or OTP  is not valid"));
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        Login login = openLogin();
        tap(login, R.id.login_button);
        assertEquals("Warning!!: Please enter Organisation ID", dialogText());
        type(login, R.id.input_orgid, ORG);
        tap(login, R.id.login_button);
        assertEquals("Warning!!: Please enter OTP", dialogText());
    }

    @Test
    public void forgotOtpMailsTheCredentials() throws Exception {
        Login login = openLogin();
        click(login, R.id.forgot_otp);
        Forgot_otp forgot = started(Forgot_otp.class);
        // A hyphen, a digit and more than one dot in the domain are fine.
        type(forgot, R.id.input_email, "nobody@mail-2.example.co.in");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        forgot.send_otp(null);
        waitFor("the unknown address", () -> dialogText().contains("Could not find the Email ID given"));

        type(forgot, R.id.input_email, "asha.nair@example.com");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        forgot.send_otp(null);
        waitFor("the mail", () -> dialogText().contains("User Credential sent to your Email ID"));
    }

    /** Login ignores a tap within a second of the last one. */
    private static void tap(Login login, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(login, id);
    }
}
