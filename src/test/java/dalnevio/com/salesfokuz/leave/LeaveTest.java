package dalnevio.com.salesfokuz.leave;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServerTest;
import dalnevio.com.salesfokuz.activity.Add_Leave;
import dalnevio.com.salesfokuz.activity.Edit_Leave;
import dalnevio.com.salesfokuz.activity.Leave_Details;
import dalnevio.com.salesfokuz.activity.Leave_List;
import dalnevio.com.salesfokuz.activity.Login;
import dalnevio.com.salesfokuz.fragments.Leave_approved;
import dalnevio.com.salesfokuz.fragments.Leave_pending;
import dalnevio.com.salesfokuz.fragments.Leave_rejected;
import dalnevio.com.salesfokuz.manager.Datavalues;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Leaves from the home screen's Leave tile: the list with its counts and tabs, applying, the
 * details with the attachment, editing and deleting, against the stand-in.
 */
public class LeaveTest extends ServerTest {

    @Test
    public void listShowsCountsAndTheThreeTabs() throws Exception {
        Leave_List list = openLeaveList().get();
        assertEquals("12", text(list, R.id.leave_total_txt));
        assertEquals("2", text(list, R.id.leave_taken_txt));
        // Pending has nothing yet; the office's decided leaves come from the seed.
        waitFor("the empty pending tab", () -> page(list, 0).findViewById(R.id.pending_no_data_leave).getVisibility() == View.VISIBLE);
        assertEquals("No pending leaves", ((TextView) page(list, 0).findViewById(R.id.no_data_txt_leave)).getText().toString());
        assertEquals(List.of("Family function", "13-01-2025", "14-01-2025"), rowsOfTab(list, 1));
        assertEquals(List.of("Personal work", "03-02-2025", "03-02-2025"), rowsOfTab(list, 2));
    }

    @Test
    public void pendingTabLoadsTheNextPageOnScroll() throws Exception {
        MainActivity home = signIn();
        for (int i = 1; i <= 8; i++) {
            addLeave("Leave " + i, "Full Day", null, null);
        }
        Leave_List list = openLeaveList(home).get();
        rowsOfTab(list, 0);
        RecyclerView rows = page(list, 0).findViewById(R.id.my_recycler_view_leave);
        // A page holds as many rows as Login chose for this screen (6 on a normal mdpi one).
        assertEquals(6, rows.getAdapter().getItemCount());
        // A next page that can't be fetched takes its loading row away, and a later scroll fetches it.
        String server = System.getProperty("salesfokuz.base_url");
        System.setProperty("salesfokuz.base_url", "http://127.0.0.1:1/");
        rows.scrollBy(0, 2000);
        waitFor("the network error", () -> "An error Occurred".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, rows.getAdapter().getItemCount());
        System.setProperty("salesfokuz.base_url", server);
        rows.scrollBy(0, -2000);
        rows.scrollBy(0, 2000);
        waitFor("the second page", () -> rows.getAdapter().getItemCount() == 8);
        List<String> texts = new ArrayList<>();
        rows.scrollToPosition(7);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        collect(rows, texts);
        assertTrue(texts.toString(), texts.contains("Leave 1"));
    }

    @Test
    public void applyWithoutAttachmentShowsUnderPending() throws Exception {
        ActivityController<Leave_List> list = openLeaveList();
        Add_Leave add = openAddLeave(list);
        type(add, R.id.leave_reason_edit, "Dentist appointment");
        pickDate(add, R.id.leave_from_txt, 2026, 2, 9);
        pickDate(add, R.id.leave_to_txt, 2026, 2, 10);
        submit(add, "Leave Applied");
        list.pause().resume();
        waitFor("the leave counts", () -> !text(list.get(), R.id.leave_total_txt).isEmpty());
        assertEquals(List.of("Dentist appointment", "09-03-2026", "10-03-2026"), rowsOfTab(list.get(), 0));
    }

