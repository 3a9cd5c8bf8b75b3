package dalnevio.com.salesfokuz.leads;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import android.os.Looper;
import android.widget.ListView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServerTest;
import dalnevio.com.salesfokuz.activity.Leads;

import static org.junit.Assert.assertEquals;

/** Helpers of the lead tests: the Leads screen from the home screen, and the stand-in's answers. */
public abstract class LeadsTestBase extends ServerTest {

    /** The Leads screen opened by openLeads, to pause and resume it as the system does. */
    protected ActivityController<Leads> leadsScreen;
    /** The lead's details opened by openDetails. */
    protected ActivityController<dalnevio.com.salesfokuz.activity.Lead_Details> detailsScreen;

    /** Taps the home screen's Leads tile; waits for the counts and the tabs. */
    protected Leads openLeads(MainActivity home) throws Exception {
        click(home, R.id.lead);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Leads.class.getName(), next.getComponent().getClassName());
        leadsScreen = Robolectric.buildActivity(Leads.class, next).setup();
        final Leads leads = leadsScreen.get();
        waitFor("the lead tabs", () -> ((ViewPager) leads.findViewById(R.id.viewpager_lead)).getAdapter() != null);
        return leads;
    }

    /** From the home screen: the Leads screen, then the details of the open lead with the given title. */
    protected dalnevio.com.salesfokuz.activity.Lead_Details openDetails(MainActivity home, String title) throws Exception {
        Leads leads = openLeads(home);
        final RecyclerView list = leads.findViewById(R.id.my_recycler_view_leadall);
        waitFor("the lead " + title, () -> rowTexts(list, R.id.lead_list_title).contains(title));
        tapRow(list, R.id.lead_list_title, title);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        detailsScreen = Robolectric.buildActivity(dalnevio.com.salesfokuz.activity.Lead_Details.class, next).setup();
        final dalnevio.com.salesfokuz.activity.Lead_Details details = detailsScreen.get();
        waitFor("the details", () -> details.findViewById(R.id.coordinator_lead_details).isShown());
        return details;
    }

    /** The lead as the stand-in now holds it. */
    protected JSONObject lead(String id) throws Exception {
        return api("LeadDetails", new JSONObject().put("lead_id", id)).getJSONObject("lead_details");
    }

    /** A lead added on the stand-in (as another session of the user would), returning its id. */
    protected String addLead(String title) throws Exception {
        return api("AddLead", new JSONObject().put("title", title).put("contact_person", "Ravi Menon")
                .put("phone", "9847012345").put("email", "ravi@example.com").put("organisation", "Menon Estates").put("lead_source", "21")
                .put("lead_status", "Hot").put("expected_target", "5000").put("expected_closedate", "31-12-2030")
                .put("products", new org.json.JSONArray().put(new JSONObject().put("id", "11"))))
                .getString("lead_id");
    }

    /** The row of a list at a position, as its adapter builds and binds it. */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The texts under a given text view id of the rows a list's adapter holds. */
    protected static java.util.List<String> rowTexts(RecyclerView list, int id) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            TextView t = row(list, i).findViewById(id);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** Opens a searchable spinner (product or lead source) and taps the row with the given title. */
    protected void pick(View spinner, String title) throws Exception {
        spinner.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = dialog.findViewById(R.id.alertSearchListView);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (((TextView) row.findViewById(R.id.alertTextView)).getText().toString().equals(title)) {
                row.performClick();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Waits for the last SweetAlertDialog to show the given title, then taps its confirm button. */
    protected void confirm(final String title) throws Exception {
        waitFor("the dialog " + title, () -> dialogText().startsWith(title));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of a tab page (the pages share layouts, so ids are looked up within the page). */
    protected static RecyclerView pageList(android.support.v4.app.FragmentActivity host, Class<? extends Fragment> page, int id) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    /** Waits until a tab page's list holds rows, and returns the texts under the given id. */
    protected java.util.List<String> pageRows(final android.support.v4.app.FragmentActivity host,
            final Class<? extends Fragment> page, final int listId, int textId) throws Exception {
        waitFor(page.getSimpleName() + " rows", () -> {
            RecyclerView list = pageList(host, page, listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        return rowTexts(pageList(host, page, listId), textId);
    }

    /** Taps the row with the given title in a list. */
    protected static void tapRow(RecyclerView list, int textId, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView t = row.findViewById(textId);
            if (t != null && t.getText().toString().equals(title)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
