package dalnevio.com.salesfokuz.home;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.services.TrackerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PunchInOutTest extends HomeScreenTest {

    @Test
    public void punchInStartsTrackingAndPunchOutStopsIt() throws Exception {
        locationAt(9.9312, 76.2673);
        MainActivity home = signIn();
        waitFor("the dashboard", () -> duty(home).equals("Off Duty"));
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);

        punch(home, "On Duty");
        assertEquals(TrackerService.class.getName(), startedService(TrackerService.class).getComponent().getClassName());
        assertNotNull(Shadows.shadowOf(alarms).getNextScheduledAlarm());
        List<JSONObject> punches = server.punches();
        assertEquals("punch_in", punches.get(0).getString("type"));
        assertEquals("9.9312", punches.get(0).getString("latitude"));

        punch(home, "Off Duty");
        Intent stopped = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(TrackerService.class.getName(), stopped.getComponent().getClassName());
        assertNull(Shadows.shadowOf(alarms).getNextScheduledAlarm());
        assertEquals("punch_out", server.punches().get(1).getString("type"));
    }

    @Test
    public void theDashboardShowsThePunchStatusTheServerHolds() throws Exception {
        locationAt(9.9312, 76.2673);
        MainActivity home = signIn();
        waitFor("the dashboard", () -> duty(home).equals("Off Duty"));
        punch(home, "On Duty");

        // The phone's data cleared and signed in again: the status comes from the Dashboard answer.
        for (String prefs : new String[]{"Trinity", "Trinity preference", "my_preferences"}) {
            app().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
        }
        MainActivity again = signIn();
        waitFor("the dashboard again", () -> duty(again).equals("On Duty"));
    }

    @Test
    public void aPunchWithoutAFixIsRefused() throws Exception {
        locationAt(0, 0);
        MainActivity home = signIn();
        waitFor("the dashboard", () -> duty(home).equals("Off Duty"));
        home.findViewById(R.id.punch).performClick();
        waitFor("the refusal", () -> dialogText().contains("Cannot access your Latitude & Longitude"));
        assertTrue(server.punches().isEmpty());
        assertEquals("Off Duty", duty(home));
    }

    @Test
    public void aPunchWithLocationOffOffersTheSettings() throws Exception {
        locationOff();
        MainActivity home = signIn();
        waitFor("the dashboard", () -> duty(home).equals("Off Duty"));
        home.findViewById(R.id.punch).performClick();
        waitFor("the settings offer", () -> dialogText().startsWith("Location is off"));
        assertTrue(server.punches().isEmpty());
    }

    @Test
    public void aPunchOfflineIsNotSent() throws Exception {
        locationAt(9.9312, 76.2673);
        MainActivity home = signIn();
        waitFor("the dashboard", () -> duty(home).equals("Off Duty"));
        online(false);
        home.findViewById(R.id.punch).performClick();
        waitFor("the warning", () -> dialogText().startsWith("No Internet Connection!"));
        assertTrue(server.punches().isEmpty());
    }
}
