package dalnevio.com.salesfokuz.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.FutureTask;

import cn.pedant.SweetAlert.SweetAlertDialog;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Lead_Details_Completed_Results;
import dalnevio.com.salesfokuz.activity.Lead_Details_Search_Results;
import dalnevio.com.salesfokuz.activity.Lead_Filtering;
import dalnevio.com.salesfokuz.activity.Lead_filter_results;
import dalnevio.com.salesfokuz.activity.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LeadFilterTest extends SearchTest {

    /** Home, Leads, its filter, the results; an open lead and a closed one open their details. */
    @Test
    public void filterLeadsByTitleAndOpenEachResult() throws Exception {
        MainActivity home = signIn();
        String open = addLead("Acme pumps", "Hot");
        closeLead(addLead("Acme valves", "Warm"), "Completed");
        addLead("Zenith tiles", "Hot");

        Lead_Filtering filter = ActivityFilterTest.openFilter(home);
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
        assertEquals("Acme pumps Ltd", text(details, R.id.resident_txt));
        assertEquals("Acme valves Ltd", text(closed, R.id.resident_txt));
    }

    /** The stage and status spinners send "Completed" and "Hot", and only such leads come back. */
    @Test
    public void stageAndStatusSpinnersNarrowTheResults() throws Exception {
        MainActivity home = signIn();
        closeLead(addLead("Acme pumps", "Hot"), "Completed");
        closeLead(addLead("Acme valves", "Warm"), "Completed");
        addLead("Acme tiles", "Hot");

        Lead_Filtering filter = ActivityFilterTest.openFilter(home);
        ((Spinner) filter.findViewById(R.id.spinner_stage_sp)).setSelection(5);
        ((Spinner) filter.findViewById(R.id.spinner_status_sp)).setSelection(1);
        waitFor("the choices", () -> filter.findViewById(R.id.clear_filter).getVisibility() == View.VISIBLE);
        clickButton(filter, "Search");

        RecyclerView list = rows(started(Lead_filter_results.class), R.id.my_recycler_view_leadall);
        assertEquals("Acme pumps", texts(list, R.id.lead_list_title));
    }

    /** Scrolling to the end of the first page loads the next one, until the last page. */
    @Test
    public void resultsLoadTheNextPageOnScroll() throws Exception {
        MainActivity home = signIn();
        for (int i = 1; i <= 12; i++) {
            addLead("Lead " + i, "Warm");
        }
        Lead_Filtering filter = ActivityFilterTest.openFilter(home);
        clickButton(filter, "Search");

        final RecyclerView list = rows(started(Lead_filter_results.class), R.id.my_recycler_view_leadall);
        final int firstPage = list.getAdapter().getItemCount();
        assertTrue("one page of " + firstPage, firstPage < 12);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.scrollBy(0, 5000);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        list.layout(0, 0, 1080, 200);
        String shown = texts(list, R.id.lead_list_title);
        assertTrue(shown, shown.endsWith("Lead 1"));
    }

    /** Resumed before its first reply arrives, the results screen lists each match once. */
    @Test
    public void aResumeBeforeTheFirstReplyListsEachLeadOnce() throws Exception {
        MainActivity home = signIn();
        addLead("Acme pumps", "Hot");
        Lead_Filtering filter = ActivityFilterTest.openFilter(home);
        type(filter, R.id.lead_title_txt, "acme");
        clickButton(filter, "Search");
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<Lead_filter_results> results;
        // Holding the stand-in keeps the first reply back until the screen is resumed again.
        synchronized (server) {
            results = Robolectric.buildActivity(Lead_filter_results.class, next).setup();
            results.pause().resume();
        }
        // The screen's tasks run one after another: this one runs once both have fetched.
        FutureTask<Void> afterBoth = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(afterBoth);
        waitFor("both searches", afterBoth::isDone);
        assertEquals("Acme pumps", texts(rows(results.get(), R.id.my_recycler_view_leadall), R.id.lead_list_title));
    }

    /** Offline, the filter refuses to search and says so. */
    @Test
    public void offlineFilterDoesNotSearch() throws Exception {
        MainActivity home = signIn();
        Lead_Filtering filter = ActivityFilterTest.openFilter(home);
        for (NetworkInfo info : ((ConnectivityManager) filter.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            Shadows.shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        clickButton(filter, "Search");
        assertEquals("No Internet Connection: null", dialogText());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** An inactive organisation (203) marks the app invalid; the next results screen shows the expiry alert. */
    @Test
    public void inactiveOrganisationLocksTheResults() throws Exception {
        MainActivity home = signIn();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Trinity", Context.MODE_PRIVATE);
        prefs.edit().putString("orgid", "GONE01").commit();
        Lead_Filtering filter = ActivityFilterTest.openFilter(home);
        clickButton(filter, "Search");
        started(Lead_filter_results.class);
        waitFor("the inactive alert", () -> dialogText().contains("organization is not active"));
        assertEquals("invalid", prefs.getString("validity", ""));

        clickButton(filter, "Search");
        started(Lead_filter_results.class);
        waitFor("the expiry alert", () -> expiryAlert() != null);
        expiryAlert().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        started(Login.class);
    }

    private static SweetAlertDialog expiryAlert() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SweetAlertDialog && String.valueOf(((SweetAlertDialog) d).getContentText()).contains("validity has been expired")) {
                return (SweetAlertDialog) d;
            }
        }
        return null;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
