package dalnevio.com.salesfokuz.search;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Lead_Details_Completed_Results;
import dalnevio.com.salesfokuz.activity.Lead_Details_Search_Results;
import dalnevio.com.salesfokuz.activity.Lead_Filtering;
import dalnevio.com.salesfokuz.activity.Lead_filter_results;
import dalnevio.com.salesfokuz.activity.Leads;

import static org.junit.Assert.assertEquals;

public class LeadFilterTest extends SearchTest {

    /** Home, Leads, its filter, the results; an open lead and a closed one open their details. */
    @Test
    public void filterLeadsByTitleAndOpenEachResult() throws Exception {
        MainActivity home = signIn();
        String open = addLead("Acme pumps", "Hot");
        closeLead(addLead("Acme valves", "Warm"), "Completed");
        addLead("Zenith tiles", "Hot");

        click(home, R.id.lead);
        Leads leads = started(Leads.class);
        click(leads, R.id.lead_search);
        Lead_Filtering filter = started(Lead_Filtering.class);
        type(filter, R.id.lead_title_txt, "acme");
        clickButton(filter, "Search");

        Lead_filter_results results = started(Lead_filter_results.class);
        RecyclerView list = rows(results, R.id.my_recycler_view_leadall);
        assertEquals("Acme valves|Acme pumps", texts(list, R.id.lead_list_title));

        tapRow(list, R.id.lead_list_title, "Acme pumps");
        final Lead_Details_Search_Results details = started(Lead_Details_Search_Results.class);
        waitFor("the open lead", () -> "Acme pumps".equals(text(details, R.id.title_lead_details)));

        tapRow(list, R.id.lead_list_title, "Acme valves");
        final Lead_Details_Completed_Results closed = started(Lead_Details_Completed_Results.class);
        waitFor("the closed lead", () -> "Acme valves".equals(text(closed, R.id.title_lead_details)));
        assertEquals(open, details.getIntent().getBundleExtra("lead").getString("pk_id"));
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
