package dalnevio.com.salesfokuz.expense;

import org.junit.Test;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Expense_Details;
import dalnevio.com.salesfokuz.activity.Expense_list;
import dalnevio.com.salesfokuz.fragments.Expense_pending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DeleteExpenseTest extends ExpenseBase {

    @Test
    public void deleteAPendingClaim() throws Exception {
        Expense_list list = openExpenses();
        addExpense(list, "Courier", "75", null);
        Expense_Details details = openDetails(list, "Courier");

        click(details, R.id.delete_exp);
        assertEquals("Delete Expense: Are you sure?", dialogText());
        confirm();
        waitFor("the answer", () -> dialogText().equals("Success!: Expense Deleted"));
        confirm();
        assertTrue(details.isFinishing());

        // The list comes back without it.
        Expense_list after = started(Expense_list.class);
        waitFor("the list", () -> after.findViewById(R.id.exp_add).isEnabled());
        assertEquals("1200", text(after, R.id.exp_total_txt));
        waitFor("the empty Pending tab", () -> tabView(after, Expense_pending.class, R.id.pending_no_data).isShown());
    }
}
