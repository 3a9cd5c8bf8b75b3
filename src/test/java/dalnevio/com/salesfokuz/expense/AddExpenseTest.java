package dalnevio.com.salesfokuz.expense;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Add_Expense;
import dalnevio.com.salesfokuz.activity.Expense_list;
import dalnevio.com.salesfokuz.fragments.Expense_pending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddExpenseTest extends ExpenseBase {

    @Test
    public void addWithPhotoOfTheBillShowsUnderPending() throws Exception {
        Expense_list list = openExpenses();
        click(list, R.id.exp_add);
        listScreen.pause().stop();
        Add_Expense add = started(Add_Expense.class);
        type(add, R.id.exp_title_edit, "Fuel");
        type(add, R.id.exp_amount_edit, "450");
        type(add, R.id.exp_comment_edit, "Trip to Kochi");
        // The camera asks for a picture; a camera app answers with its thumbnail.
        button(add, "Take Photo").performClick();
        ShadowActivity.IntentForResult capture = Shadows.shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Shadows.shadowOf(add).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        assertTrue(text(add, R.id.exp_file_txt), text(add, R.id.exp_file_txt).endsWith(".jpg"));

        click(add, R.id.exp_submit);
        waitFor("the answer", () -> dialogTitle().equals("Success!"));
        confirm();
        assertTrue(add.isFinishing());

        listScreen.restart().resume();
        waitFor("the new claim", () -> !rows(list, Expense_pending.class).isEmpty());
        assertEquals("[Fuel ₹ 450]", rows(list, Expense_pending.class).toString());
        assertEquals("1650", text(list, R.id.exp_total_txt));
    }

    @Test
    public void claimsTheScreenOrTheServerRefuse() throws Exception {
        Expense_list list = openExpenses();
        click(list, R.id.exp_add);
        Add_Expense add = started(Add_Expense.class);
        // The screen wants a title, then an amount.
        type(add, R.id.exp_amount_edit, "300");
        submit(add);
        assertEquals("Please enter Title", dialogTitle());
        type(add, R.id.exp_title_edit, "Stationery");
        type(add, R.id.exp_amount_edit, " ");
        submit(add);
        assertEquals("Please enter Amount", dialogTitle());
        // A bill of a type it does not take stays unattached.
        button(add, "Choose File").performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(add).getNextStartedActivityForResult();
        Shadows.shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(bill("bill.exe", "MZ"))));
        assertEquals("File Not supported", dialogTitle());
        assertEquals("No bill attached", text(add, R.id.exp_file_txt));
        // The server refuses a zero amount with 210.
        type(add, R.id.exp_amount_edit, "0");
        submit(add);
        waitFor("the answer", () -> dialogText().equals("Oops..: Validation Errors"));
        // Offline nothing is sent.
        Shadows.shadowOf((ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        type(add, R.id.exp_amount_edit, "300");
        submit(add);
        assertEquals("No Internet Connection", dialogTitle());
        assertEquals(false, add.isFinishing());
    }

    /** Taps submit, past the screen's one-second guard against double taps. */
    private static void submit(Add_Expense add) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(add, R.id.exp_submit);
    }
}
