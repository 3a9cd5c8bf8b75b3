package dalnevio.com.salesfokuz.leads;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.Arrays;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Close_Lead;
import dalnevio.com.salesfokuz.activity.Lead_Details;
import dalnevio.com.salesfokuz.activity.Leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        type(close, R.id.product_amount, ".");
        click(close, R.id.add_product);
        assertEquals("Please enter a valid amount: null", dialogText());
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

    /** Failed hides the product rows and needs only a review; without one nothing is sent. */
    @Test
    public void failedCloseNeedsAReview() throws Exception {
        MainActivity home = signIn();
        String id = addLead("Panels for Dune Hotel");
        Lead_Details details = openDetails(home, "Panels for Dune Hotel");
        click(details, R.id.close_lead);
        final Close_Lead close = started(Close_Lead.class);
        ((RadioButton) close.findViewById(R.id.radioButton2_close_lead)).setChecked(true);
        assertFalse(close.findViewById(R.id.linear_4_close_lead).isShown());
        click(close, R.id.exp_add_close_lead);
        assertEquals("Add Review: null", dialogText());
        assertEquals("New", lead(id).getString("lead_stage"));

        type(close, R.id.linear_7_close_lead, "Chose a rival offer");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(close, R.id.exp_add_close_lead);
        confirm("Success");
        assertEquals("Failed", lead(id).getString("lead_stage"));
        assertEquals("Chose a rival offer", lead(id).getString("feedback"));
    }
}
