/*
 * Claims an expense: title, amount, date (dd-MM-yyyy), comment, special approval and the bill,
 * taken as a photo through MaterialCamera or chosen as a file, posted as multipart/form-data to
 * ApiUrl.expense_add through Add_Leave.FormRequest (the bill is the "file" part). Expense_list
 * opens it with the int extra "postion" (its current tab), which this screen does not need: it
 * finishes back to Expense_list, which reloads on resume.
 */
package dalnevio.com.salesfokuz.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialcamera.MaterialCamera;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;


import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.manager.FileExtenstionCheck;
import dalnevio.com.salesfokuz.manager.FileResize;
import dalnevio.com.salesfokuz.utils.DateUtils;

public class Add_Expense extends AppCompatActivity {

    static final int CAMERA_RQ = 6969;
    static final int PICK_FILE = 7;

    Datavalues dv;
    EditText title_et, amount_et, comment_et;
    MyTextView date_txt, file_txt;
    CheckBox special_check;
    SweetAlertDialog dialog;
    /**
     * exp_date is dd-MM-yyyy, today until another day is picked. file is the bill, null when
     * there is none.
     */
    String exp_date;
    File file;
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_expense_screen);
        Add_Leave.setTitleSpan(this, "Add Expense");
        dv = new Datavalues(getApplicationContext());
        title_et = (EditText) findViewById(R.id.exp_title_edit);
        amount_et = (EditText) findViewById(R.id.exp_amount_edit);
        comment_et = (EditText) findViewById(R.id.exp_comment_edit);
        date_txt = (MyTextView) findViewById(R.id.exp_date_txt);
        file_txt = (MyTextView) findViewById(R.id.exp_file_txt);
        special_check = (CheckBox) findViewById(R.id.exp_special_check);
        exp_date = new DateUtils().CurrentDate();
        date_txt.setText(exp_date);
    }

    /**
     * Expense date picker, up to today.
     */
    public void exp_date_click(View v) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yr, int month, int day) {
                exp_date = String.format("%02d-%02d-%d", day, month + 1, yr);
                date_txt.setText(exp_date);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getDatePicker().setMaxDate(System.currentTimeMillis());
        picker.show();
    }

    /**
     * Photo of the bill, built as Expense_Details builds its camera, saving to Salesfokuz.
     */
    public void bill_camera(View v) {
        File saveDir = new File(Environment.getExternalStorageDirectory(), "Salesfokuz");
        saveDir.mkdirs();
        new MaterialCamera(this)
                .saveDir(saveDir)
                .showPortraitWarning(true)
                .allowRetry(true)
                .defaultToFrontFacing(false)
                .autoSubmit(false)
                .start(CAMERA_RQ);
    }

    /**
     * Bill chosen as a file.
     */
    public void attach_file(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select a File"), PICK_FILE);
    }

    /**
     * A camera result is a file URI, or (from a plain image-capture app) a bitmap in the "data"
     * extra that FileResize writes out as a JPEG. A chosen file must have a supported extension.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || (requestCode != CAMERA_RQ && requestCode != PICK_FILE)) {
            return;
        }
        File picked = null;
        if (data.getData() != null) {
            picked = Add_Leave.fileFromUri(this, data.getData());
        } else if (requestCode == CAMERA_RQ && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            String[] path_name = new FileResize().getResizeFileWithoutResize((Bitmap) data.getExtras().get("data"),
                    "bill_" + new DateUtils().getTimeStapp() + ".jpg");
            if (!path_name[0].isEmpty()) {
                picked = new File(path_name[0]);
            }
        }
        if (picked == null || new FileExtenstionCheck().getFilenameExtension(picked.getName()).equals("false")) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("File Not supported").setConfirmText("OK").show();
        } else {
            file = picked;
            file_txt.setText(picked.getName());
        }
    }

    /**
     * Submit button: a title and an amount are required, and a network.
     */
    public void expense_send(View v) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        String warning = null;
        if (title_et.getText().toString().trim().isEmpty()) {
            warning = "Please enter Title";
        } else if (amount_et.getText().toString().trim().isEmpty()) {
            warning = "Please enter Amount";
        } else if (!dv.isNetworkAvailable(getApplicationContext())) {
            warning = "No Internet Connection";
        }
        if (warning != null) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(warning).setConfirmText("OK").show();
            return;
        }
        dialog = Add_Leave.showProgress(this);
        post();
    }

    /**
     * Posts the claim to ApiUrl.expense_add; Edit_Expense posts its own way.
     */
    void post() {
        AppController.getInstance().addToRequestQueue(new Add_Leave.FormRequest(new ApiUrl().base_url + new ApiUrl().expense_add,
                expenseParts(), file, Add_Leave.replyListener(this, dialog, "Expense Added"), Add_Leave.errorListener(this, dialog)));
    }

    Map<String, String> expenseParts() {
        Map<String, String> parts = new LinkedHashMap<>();
        parts.put("org_code", dv.getorg_id());
        parts.put("device_unique_id", dv.getunique_id());
        parts.put("timestamp", new DateUtils().getTimeStapp());
        parts.put("hashvalue", dv.gethash());
        parts.put("title", title_et.getText().toString());
        parts.put("amount", amount_et.getText().toString().trim());
        parts.put("comment", comment_et.getText().toString());
        parts.put("date", exp_date);
        parts.put("special_approval", special_check.isChecked() ? "Yes" : "No");
        parts.put("datetime", new DateUtils().CurrentDateTime());
        return parts;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
