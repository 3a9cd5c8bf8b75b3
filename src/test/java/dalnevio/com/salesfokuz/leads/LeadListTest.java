package dalnevio.com.salesfokuz.leads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LeadListTest extends LeadsTestBase {

    /** The four tabs list the open, completed and failed leads and the activities; scrolling loads more. */
    @Test
    public void leadsScreenListsLeadsByTabWithCountsAndPaging() throws Exception {
        MainActivity home = signIn();
        for (int i = 1; i <= 7; i++) {
            addLead("Open lead " + i);
        }
        String won = addLead("Won lead");
        String lost = addLead("Lost lead");
        api("AddActivity", new JSONObject().put("lead_id", won).put("activity_type", "Call")
                .put("date", "20-12-2030 10:00").put("description", "Call the buyer"));
        api("CompleteLead", new JSONObject().put("lead_id", won).put("status", "Completed").put("feedback", "Signed")
                .put("achievements", new JSONArray().put(new JSONObject().put("product_id", "11").put("achievement", "5000"))));
        api("CompleteLead", new JSONObject().put("lead_id", lost).put("status", "Failed").put("feedback", "Too costly")
                .put("achievements", new JSONArray()));

        Leads leads = openLeads(home);
        assertEquals("1", ((TextView) leads.findViewById(R.id.lead_total_txt)).getText().toString());
        assertEquals("You have 1 pending activity",
                ((TextView) leads.findViewById(R.id.pending_activity_count)).getText().toString());

        // Scheduled: a first page of six, the seventh after a scroll.
        final RecyclerView open = leads.findViewById(R.id.my_recycler_view_leadall);
        waitFor("the first page", () -> open.getAdapter().getItemCount() == 6);
        open.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        open.layout(0, 0, 1080, 400);
        open.scrollBy(0, 5000);
        // While the page loads, a footer row stands in the seventh place.
        waitFor("the second page", () -> rowTexts(open, R.id.lead_list_title).contains("Open lead 1"));
        assertEquals(7, open.getAdapter().getItemCount());

        TabLayout tabs = leads.findViewById(R.id.tabs_lead);
        tabs.getTabAt(1).select();
        final RecyclerView completed = leads.findViewById(R.id.my_recycler_view_lead_comp);
        waitFor("the completed leads", () -> completed.getAdapter() != null && completed.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Won lead"), rowTexts(completed, R.id.lead_list_title));

        tabs.getTabAt(2).select();
        final RecyclerView failed = leads.findViewById(R.id.my_recycler_view_lead_fail);
        waitFor("the failed leads", () -> failed.getAdapter() != null && failed.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Lost lead"), rowTexts(failed, R.id.lead_list_title));

        tabs.getTabAt(3).select();
        final RecyclerView acts = leads.findViewById(R.id.my_recycler_view__activty_com);
        waitFor("the activities", () -> acts.getAdapter() != null && acts.getAdapter().getItemCount() > 0);
        System.out.println("ACTS " + rowTexts(acts, R.id.activity_list_title));
    }

    /** Offline, the Leads screen loads nothing, says so, and lets the user back to the home screen. */
    @Test
    public void offlineLeadsScreenWarnsAndLetsTheUserBack() throws Exception {
        MainActivity home = signIn();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            Shadows.shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        click(home, R.id.lead);
        Leads leads = started(Leads.class);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Internet Connection: null", dialogText());
        assertEquals(null, ((ViewPager) leads.findViewById(R.id.viewpager_lead)).getAdapter());
        leads.onBackPressed();
        assertTrue(leads.isFinishing());
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
