package dalnevio.com.salesfokuz.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Login;
import dalnevio.com.salesfokuz.services.TrackerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommonMenuTest extends HomeScreenTest {

    @Test
    public void aboutUsShowsTheTextAndOpensTheLink() throws Exception {
        MainActivity home = signIn();
        Shadows.shadowOf(home).clickMenuItem(R.id.aboutus);
        AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String url = home.getString(R.string.trinity_url);
        assertEquals("SalesFokuz", Shadows.shadowOf(about).getTitle().toString());
        assertEquals(home.getString(R.string.trinity_content) + "\n\n" + url, Shadows.shadowOf(about).getMessage().toString());

        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent browser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    @Test
    public void rateThisAppOpensTheStorePage() throws Exception {
        MainActivity home = signIn();
        Shadows.shadowOf(home).clickMenuItem(R.id.ratethisapp);
        assertTrue(dialogText().startsWith("Rate this app"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Intent store = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=dalnevio.com.salesfokuz", store.getDataString());
    }

    /**
     * No menu holds a log-out item: the screens log out when the office has removed the device
     * (206) or the organisation is no longer active (203). Tracking stops and Login comes back.
     */
    @Test
    public void aRemovedDeviceIsLoggedOutAndTrackingStops() throws Exception {
        punchedIn();
        server.removeDevice("robolectric-phone");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the sign-in screen", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        started(Login.class);
        Intent stopped = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(TrackerService.class.getName(), stopped.getComponent().getClassName());
    }
}
