package dalnevio.com.salesfokuz.activities;

import com.google.android.gms.maps.MapFragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Meeting_details;

import static org.junit.Assert.assertEquals;

public class MeetingDetailsTest extends ActivitiesBase {

    /** The markers the map stand-in keeps. */
    @SuppressWarnings("unchecked")
    private static List<Marker> markers(Meeting_details screen) throws Exception {
        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Field f = GoogleMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        return (List<Marker>) f.get(map[0]);
    }

    private static void phoneAt(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).simulateLocation(here);
    }

    /** The details show the meeting and its place on the map; punching in and out moves it on. */
    @Test
    public void aMeetingShowsItsPlaceAndIsPunchedInAndOut() throws Exception {
        signIn();
        phoneAt(12.9716, 77.5946);
        api("PunchInOut", new JSONObject().put("latitude", "12.9716").put("longitude", "77.5946")
                .put("location_accuracy", "1"));
        String meeting = addActivity(addLead("Rao Traders order"), "meeting", inHours(1));

        Meeting_details screen = openActivity(Meeting_details.class, meeting);
        waitFor("the meeting", () -> text(screen, R.id.next_stage).equals("Punch In Meeting"));
        assertEquals("Rao Traders order", text(screen, R.id.leadtitle_txt));
        assertEquals("Asha Rao", text(screen, R.id.contact_txt_com));
        List<Marker> placed = markers(screen);
        assertEquals(1, placed.size());
        assertEquals(12.97, placed.get(0).getPosition().latitude, 1e-9);
        assertEquals(77.59, placed.get(0).getPosition().longitude, 1e-9);

        click(screen, R.id.next_stage);
        waitFor("the punch in", () -> text(screen, R.id.next_stage).equals("Punch Out Meeting"));
        assertEquals("2", details(meeting).getJSONObject("activity_details").getString("status"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(screen, R.id.next_stage);
        waitFor("the punch out", () -> dialogText().contains("Want to Complete Meeting?"));
        assertEquals("3", details(meeting).getJSONObject("activity_details").getString("status"));
    }
}
