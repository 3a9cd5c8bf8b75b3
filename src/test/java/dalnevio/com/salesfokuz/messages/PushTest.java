package dalnevio.com.salesfokuz.messages;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServerTest;
import dalnevio.com.salesfokuz.activity.Expense_Details;
import dalnevio.com.salesfokuz.activity.Lead_Details;
import dalnevio.com.salesfokuz.activity.Leave_Details;
import dalnevio.com.salesfokuz.activity.Message_Noti_Detailed;
import dalnevio.com.salesfokuz.activity.Target;
import dalnevio.com.salesfokuz.manager.PushNotifications;
import dalnevio.com.salesfokuz.services.MyFcmListenerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Push messages: the notification MyFcmListenerService shows and the screen its tap opens. */
public class PushTest extends ServerTest {

    /** Hands the service a data message, as Firebase does, and returns the notification it posts. */
    static Notification push(String type, String pkId, String message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFcmListenerService.class)
                .putExtra("from", "office").putExtra("message", message).putExtra("MsgFormatFlag", "0")
                .putExtra("Type", type).putExtra("PK_ID", pkId).putExtra("time", "2025-01-06 09:00:00")
                .putExtra("image", "").putExtra("Version_Name", "1.0").putExtra("Version_Code", "1");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> before = Shadows.shadowOf(manager).getAllNotifications();
        Robolectric.buildService(MyFcmListenerService.class, intent).create().startCommand(0, 1);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        shown.removeAll(before);
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /** Taps the notification: PushNotifications starts from its intent and opens the next screen. */
    static Intent tap(Notification notification) {
        Intent intent = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushNotifications.class.getName(), intent.getComponent().getClassName());
        Activity router = Robolectric.buildActivity(PushNotifications.class, intent).setup().get();
        assertEquals(true, router.isFinishing());
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void aPushMessageShowsANotificationWhoseTapOpensTheMessage() throws Exception {
        signIn();
        Notification notification = push("Message", "41", "Sales review meeting on Monday at 10 am.");
        assertEquals("Sales review meeting on Monday at 10 am.", Shadows.shadowOf(notification).getContentText());
        tap(notification);
        Message_Noti_Detailed details = started(Message_Noti_Detailed.class);
        waitFor("the message", () -> details.findViewById(R.id.coordinator_Layout).getVisibility() == View.VISIBLE);
        assertEquals("Sales review meeting on Monday at 10 am.",
                ((TextView) details.findViewById(R.id.main_msg_txt)).getText().toString());
    }

    @Test
    public void theTapOpensTheScreenThePushTypeNames() throws Exception {
        signIn();
        String[][] routes = {
                {"Leave", Leave_Details.class.getName(), "leave"},
                {"Lead", Lead_Details.class.getName(), "lead"},
                {"Expense", Expense_Details.class.getName(), "expense"},
                {"Target", Target.class.getName(), null}};
        for (String[] route : routes) {
            Intent next = tap(push(route[0], "1001", route[0] + " updated"));
            assertEquals(route[1], next.getComponent().getClassName());
            if (route[2] == null) {
                assertNull(next.getExtras());
            } else {
                assertEquals("1001", next.getBundleExtra(route[2]).getString("pk_id"));
            }
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            // Pushes arrive at different times; the service keys each notification by the time.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
    }

    /** A push of a type the app does not know closes the router on tap and opens nothing. */
    @Test
    public void theTapOfAnUnknownPushTypeOpensNothing() throws Exception {
        signIn();
        assertNull(tap(push("Survey", "1001", "Fill in the survey")));
    }

    @Test
    public void aPushForAMessageTheOfficeDoesNotHaveShowsTheError() throws Exception {
        signIn();
        tap(push("Message", "999", "Removed notice"));
        Message_Noti_Detailed details = started(Message_Noti_Detailed.class);
        waitFor("the answer", () -> dialogText().startsWith("Oops.."));
        assertEquals("Oops..: Validation Error,Something went wrong", dialogText());
        assertEquals(View.GONE, details.findViewById(R.id.coordinator_Layout).getVisibility());
    }
}
