package dalnevio.com.salesfokuz.messages;

import android.os.Looper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServerTest;
import dalnevio.com.salesfokuz.activity.Message_Noti_Detailed;
import dalnevio.com.salesfokuz.activity.Messages_notifications;

import static org.junit.Assert.assertEquals;

/** The message inbox and one message's details and reply, against the seed's two messages. */
public class MessagesTest extends ServerTest {

    /** Taps the home screen's message badge, as a user does, and waits for the inbox rows. */
    Messages_notifications openInbox() throws Exception {
        MainActivity home = signIn();
        View badge = home.findViewById(R.id.actionbar_notifcation_textview);
        ((View) badge.getParent()).performClick();
        Messages_notifications inbox = started(Messages_notifications.class);
        RecyclerView list = inbox.findViewById(R.id.my_recycler_view_messages);
        waitFor("the inbox rows", () -> list.getChildCount() == 2);
        return inbox;
    }

    /** The phone loses its network. */
    static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            Shadows.shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void inboxFromTheMessageIconListsTheOfficesMessagesUnreadMarked() throws Exception {
        RecyclerView list = openInbox().findViewById(R.id.my_recycler_view_messages);
        View newest = list.getChildAt(0), older = list.getChildAt(1);
        assertEquals("New brochure for the 5kVA inverter is available under Products.", text(newest, R.id.content_txt));
        assertEquals("Office", text(newest, R.id.name_txt));
        assertEquals("On 08 January 2025", text(newest, R.id.date_mess_text));
        assertEquals("Sales review meeting on Monday at 10 am.", text(older, R.id.content_txt));
        int white = 0xFFFFFFFF, unread = 0xFFE3F2FD;
        assertEquals(white, ((CardView) newest.findViewById(R.id.card_view_mess_item)).getCardBackgroundColor().getDefaultColor());
        assertEquals(unread, ((CardView) older.findViewById(R.id.card_view_mess_item)).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void aMessagesDetailsAndAReplyThenReadAsReadAndReplied() throws Exception {
        Messages_notifications inbox = openInbox();
        RecyclerView list = inbox.findViewById(R.id.my_recycler_view_messages);
        list.getChildAt(1).performClick();
        Message_Noti_Detailed details = started(Message_Noti_Detailed.class);
        waitFor("the message", () -> details.findViewById(R.id.coordinator_Layout).getVisibility() == View.VISIBLE);
        assertEquals("Sales review meeting on Monday at 10 am.", text(details.getWindow().getDecorView(), R.id.main_msg_txt));
        assertEquals("Office", text(details.getWindow().getDecorView(), R.id.sendby_txt));
        assertEquals("06 January 2025", text(details.getWindow().getDecorView(), R.id.date_mess_text));

        click(details, R.id.reply);
        assertEquals(View.VISIBLE, details.findViewById(R.id.relative_reply_two).getVisibility());
        type(details, R.id.reply_edittext, "I will be there.");
        click(details, R.id.msg_send_but);
        waitFor("the reply sent", () -> dialogText().contains("Message sent"));
        assertEquals("I will be there.", text(details.getWindow().getDecorView(), R.id.main_msg_txt2));

        // Back in the inbox the message reads as read; opened again, it shows the kept reply.
        Shadows.shadowOf(details).clickMenuItem(R.id.msg);
        Messages_notifications again = started(Messages_notifications.class);
        RecyclerView rows = again.findViewById(R.id.my_recycler_view_messages);
        waitFor("the inbox rows", () -> rows.getChildCount() == 2);
        assertEquals(0xFFFFFFFF, ((CardView) rows.getChildAt(1).findViewById(R.id.card_view_mess_item)).getCardBackgroundColor().getDefaultColor());
        rows.getChildAt(1).performClick();
        Message_Noti_Detailed reopened = started(Message_Noti_Detailed.class);
        waitFor("the message", () -> reopened.findViewById(R.id.coordinator_Layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.relative_reply_one).getVisibility());
        assertEquals("I will be there.", text(reopened.getWindow().getDecorView(), R.id.main_msg_txt2));
        assertEquals(View.GONE, reopened.findViewById(R.id.reply).getVisibility());
    }

    @Test
    public void aReplyNeedsTextAndADroppedNetworkIsShown() throws Exception {
        RecyclerView list = openInbox().findViewById(R.id.my_recycler_view_messages);
        list.getChildAt(1).performClick();
        Message_Noti_Detailed details = started(Message_Noti_Detailed.class);
        waitFor("the message", () -> details.findViewById(R.id.coordinator_Layout).getVisibility() == View.VISIBLE);
        click(details, R.id.reply);
        click(details, R.id.msg_send_but);
        assertEquals("Enter a message!: null", dialogText());
        // The network drops while the message is open: the screen says so.
        offline();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Internet Connection: null", dialogText());
        assertEquals(View.GONE, details.findViewById(R.id.relative_reply_one).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.reply).getVisibility());
    }

    @Test
    public void offlineTheInboxOnlyWarns() throws Exception {
        MainActivity home = signIn();
        offline();
        ((View) home.findViewById(R.id.actionbar_notifcation_textview).getParent()).performClick();
        Messages_notifications inbox = started(Messages_notifications.class);
        assertEquals("No Internet Connection: null", dialogText());
        assertEquals(0, ((RecyclerView) inbox.findViewById(R.id.my_recycler_view_messages)).getAdapter().getItemCount());
    }
}
