package dalnevio.com.salesfokuz.expense;

import android.support.design.widget.TabLayout;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Shadows;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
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
}
