package dalnevio.com.salesfokuz.expense;

import android.content.Intent;
import android.os.Environment;

import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Expense_Details;
import dalnevio.com.salesfokuz.activity.Expense_list;
import dalnevio.com.salesfokuz.fragments.Expense_approved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ExpenseDetailsTest extends ExpenseBase {

    @Test
    public void detailsDownloadTheBillAndOpenIt() throws Exception {
        Expense_list list = openExpenses();
        addExpense(list, "Hotel stay", "2800", bill("hotel.pdf", "%PDF-1.4 hotel bill"));
        Expense_Details details = openDetails(list, "Hotel stay");
        assertEquals("Hotel stay", text(details, R.id.exp_title));
        assertEquals("2800", text(details, R.id.dollar_txt));
        assertTrue(details.findViewById(R.id.delete_exp).isShown());
        String name = text(details, R.id.file_txt);
        assertTrue(name, name.endsWith("hotel.pdf"));

        // The bill is fetched from the server's path into Salesfokuz/, then opened by a viewer.
        click(details, R.id.file_download);
        File saved = new File(new File(Environment.getExternalStorageDirectory(), "Salesfokuz"), name);
        waitFor("the download", () -> !details.findViewById(R.id.file_download).isClickable());
        assertEquals("%PDF-1.4 hotel bill", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        click(details, R.id.file_txt);
        Intent view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
    }

    @Test
    public void anApprovedClaimCannotBeEditedOrDeleted() throws Exception {
        Expense_list list = openExpenses();
        ((TabLayout) list.findViewById(R.id.tabs_exp)).getTabAt(1).select();
        waitFor("the approved tab", () -> !rows(list, Expense_approved.class).isEmpty());
        row(list, Expense_approved.class, "Client visit travel").performClick();
        Expense_Details details = started(Expense_Details.class);
        waitFor("the details", () -> details.findViewById(R.id.coordinator_exp).isShown());
        assertEquals("OK", text(details, R.id.remark_file_txt));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_file), text(details, R.id.file_txt));
        assertFalse(details.findViewById(R.id.delete_exp).isShown());
        click(details, R.id.fab_expdetails);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