    @Test
    public void applyWithAttachmentUploadsTheFile() throws Exception {
        ActivityController<Leave_List> list = openLeaveList();
        Add_Leave add = openAddLeave(list);
        type(add, R.id.leave_reason_edit, "Medical leave");
        pickDate(add, R.id.leave_from_txt, 2026, 2, 9);
        pickDate(add, R.id.leave_to_txt, 2026, 2, 9);
        attach(add, "certificate.pdf", "fit to work on 10-03-2026");
        assertEquals("certificate.pdf", text(add, R.id.leave_file_txt));
        submit(add, "Leave Applied");
        JSONObject leave = onlyPendingLeave();
        assertEquals("Medical leave", leave.getString("reason"));
        assertEquals("true", leave.getString("doc"));
        assertEquals("fit to work on 10-03-2026", get(leave.getString("path")));
    }

    @Test
    public void detailsDownloadTheAttachmentAndOpenIt() throws Exception {
        MainActivity home = signIn();
        String id = addLeave("Medical leave", "Full Day", "certificate.pdf", "fit to work");
        Leave_Details details = openDetails(openLeaveList(home).get(), 0);
        assertEquals(id, details.getIntent().getBundleExtra("leave").getString("pk_id"));
        assertEquals("09-03-2026", text(details, R.id.from_txt));
        assertEquals("10-03-2026", text(details, R.id.to_txt));
        assertEquals("Medical leave", text(details, R.id.leave_details_txt));
        assertEquals("Full Day", text(details, R.id.duration_txt));
        String file = text(details, R.id.filename_txt);
        assertTrue(file, file.endsWith("certificate.pdf"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.delete_leave).getVisibility());

        click(details, R.id.linear_leave_download);
        waitFor("the download", () -> details.findViewById(R.id.view_leave_details).getVisibility() == View.VISIBLE);
        click(details, R.id.view_leave_details);
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("dalnevio.com.salesfokuz.utils.GenericFileProvider", open.getData().getAuthority());
        assertEquals("application/pdf", open.getType());
        // Read through the provider, left open: closing a provider's stream needs java.io opened
        // to Robolectric on this JDK.
        InputStream in = details.getContentResolver().openInputStream(open.getData());
        assertEquals("fit to work", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void editAPendingLeave() throws Exception {
        MainActivity home = signIn();
        addLeave("Medical leave", "Half Day", null, null);
        ActivityController<Leave_Details> details = openDetailsController(openLeaveList(home).get(), 0);
        click(details.get(), R.id.fab_leavedetails);
        details.pause();
        Edit_Leave edit = started(Edit_Leave.class);
        assertEquals("Medical leave", ((EditText) edit.findViewById(R.id.leave_reason_edit)).getText().toString());
        assertEquals("09-03-2026", text(edit, R.id.leave_from_txt));
        type(edit, R.id.leave_reason_edit, "Medical leave, one more day");
        pickDate(edit, R.id.leave_to_txt, 2026, 2, 11);
        attach(edit, "note.txt", "back on the 12th");
        submit(edit, "Leave Edited");
        details.resume();
        waitFor("the edited leave", () -> text(details.get(), R.id.leave_details_txt).equals("Medical leave, one more day"));
        assertEquals("11-03-2026", text(details.get(), R.id.to_txt));
        assertEquals("Half Day", text(details.get(), R.id.duration_txt));
        assertTrue(text(details.get(), R.id.filename_txt).endsWith("note.txt"));
    }

    @Test
    public void deleteAPendingLeave() throws Exception {
        MainActivity home = signIn();
        addLeave("Medical leave", "Full Day", null, null);
        Leave_Details details = openDetails(openLeaveList(home).get(), 0);
        click(details, R.id.delete_leave);
        assertEquals("Delete Leave: Are you sure?", dialogText());
        confirm();
        waitFor("the deletion", () -> dialogText().endsWith("Leave Deleted"));
        confirm();
        assertTrue(details.isFinishing());
        Leave_List list = started(Leave_List.class);
        waitFor("the empty pending tab", () -> page(list, 0).findViewById(R.id.pending_no_data_leave).getVisibility() == View.VISIBLE);
        assertEquals(216, api("LeaveList", new JSONObject().put("type", "Pending")).getInt("response_code"));
    }

    @Test
    public void applyRefusesAMissingReasonOrDatesAndSurvivesANetworkError() throws Exception {
        Add_Leave add = openAddLeave(openLeaveList());
        String[] warnings = new String[4];
        warnings[0] = submitRefused(add);
        type(add, R.id.leave_reason_edit, "Dentist appointment");
        warnings[1] = submitRefused(add);
        pickDate(add, R.id.leave_from_txt, 2026, 2, 10);
        warnings[2] = submitRefused(add);
        pickDate(add, R.id.leave_to_txt, 2026, 2, 9);
        warnings[3] = submitRefused(add);
        assertArrayEquals(new String[]{"Please enter a Reason: null", "Please select From Date: null",
                "Please select To Date: null", "To Date should not be before From Date: null"}, warnings);
        assertEquals("216", api("LeaveList", new JSONObject().put("type", "Pending")).getString("response_code"));

        // A valid form sent while the server cannot be reached: a toast, and the form stays.
        pickDate(add, R.id.leave_to_txt, 2026, 2, 11);
        System.setProperty("salesfokuz.base_url", "http://127.0.0.1:1/");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(add, R.id.leave_submit);
        waitFor("the network error", () -> "Network Problem occurred".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void decidedLeavesAreLocked() throws Exception {
        Leave_List list = openLeaveList().get();
        Leave_Details approved = openDetails(list, 1);
        assertEquals("Family function", text(approved, R.id.leave_details_txt));
        assertEquals("Approved", text(approved, R.id.comment_txt_comment));
        assertEquals(approved.getString(R.string.no_file), text(approved, R.id.filename_txt));
        assertEquals(View.GONE, approved.findViewById(R.id.delete_leave).getVisibility());
        assertFalse(approved.findViewById(R.id.fab_leavedetails).isClickable());
    }

    @Test
    public void aRemovedDeviceIsSentToLoginFromTheRejectedTab() throws Exception {
        Leave_List list = openLeaveList().get();
        server.removeDevice(new Datavalues(list).getunique_id());
        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(2).select();
        waitFor("the device alert", () -> dialogText().startsWith("Alert!: Your device removed"));
        confirm();
        assertEquals("removed", new Datavalues(list).getDevicestatus());
        assertTrue(list.isFinishing());
        started(Login.class);
    }

    @Test
    public void offlineTheListAsksForAConnection() throws Exception {
        MainActivity home = signIn();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            Shadows.shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
        click(home, R.id.leave_layout);
        Leave_List list = started(Leave_List.class);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Internet Connection: null", dialogText());
        assertEquals("", text(list, R.id.leave_total_txt));
        assertFalse(list.findViewById(R.id.leave_add).isEnabled());
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** Signs in and taps the home screen's Leave tile, until the counts show. */
    ActivityController<Leave_List> openLeaveList() throws Exception {
        return openLeaveList(signIn());
    }

    ActivityController<Leave_List> openLeaveList(MainActivity home) throws Exception {
        click(home, R.id.leave_layout);
        ActivityController<Leave_List> list = next(Leave_List.class);
        waitFor("the leave counts", () -> !text(list.get(), R.id.leave_total_txt).isEmpty());
        return list;
    }

    /** Like started(), keeping the controller so that the test can pause and resume it. */
    static <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Taps the list's add button; the list goes to the background. */
    Add_Leave openAddLeave(ActivityController<Leave_List> list) {
        click(list.get(), R.id.leave_add);
        list.pause();
        return started(Add_Leave.class);
    }

    /** Taps a date field and sets the date in the picker it opens (month from 0). */
    static void pickDate(Activity a, int id, int year, int month, int day) {
        click(a, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a document in the file chooser the attach button opens. */
    static void attach(Add_Leave a, String name, String content) throws Exception {
        File doc = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(doc.toPath(), content.getBytes(StandardCharsets.UTF_8));
        clickText(a, "Attach File");
        Intent chooser = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
    }

    static void clickText(Activity a, String label) {
        List<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, label, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + label, !found.isEmpty());
        found.get(0).performClick();
    }

    /** Taps the row of a tab and waits for the details it opens. */
    Leave_Details openDetails(Leave_List list, int tab) throws Exception {
        return openDetailsController(list, tab).get();
    }

    ActivityController<Leave_Details> openDetailsController(Leave_List list, int tab) throws Exception {
        rowsOfTab(list, tab);
        RecyclerView rows = page(list, tab).findViewById(R.id.my_recycler_view_leave);
        rows.getChildAt(0).performClick();
        ActivityController<Leave_Details> details = next(Leave_Details.class);
        waitFor("the leave details", () -> details.get().findViewById(R.id.coordinator_leave).getVisibility() == View.VISIBLE);
        return details;
    }

    /** Taps the confirm button of the dialog shown last. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A pending leave from 09-03-2026 to 10-03-2026 posted straight to the stand-in's AddLeave as
     * Add_Leave posts it, with an attachment when name is not null; returns its id.
     */
    String addLeave(String reason, String leaveType, String name, String content) throws Exception {
        Datavalues dv = new Datavalues(RuntimeEnvironment.getApplication());
        MultipartEntity entity = new MultipartEntity();
        String[][] parts = {{"org_code", dv.getorg_id()}, {"device_unique_id", dv.getunique_id()}, {"hashvalue", dv.gethash()},
                {"from_date", "09-03-2026"}, {"to_date", "10-03-2026"}, {"reason", reason}, {"leave_type", leaveType}};
        for (String[] part : parts) {
            entity.addPart(part[0], new StringBody(part[1]));
        }
        if (name != null) {
            entity.addPart("file", new ByteArrayBody(content.getBytes(StandardCharsets.UTF_8), name));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "AddLeave").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", entity.getContentType().getValue());
        entity.writeTo(c.getOutputStream());
        JSONObject answer = new JSONObject(get(c));
        assertEquals("200", answer.getString("response_code"));
        return answer.getString("leave_id");
    }

    /** Taps the submit button and returns the warning it shows; the form stays open. */
    static String submitRefused(Activity form) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(form, R.id.leave_submit);
        assertFalse(form.isFinishing());
        String warning = dialogText();
        ShadowDialog.getLatestDialog().dismiss();
        return warning;
    }

    /** Taps the submit button and waits for the success text, then taps OK. */
    void submit(Activity form, String success) throws Exception {
        click(form, R.id.leave_submit);
        waitFor(success, () -> dialogText().endsWith(success));
        confirm();
        assertTrue(form.isFinishing());
    }

    /** The one pending leave the server holds, as its LeaveList and LeaveDetails answer. */
    JSONObject onlyPendingLeave() throws Exception {
        JSONObject list = api("LeaveList", new JSONObject().put("type", "Pending").put("page", "1").put("pageSize", "10"));
        JSONArray data = list.getJSONObject("result").getJSONArray("data");
        assertEquals(1, data.length());
        return api("LeaveDetails", new JSONObject().put("leave_id", data.getJSONObject(0).getString("_id"))).getJSONObject("Results");
    }

    static String get(String url) throws Exception {
        return get((HttpURLConnection) new URL(url).openConnection());
    }

    static String get(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The page view of a tab of the list's pager: Pending, Approved, Rejected. */
    static View page(Leave_List list, int tab) {
        Class<?> type = new Class<?>[]{Leave_pending.class, Leave_approved.class, Leave_rejected.class}[tab];
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + tab);
    }

    /** Selects a tab and returns the texts of its rows once loaded. */
    List<String> rowsOfTab(Leave_List list, int tab) throws Exception {
        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(tab).select();
        RecyclerView rows = page(list, tab).findViewById(R.id.my_recycler_view_leave);
        waitFor("rows of tab " + tab, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);
        List<String> texts = new ArrayList<>();
        collect(rows, texts);
        return texts;
    }

    static void collect(View v, List<String> into) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            into.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
