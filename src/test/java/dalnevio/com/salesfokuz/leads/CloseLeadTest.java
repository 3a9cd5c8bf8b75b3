package dalnevio.com.salesfokuz.leads;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Close_Lead;
import dalnevio.com.salesfokuz.activity.Lead_Details;
import dalnevio.com.salesfokuz.activity.Leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CloseLeadTest extends LeadsTestBase {

    /** Closing as Completed sends the achievements; the lead leaves the scheduled tab for the completed one. */
    @Test
    public void completedLeadMovesToTheCompletedTab() throws Exception {
        MainActivity home = signIn();
        String id = addLead("Panels for Lake Resort");
        addLead("Inverter for Lake Resort");
        Lead_Details details = openDetails(home, "Panels for Lake Resort");
        Leads leads = leadsScreen.get();
        click(details, R.id.close_lead);
        final Close_Lead close = started(Close_Lead.class);
        pick(close.findViewById(R.id.spinner_close_lead), "Solar Panel 300W");
        type(close, R.id.product_amount, "4000");
        click(close, R.id.add_product);
        type(close, R.id.linear_7_close_lead, "Signed the order");
        click(close, R.id.exp_add_close_lead);
        confirm("Success");
        assertTrue(close.isFinishing());
        assertEquals("Completed", lead(id).getString("lead_stage"));

        details.finish();
        leadsScreen.pause().resume();
        waitFor("the open leads", () -> rowTexts(leads.findViewById(R.id.my_recycler_view_leadall), R.id.lead_list_title)
                .equals(Arrays.asList("Inverter for Lake Resort")));
        ((TabLayout) leads.findViewById(R.id.tabs_lead)).getTabAt(1).select();
        RecyclerView completed = leads.findViewById(R.id.my_recycler_view_lead_comp);
        waitFor("the completed leads", () -> completed.getAdapter() != null && completed.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Panels for Lake Resort"), rowTexts(completed, R.id.lead_list_title));
    }
}
