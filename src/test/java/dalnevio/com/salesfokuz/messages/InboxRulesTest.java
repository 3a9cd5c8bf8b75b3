package dalnevio.com.salesfokuz.messages;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServerTest;
import dalnevio.com.salesfokuz.activity.Messages_notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The inbox pages: an office with more messages than a page shows the rest as the user scrolls;
 * an office with none shows the no-messages panel.
 */
public class InboxRulesTest extends ServerTest {

    static final int MESSAGES = 20;

    @Rule
    public TestName test = new TestName();

    /** The seed with MESSAGES messages from the office, the newest last (none for the empty test). */
    @Override
    public void startServer() throws Exception {
        int count = test.getMethodName().startsWith("anOfficeWithNoMessages") ? 0 : MESSAGES;
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
                StandardCharsets.UTF_8));
        JSONArray messages = new JSONArray();
        for (int i = 1; i <= count; i++) {
            messages.put(new JSONObject().put("message_id", String.valueOf(100 + i))
                    .put("message", "Notice " + i + ": please read the circular on the board before the weekly review.")
                    .put("created", String.format("2025-02-%02d 09:00:00", i)).put("created_by", "Office")
                    .put("read_status", "0"));
        }
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.put("messages", messages).toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("apistub.seed", file.getPath());
        try {
            super.startServer();
        } finally {
            System.clearProperty("apistub.seed");
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        MainActivity home = signIn();
        ((View) home.findViewById(R.id.actionbar_notifcation_textview).getParent()).performClick();
        Messages_notifications inbox = started(Messages_notifications.class);
        RecyclerView list = inbox.findViewById(R.id.my_recycler_view_messages);
        waitFor("the first page", () -> list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < 10 && list.getAdapter().getItemCount() < MESSAGES; i++) {
            list.scrollBy(0, 5000);
            waitFor("no placeholder row", () -> list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) != 0);
        }
        assertEquals(MESSAGES, list.getAdapter().getItemCount());
        list.scrollToPosition(MESSAGES - 1);
        waitFor("the oldest row", () -> list.findViewHolderForAdapterPosition(MESSAGES - 1) != null);
        View oldest = list.findViewHolderForAdapterPosition(MESSAGES - 1).itemView;
        assertEquals("Notice 1: please read the circular on the board before the weekly review.",
                ((TextView) oldest.findViewById(R.id.content_txt)).getText().toString());
    }

    @Test
    public void anOfficeWithNoMessagesShowsTheNoMessagesPanel() throws Exception {
        MainActivity home = signIn();
        ((View) home.findViewById(R.id.actionbar_notifcation_textview).getParent()).performClick();
        Messages_notifications inbox = started(Messages_notifications.class);
        waitFor("the empty inbox", () -> inbox.findViewById(R.id.no_messages).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, inbox.findViewById(R.id.my_recycler_view_messages).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
