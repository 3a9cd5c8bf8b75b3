package dalnevio.com.salesfokuz.Database;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dalnevio.com.salesfokuz.pojo.Location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The offline positions that TrackerService stores and OfflineDB uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    @Test
    public void locationRowsRoundTripAsJsonAndAreDeleted() throws Exception {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.addLocation(new Location("76.26", "9.93", 80, "18-12-2026 10:00:00", "false"));
        db.addLocation(new Location("76.27", "9.94", 79, "18-12-2026 10:05:00", "true"));

        assertEquals(2, db.getAllLocations().size());
        JSONArray rows = db.convertCursorToJSON();
        assertEquals(2, rows.length());
        JSONObject first = rows.getJSONObject(0);
        assertEquals("76.26", first.getString("longitude"));
        assertEquals("9.93", first.getString("latitude"));
        assertEquals("80", first.getString("battery"));
        assertEquals("18-12-2026 10:00:00", first.getString("date_time"));
        assertEquals("true", rows.getJSONObject(1).getString("mock_location_flag"));

        db.deleteAll();
        assertTrue(db.getAllLocations().isEmpty());
        assertEquals(0, db.convertCursorToJSON().length());
    }
}
