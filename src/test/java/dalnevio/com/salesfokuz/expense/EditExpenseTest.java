package dalnevio.com.salesfokuz.expense;

import android.widget.CheckBox;

import org.junit.Test;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Edit_Expense;
import dalnevio.com.salesfokuz.activity.Expense_Details;
import dalnevio.com.salesfokuz.activity.Expense_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EditExpenseTest extends ExpenseBase {

    @Test
    public void editAPendingClaim() throws Exception {
        Expense_list list = openExpenses();
        addExpense(list, "Parking", "120", null);
        Expense_Details details = openDetails(list, "Parking");

        click(details, R.id.fab_expdetails);
        detailsScreen.pause().stop();
        Edit_Expense edit = started(Edit_Expense.class);
        assertEquals("Parking", text(edit, R.id.exp_title_edit));
        assertEquals("120", text(edit, R.id.exp_amount_edit));
        type(edit, R.id.exp_title_edit, "Airport parking");
        type(edit, R.id.exp_amount_edit, "180");
        ((CheckBox) edit.findViewById(R.id.exp_special_check)).setChecked(true);
        click(edit, R.id.exp_submit);
        waitFor("the answer", () -> dialogTitle().equals("Success!"));
        confirm();
        assertTrue(edit.isFinishing());

        // Back on the details, which reload.
        detailsScreen.restart().resume();
        waitFor("the edited claim", () -> text(details, R.id.exp_title).equals("Airport parking"));
        assertEquals("180", text(details, R.id.dollar_txt));
        assertTrue(details.findViewById(R.id.spcl_req).isShown());
    }
}
