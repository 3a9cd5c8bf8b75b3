package dalnevio.com.salesfokuz.home;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.activity.Activity_Upcominglist;
import dalnevio.com.salesfokuz.services.OfflineDB;
import dalnevio.com.salesfokuz.services.TrackerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OfflineUploadTest extends HomeScreenTest {

    /** Punched in, on the Activities screen (opened from the drawer), with one position stored offline. */
    private DatabaseHandler storedOffline() throws Exception {
        Intent tracker = punchedIn();
        home.nav_click(3);
        started(Activity_Upcominglist.class);
        online(false);
        waitFor("the offline warning", () -> dialogText().startsWith("No Internet Connection"));
        locationAt(9.9401, 76.2702);
        run(TrackerService.class, tracker);
        DatabaseHandler db = new DatabaseHandler(app());
        assertEquals(1, db.getAllLocations().size());
        return db;
    }

    @Test
    public void backOnlineTheOpenScreenUploadsTheStoredPositions() throws Exception {
        DatabaseHandler db = storedOffline();
        online(true);
        run(OfflineDB.class, startedService(OfflineDB.class));
        waitFor("the upload", () -> db.getAllLocations().isEmpty());
        assertEquals(1, server.positions().size());
        assertEquals("9.9401", server.positions().get(0).getString("latitude"));
        assertTrue(server.positions().get(0).getBoolean("offline"));
    }

    @Test
    public void aPositionStoredWhileTheUploadIsOnItsWayStays() throws Exception {
        DatabaseHandler db = storedOffline();
        online(true);
        run(OfflineDB.class, startedService(OfflineDB.class));
        // The upload has reached the server; its answer waits for the main looper.
        while (server.positions().isEmpty()) {
            Thread.sleep(20);
        }
        db.addLocation(new dalnevio.com.salesfokuz.pojo.Location("76.2710", "9.9420", 80, "2026-12-19 10:00:00", "0"));
        waitFor("the answer", () -> db.getAllLocations().size() < 2);
        assertEquals(1, db.getAllLocations().size());
        assertEquals("9.9420", db.getAllLocations().get(0).getLat());
    }

    @Test
    public void theStoredPositionsStayWhenTheServerRefusesThem() throws Exception {
        DatabaseHandler db = storedOffline();
        server.removeDevice("robolectric-phone");
        online(true);
        run(OfflineDB.class, startedService(OfflineDB.class));
        // The answer (206) has a second to come back; the row is kept for a later upload.
        Thread.sleep(1000);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.getAllLocations().size());
        assertTrue(server.positions().isEmpty());
    }

    @Test
    public void theHomeScreenUploadsTheStoredPositionsWhenItComesBack() throws Exception {
        Intent tracker = punchedIn();
        online(false);
        run(TrackerService.class, tracker);
        DatabaseHandler db = new DatabaseHandler(app());
        assertEquals(1, db.getAllLocations().size());
        online(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the upload", () -> db.getAllLocations().isEmpty());
        assertEquals("9.9312", server.positions().get(0).getString("latitude"));
        assertTrue(server.positions().get(0).getBoolean("offline"));
    }
}
