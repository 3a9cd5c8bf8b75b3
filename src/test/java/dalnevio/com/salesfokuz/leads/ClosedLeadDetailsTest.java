package dalnevio.com.salesfokuz.leads;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Lead_details_Completed;
import dalnevio.com.salesfokuz.activity.Leads;
import dalnevio.com.salesfokuz.fragments.Achievements_Listview_Completed;
import dalnevio.com.salesfokuz.fragments.Activity_Completed_Lead;

import static dalnevio.com.salesfokuz.leads.LeadDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ClosedLeadDetailsTest extends LeadsTestBase {

    /** A completed lead's row, after the Failed tab, opens its own details with the Complete and Sales tabs and no actions. */
    @Test
    public void completedLeadDetailsShowItsActivitiesAndSales() throws Exception {
        MainActivity home = signIn();
        String id = addLead("Battery bank for Old Mill");
        String call = api("AddActivity", new JSONObject().put("lead_id", id).put("activity_type", "Call")
                .put("date", "01-12-2026 10:00").put("description", "Price call")).getString("activity_id");
        api("CompleteActivity", new JSONObject().put("activity_id", call).put("lead_status", "Complete").put("feedback", "ok"));
        api("CompleteLead", new JSONObject().put("lead_id", id).put("status", "Completed").put("feedback", "Won")
                .put("achievements", new JSONArray().put(new JSONObject().put("product", "Battery Pack 150Ah")
                        .put("product_id", "13").put("achievement", "7000"))));

        api("CompleteLead", new JSONObject().put("lead_id", addLead("Inverter for City Clinic")).put("status", "Failed")
                .put("feedback", "Too costly"));

        // The Failed tab's list, built last, does not stand in for the Completed tab's.
        Leads leads = openLeads(home);
        TabLayout tabs = (TabLayout) leads.findViewById(R.id.tabs_lead);
        tabs.getTabAt(1).select();
        waitFor("the completed lead", () -> rowTexts(leads.findViewById(R.id.my_recycler_view_lead_comp), R.id.lead_list_title)
                .contains("Battery bank for Old Mill"));
        tabs.getTabAt(2).select();
        waitFor("the failed lead", () -> rowTexts(leads.findViewById(R.id.my_recycler_view_lead_fail), R.id.lead_list_title)
                .contains("Inverter for City Clinic"));
        tabs.getTabAt(1).select();
        tapRow(leads.findViewById(R.id.my_recycler_view_lead_comp), R.id.lead_list_title, "Battery bank for Old Mill");
        final Lead_details_Completed details = started(Lead_details_Completed.class);
        waitFor("the details", () -> details.findViewById(R.id.coordinator_lead_details).isShown());
        assertEquals("Battery bank for Old Mill", text(details, R.id.title_lead_details));
        assertEquals("Completed", text(details, R.id.lead_stage_txt));
        assertEquals("Menon Estates", text(details, R.id.resident_txt));
        assertFalse(details.findViewById(R.id.close_lead).isEnabled());

        assertEquals(Arrays.asList("Price call"), pageRows(details, Activity_Completed_Lead.class,
                R.id.my_recycler_view__activty_com, R.id.activity_list_title));
        ((TabLayout) details.findViewById(R.id.tabs_lead_details)).getTabAt(1).select();
        assertEquals(Arrays.asList("Battery Pack 150Ah"), pageRows(details, Achievements_Listview_Completed.class,
                R.id.my_recycler_view__activty_sch, R.id.activity_list_title));
    }
}
