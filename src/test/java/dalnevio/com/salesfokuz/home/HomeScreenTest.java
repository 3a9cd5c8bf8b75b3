package dalnevio.com.salesfokuz.home;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServerTest;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.services.TrackerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The phone around the home screen: its position through the LocationManager, its network
 * through the ConnectivityManager, and the services the screens start.
 */
public abstract class HomeScreenTest extends ServerTest {

    protected MainActivity home;

    /** The listener is static: a screen of an earlier test must not hear this test's changes. */
    @After
    public void forgetTheScreen() {
        AppController.getInstance().setConnectivityListener(null);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** GPS on, with the given fix as its last known and newest position. */
    protected static void locationAt(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Shadows.shadowOf(lm).simulateLocation(fix);
    }

    /** Both location providers off. */
    protected static void locationOff() {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /** The mobile network connected or not, and the broadcast a phone sends on the change. */
    protected static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        Shadows.shadowOf(cm).clearAllNetworks();
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        Shadows.shadowOf(cm).setActiveNetworkInfo(connected ? mobile : null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String duty(MainActivity home) {
        return ((MyTextView) home.findViewById(R.id.duty_txt)).getText().toString();
    }

    /** Taps the punch tile (a second after any earlier tap) and waits for the status to turn. */
    protected void punch(MainActivity home, String expected) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.findViewById(R.id.punch).performClick();
        waitFor("the duty status " + expected, () -> duty(home).equals(expected));
    }

    /**
     * The next start of the given service by a screen. Screens start TrackerService again on
     * resume while punched in, so starts of other services are passed over.
     */
    protected static Intent startedService(Class<? extends Service> type) {
        while (true) {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("no service started, expected " + type.getSimpleName(), next);
            if (type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
    }

    /** Signs in at a position, punches in and returns the intent that started TrackerService. */
    protected Intent punchedIn() throws Exception {
        locationAt(9.9312, 76.2673);
        home = signIn();
        waitFor("the dashboard", () -> duty(home).equals("Off Duty"));
        punch(home, "On Duty");
        return startedService(TrackerService.class);
    }

    /** Runs a service's start as the system does for the intent it was started with. */
    protected static <T extends Service> T run(Class<T> type, Intent intent) {
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }
}
