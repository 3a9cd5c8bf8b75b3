package dalnevio.com.salesfokuz.search;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Lead_Filter_Org_Results;
import dalnevio.com.salesfokuz.activity.Lead_Search_Org;

import static org.junit.Assert.assertEquals;

public class OrgLeadSearchTest extends SearchTest {

    /** Drawer "Lead Search": a text matched against title, organisation, contact and place. */
    @Test
    public void searchTheOrganisationsLeadsFromTheDrawer() throws Exception {
        MainActivity home = signIn();
        addLead("Acme pumps", "Hot");
        addLead("Zenith tiles", "Cold");
        addLead("Acme valves", "Warm");

        home.nav_click(10);
        Lead_Search_Org search = started(Lead_Search_Org.class);
        type(search, R.id.lead_title_txt_leadorg, "acme");
        clickButton(search, "Search");

        Lead_Filter_Org_Results results = started(Lead_Filter_Org_Results.class);
        RecyclerView list = rows(results, R.id.my_recycler_view_leadall);
        assertEquals("Acme valves|Acme pumps", texts(list, R.id.lead_list_title_searchorg));
    }
}
