/*
 * Edits a pending expense: Add_Expense's form prefilled from the flat String extras that
 * Expense_Details.fab_exp passes {pk_id, exp_title, exp_expense (amount), exp_description
 * (comment), status, exp_date (dd-MM-yyyy), exp_file, path, exp_file_status ("true" when there
 * is a bill), spcl_app ("Yes"|…)}, posted as multipart/form-data to ApiUrl.exp_edit with
 * expense_id. A new bill is sent as the "file" part; without one the server keeps the current
 * bill. On success it finishes back to Expense_Details, which reloads on resume.
 */
package dalnevio.com.salesfokuz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;

import java.util.Map;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.manager.AppController;

public class Edit_Expense extends Add_Expense {

    String pk_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Add_Leave.setTitleSpan(this, "Edit Expense");
        ((Button) findViewById(R.id.exp_submit)).setText("Update Expense");

        Intent in = getIntent();
        pk_id = in.getStringExtra("pk_id");
        title_et.setText(in.getStringExtra("exp_title"));
        amount_et.setText(in.getStringExtra("exp_expense"));
        comment_et.setText(in.getStringExtra("exp_description"));
        if (in.getStringExtra("exp_date") != null && !in.getStringExtra("exp_date").isEmpty()) {
            exp_date = in.getStringExtra("exp_date");
            date_txt.setText(exp_date);
        }
        special_check.setChecked("Yes".equals(in.getStringExtra("spcl_app")));
        if ("true".equals(in.getStringExtra("exp_file_status"))) {
            file_txt.setText(in.getStringExtra("exp_file"));
        }
    }

    /**
     * Add_Expense's parts plus expense_id, and the "file" part only for a new bill.
     */
    @Override
    void post() {
        Map<String, String> parts = expenseParts();
        parts.put("expense_id", pk_id);
        AppController.getInstance().addToRequestQueue(new Add_Leave.FormRequest(new ApiUrl().base_url + new ApiUrl().exp_edit,
                parts, file, Add_Leave.replyListener(this, dialog, "Expense Edited"), Add_Leave.errorListener(this, dialog)));
    }
}
