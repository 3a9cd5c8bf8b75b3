package dalnevio.com.salesfokuz.home;

import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PanicAlertTest extends HomeScreenTest {

    private static ShadowSmsManager sms() {
        return Shadows.shadowOf(SmsManager.getDefault());
    }

    /** Signed in, the panic item of the home menu tapped; the countdown runs for the given time. */
    private MainActivity panic(int seconds) throws Exception {
        MainActivity home = signIn();
        waitFor("the dashboard", () -> duty(home).equals("Off Duty"));
        sms().clearLastSentTextMessageParams();
        Shadows.shadowOf(home).clickMenuItem(R.id.panicbell);
        assertTrue(dialogText().startsWith("Panic Alert"));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return home;
    }

    @Test
    public void thePanicAlertPostsThePositionThenTextsThePanicNumbers() throws Exception {
        locationAt(9.9312, 76.2673);
        panic(4);
        waitFor("the SMS", () -> sms().getLastSentTextMessageParams() != null);
        assertEquals(1, server.panics().size());
        assertEquals("9.9312", server.panics().get(0).getString("latitude"));
        assertEquals("76.2673", server.panics().get(0).getString("longitude"));
        // The seed's third panic number, stored at sign-in, is the last one texted.
        assertEquals("9000000003", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Message from SalesFokuz:Asha Nair needs attention, Latitude: 9.9312, Longitude: 76.2673",
                sms().getLastSentTextMessageParams().getText());
    }

    @Test
    public void offlineTheSmsGoesAtOnce() throws Exception {
        locationAt(9.9312, 76.2673);
        MainActivity home = signIn();
        waitFor("the dashboard", () -> duty(home).equals("Off Duty"));
        online(false);
        Shadows.shadowOf(home).clickMenuItem(R.id.panicbell);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("9000000003", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(server.panics().isEmpty());
    }

    /** Offline, a missing second panic number is skipped and the third is still texted. */
    @Test
    public void offlineWithoutTheSecondNumberTheThirdIsStillTexted() throws Exception {
        locationAt(9.9312, 76.2673);
        MainActivity home = signIn();
        waitFor("the dashboard", () -> duty(home).equals("Off Duty"));
        app().getSharedPreferences("Trinity", Context.MODE_PRIVATE).edit().remove("number2").commit();
        online(false);
        Shadows.shadowOf(home).clickMenuItem(R.id.panicbell);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("9000000003", sms().getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void dismissBeforeTheCountdownEndsSendsNothing() throws Exception {
        locationAt(9.9312, 76.2673);
        panic(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(sms().getLastSentTextMessageParams());
        assertTrue(server.panics().isEmpty());
    }

    @Test
    public void onlineWithLocationOffAsksForGps() throws Exception {
        locationOff();
        panic(4);
        assertEquals("Please enable Gps ", ShadowToast.getTextOfLatestToast());
        assertNull(sms().getLastSentTextMessageParams());
        assertTrue(server.panics().isEmpty());
    }

    @Test
    public void withoutAFixTheServerRefusesAndTheSmsStillGoes() throws Exception {
        locationAt(0, 0);
        panic(4);
        waitFor("the SMS", () -> sms().getLastSentTextMessageParams() != null);
        assertEquals("Message from SalesFokuz:Asha Nair needs attention, but cannot access location",
                sms().getLastSentTextMessageParams().getText());
        assertEquals(1, server.panics().size());
    }
}
