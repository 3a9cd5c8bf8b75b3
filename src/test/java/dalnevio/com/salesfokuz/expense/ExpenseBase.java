package dalnevio.com.salesfokuz.expense;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import android.net.Uri;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServerTest;
import dalnevio.com.salesfokuz.activity.Add_Expense;
import dalnevio.com.salesfokuz.activity.Expense_Details;
import dalnevio.com.salesfokuz.activity.Expense_list;
import dalnevio.com.salesfokuz.fragments.Expense_pending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Helpers of the expense tests: the way in from the home screen, what a tab lists, dialogs. */
abstract class ExpenseBase extends ServerTest {

    /** The expense list as the system runs it, so that it can be left and resumed. */
    ActivityController<Expense_list> listScreen;

    /** Signs in and taps the home screen's Expense tile, up to the loaded total. */
    Expense_list openExpenses() throws Exception {
        signIn().findViewById(R.id.expense_layout).performClick();
        listScreen = startedScreen(Expense_list.class);
        final Expense_list list = listScreen.get();
        waitFor("the expense total", () -> list.findViewById(R.id.exp_add).isEnabled());
        return list;
    }

    /** Like started(), keeping the controller. */
    static <T extends Activity> ActivityController<T> startedScreen(Class<T> type) {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /**
     * Adds a claim through Add_Expense with the bill chosen as a file, and comes back to the
     * resumed list showing it under Pending.
     */
    void addExpense(Expense_list list, String title, String amount, File bill) throws Exception {
        click(list, R.id.exp_add);
        listScreen.pause().stop();
        Add_Expense add = started(Add_Expense.class);
        type(add, R.id.exp_title_edit, title);
        type(add, R.id.exp_amount_edit, amount);
        if (bill != null) {
            button(add, "Choose File").performClick();
            ShadowActivity.IntentForResult pick = Shadows.shadowOf(add).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
            Shadows.shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bill)));
            assertEquals(bill.getName(), text(add, R.id.exp_file_txt));
        }
        click(add, R.id.exp_submit);
        waitFor("the claim added", () -> dialogTitle().equals("Success!"));
        confirm();
        listScreen.restart().resume();
        waitFor("the claim under Pending", () -> rows(list, Expense_pending.class).toString().contains(title));
    }

    /** A bill on the phone, to be chosen as a file. */
    static File bill(String name, String content) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Taps a Pending row, up to the loaded details. */
    Expense_Details openDetails(Expense_list list, String title) throws Exception {
        row(list, Expense_pending.class, title).performClick();
        listScreen.pause().stop();
        detailsScreen = startedScreen(Expense_Details.class);
        Expense_Details details = detailsScreen.get();
        waitFor("the details", () -> details.findViewById(R.id.coordinator_exp).isShown());
        return details;
    }

    ActivityController<Expense_Details> detailsScreen;

    /** A view of a tab's fragment. */
    static View tabView(Expense_list list, Class<? extends Fragment> tab, int id) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName() + " view");
    }

    /** The rows (title and amount) a tab's list shows. */
    static List<String> rows(Expense_list list, Class<? extends Fragment> tab) {
        List<String> out = new ArrayList<>();
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                RecyclerView rv = f.getView().findViewById(R.id.my_recycler_view_exp);
                for (int i = 0; i < rv.getChildCount(); i++) {
                    View row = rv.getChildAt(i);
                    TextView title = row.findViewById(R.id.exp_list_title);
                    if (title != null) {
                        out.add(title.getText() + " " + ((TextView) row.findViewById(R.id.amount_txt_exp)).getText());
                    }
                }
            }
        }
        return out;
    }

    /** The row of a tab's list showing the title. */
    static View row(Expense_list list, Class<? extends Fragment> tab, String title) {
        RecyclerView rv = (RecyclerView) tabView(list, tab, R.id.my_recycler_view_exp);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.exp_list_title);
            if (t != null && t.getText().toString().equals(title)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + rows(list, tab));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The button showing the text (the form's buttons have no ids). */
    static Button button(Activity a, String label) {
        Button b = find(a.getWindow().getDecorView(), label);
        assertNotNull("no button " + label, b);
        return b;
    }

    private static Button find(View v, String label) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(label)) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** The title of the last SweetAlertDialog, or "". */
    static String dialogTitle() {
        String t = dialogText();
        return t.isEmpty() ? "" : t.substring(0, t.indexOf(": "));
    }

    /** Taps the confirm button of the last SweetAlertDialog. */
    static void confirm() {
        SweetAlertDialog d = (SweetAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }
}
