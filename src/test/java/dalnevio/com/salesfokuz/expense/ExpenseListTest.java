package dalnevio.com.salesfokuz.expense;

import android.support.design.widget.TabLayout;

import android.content.Context;
import android.net.ConnectivityManager;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.activity.Expense_list;
import dalnevio.com.salesfokuz.fragments.Expense_approved;
import dalnevio.com.salesfokuz.fragments.Expense_pending;
import dalnevio.com.salesfokuz.fragments.Expense_rejected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ExpenseListTest extends ExpenseBase {

    @Test
    public void listShowsTotalAndTheTabs() throws Exception {
        Expense_list list = openExpenses();
        // Rejected claims do not count: only the seed's approved 1200.
        assertEquals("1200", text(list, R.id.exp_total_txt));
        // Nothing pending yet: the Pending tab shows its no-data panel.
        waitFor("the pending tab", () -> tabView(list, Expense_pending.class, R.id.pending_no_data).isShown());
        assertEquals("No pending expenses", ((TextView) tabView(list, Expense_pending.class, R.id.no_data_txt)).getText().toString());
        // The Approved and Rejected tabs load when the user opens them.
        ((TabLayout) list.findViewById(R.id.tabs_exp)).getTabAt(1).select();
        waitFor("the approved tab", () -> !rows(list, Expense_approved.class).isEmpty());
        assertEquals("[Client visit travel ₹ 1200]", rows(list, Expense_approved.class).toString());
        ((TabLayout) list.findViewById(R.id.tabs_exp)).getTabAt(2).select();
        waitFor("the rejected tab", () -> !rows(list, Expense_rejected.class).isEmpty());
        assertEquals("[Team lunch ₹ 3500]", rows(list, Expense_rejected.class).toString());
    }

    @Test
    public void offlineTheListWarnsAndStillLetsTheUserLeave() throws Exception {
        MainActivity home = signIn();
        Shadows.shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        home.findViewById(R.id.expense_layout).performClick();
        Expense_list list = started(Expense_list.class);
        assertEquals("No Internet Connection: null", dialogText());
        assertFalse(list.findViewById(R.id.exp_add).isEnabled());
        list.onBackPressed();
        assertTrue(list.isFinishing());
        started(MainActivity.class);
    }

    @Test
    public void pendingTabPagesThroughTheClaims() throws Exception {
        MainActivity home = signIn();
        // More claims than a page holds (Login sized pages to 6 for this screen), sent by this
        // phone to the same API.
        Datavalues dv = new Datavalues(home);
        for (int i = 1; i <= 8; i++) {
            api("AddExpense", new JSONObject().put("title", "Claim " + i)
                    .put("amount", "10").put("date", "01-02-2025"));
        }
        assertEquals("6", dv.getdisplay_size());
        home.findViewById(R.id.expense_layout).performClick();
        Expense_list list = started(Expense_list.class);
        waitFor("the total", () -> text(list, R.id.exp_total_txt).equals("1280"));
        RecyclerView pending = (RecyclerView) tabView(list, Expense_pending.class, R.id.my_recycler_view_exp);
        waitFor("the first page", () -> pending.getAdapter().getItemCount() == 6);
        // Scrolling down near the end of the page asks for the next one.
        pending.scrollBy(0, 2000);
        waitFor("the second page", () -> pending.getAdapter().getItemCount() == 8);
        pending.scrollBy(0, 2000);
        waitFor("the rows", () -> rows(list, Expense_pending.class).contains("Claim 1 ₹ 10"));
    }

}
