package dalnevio.com.salesfokuz.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Lead_Filter_Org_Results;
import dalnevio.com.salesfokuz.activity.Lead_Search_Org;
import dalnevio.com.salesfokuz.activity.Login;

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

    /** No match (216) shows the no-leads panel in place of the list. */
    @Test
    public void noMatchShowsTheNoLeadsPanel() throws Exception {
        MainActivity home = signIn();
        addLead("Acme pumps", "Hot");

        home.nav_click(10);
        Lead_Search_Org search = started(Lead_Search_Org.class);
        type(search, R.id.lead_title_txt_leadorg, "nothing like it");
        clickButton(search, "Search");

        Lead_Filter_Org_Results results = started(Lead_Filter_Org_Results.class);
        waitFor("the no-leads panel", () -> results.findViewById(R.id.no_leads).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.findViewById(R.id.my_recycler_view_leadall).getVisibility());
    }

    /** A device the server no longer knows (206) is marked removed and sent to Login. */
    @Test
    public void removedDeviceIsSentToLogin() throws Exception {
        MainActivity home = signIn();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Trinity", Context.MODE_PRIVATE);
        prefs.edit().putString("hash_trinity", "a hash the server never gave").commit();

        home.nav_click(10);
        clickButton(started(Lead_Search_Org.class), "Search");
        started(Lead_Filter_Org_Results.class);
        waitFor("the removed-device alert", () -> dialogText().contains("device removed"));
        assertEquals("removed", prefs.getString("devicestatus", ""));
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        started(Login.class);
    }
}
