package dalnevio.com.salesfokuz.home;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.pojo.Location;
import dalnevio.com.salesfokuz.services.TrackerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TrackingTest extends HomeScreenTest {

    @Test
    public void eachNewPositionGoesToUserTracking() throws Exception {
        Intent tracker = punchedIn();
        run(TrackerService.class, tracker);
        waitFor("the first position", () -> server.positions().size() == 1);

        locationAt(9.9401, 76.2702);
        run(TrackerService.class, tracker);
        waitFor("the second position", () -> server.positions().size() == 2);
        List<JSONObject> positions = server.positions();
        assertEquals("9.9312", positions.get(0).getString("latitude"));
        assertEquals("9.9401", positions.get(1).getString("latitude"));
        assertEquals("76.2702", positions.get(1).getString("longitude"));
        assertFalse(positions.get(1).getBoolean("offline"));
        assertTrue(new DatabaseHandler(app()).getAllLocations().isEmpty());
    }

    @Test
    public void offlineThePositionIsStoredInTheLocationtrackerTable() throws Exception {
        Intent tracker = punchedIn();
        online(false);
        locationAt(9.9401, 76.2702);
        run(TrackerService.class, tracker);

        List<Location> stored = new DatabaseHandler(app()).getAllLocations();
        assertEquals(1, stored.size());
        assertEquals("9.9401", stored.get(0).getLat());
        assertEquals("76.2702", stored.get(0).getLon());
        assertTrue(server.positions().isEmpty());
    }
}
