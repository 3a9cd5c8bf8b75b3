package dalnevio.com.salesfokuz.leads;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Lead_Details;
import dalnevio.com.salesfokuz.activity.Leads;
import dalnevio.com.salesfokuz.fragments.Achievements_Listview;
import dalnevio.com.salesfokuz.fragments.Activity_Completed;
import dalnevio.com.salesfokuz.fragments.Activty_Scheduled;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class LeadDetailsTest extends LeadsTestBase {

    /** A lead row opens its details with the Scheduled, Complete and Sales tabs; call and mail reach its contact. */
    @Test
    public void leadDetailsShowTheLeadItsTabsAndReachItsContact() throws Exception {
        MainActivity home = signIn();
        String lead = addLead("Panels for St. Mary's School");
        api("AddActivity", new JSONObject().put("lead_id", lead).put("activity_type", "Meeting")
                .put("date", "20-12-2030 10:00").put("description", "Site survey"));
        String done = api("AddActivity", new JSONObject().put("lead_id", lead).put("activity_type", "Call")
                .put("date", "01-12-2026 10:00").put("description", "First call")).getString("activity_id");
        api("CompleteActivity", new JSONObject().put("activity_id", done).put("lead_status", "Complete").put("feedback", "ok"));
        api("AddAchievement", new JSONObject().put("lead_id", lead).put("achievements", new JSONArray()
                .put(new JSONObject().put("product", "Battery Pack 150Ah").put("product_id", "13").put("achievement", "2500"))));

        Leads leads = openLeads(home);
        RecyclerView list = leads.findViewById(R.id.my_recycler_view_leadall);
        waitFor("the lead", () -> list.getAdapter().getItemCount() == 1);
        tapRow(list, R.id.lead_list_title, "Panels for St. Mary's School");
        final Lead_Details details = started(Lead_Details.class);
        waitFor("the details", () -> details.findViewById(R.id.coordinator_lead_details).isShown());
        assertEquals("Panels for St. Mary's School", text(details, R.id.title_lead_details));
        assertEquals("Website", text(details, R.id.leadsource_txt));
        assertEquals("Ravi Menon", text(details, R.id.test_contactname));
        assertEquals("Solar Panel 300W", ((TextView) details.findViewById(R.id.project_name_lead_details)).getText().toString());

        assertEquals(Arrays.asList("Site survey"), pageRows(details, Activty_Scheduled.class, R.id.my_recycler_view__activty_sch, R.id.activity_list_title));
        TabLayout tabs = details.findViewById(R.id.tabs_lead_details);
        tabs.getTabAt(1).select();
        assertEquals(Arrays.asList("First call"), pageRows(details, Activity_Completed.class, R.id.my_recycler_view__activty_com, R.id.activity_list_title));
        tabs.getTabAt(2).select();
        assertEquals(Arrays.asList("Battery Pack 150Ah"), pageRows(details, Achievements_Listview.class, R.id.my_recycler_view__activty_sch, R.id.activity_list_title));

        click(details, R.id.linear_call);
        Intent call = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9847012345", call.getDataString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(details, R.id.send_mail);
        Intent mail = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent sent = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"ravi@example.com"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /** The Sales tab's "no sales" answer that comes after the details have closed is dropped, not a crash. */
    @Test
    public void salesAnswerAfterTheDetailsCloseIsDropped() throws Exception {
        MainActivity home = signIn();
        String lead = addLead("Panels for St. Mary's School");
        api("AddActivity", new JSONObject().put("lead_id", lead).put("activity_type", "Meeting")
                .put("date", "20-12-2030 10:00").put("description", "Site survey"));
        Leads leads = openLeads(home);
        RecyclerView list = leads.findViewById(R.id.my_recycler_view_leadall);
        waitFor("the lead", () -> list.getAdapter().getItemCount() == 1);
        tapRow(list, R.id.lead_list_title, "Panels for St. Mary's School");
        ActivityController<Lead_Details> details = Robolectric.buildActivity(Lead_Details.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        pageRows(details.get(), Activty_Scheduled.class, R.id.my_recycler_view__activty_sch, R.id.activity_list_title);
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        ((TabLayout) details.get().findViewById(R.id.tabs_lead_details)).getTabAt(2).select();
        details.pause().stop().destroy();
        assertEquals(1, requests.size());
        requests.get(0).run();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
