/*
 * Applies for a leave: from and to dates (dd-MM-yyyy), leave type, reason and an optional
 * attachment, posted as multipart/form-data to ApiUrl.leave_request. With an attachment it goes
 * through manager/MultipartRequest (whose parts are exactly these); without one, through
 * FormRequest below, which Edit_Leave, Add_Expense and Edit_Expense also use. Leave_List opens it
 * with the int extra "postion" (its current tab), which this screen does not need: it finishes
 * back to Leave_List, which reloads on resume.
 */
package dalnevio.com.salesfokuz.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.adapter.Spinner_adpater_stages;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.manager.FileExtenstionCheck;
import dalnevio.com.salesfokuz.manager.MultipartRequest;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

public class Add_Leave extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    static final int PICK_FILE = 7;

    /**
     * Leave types offered; the chosen text is sent as leave_type and shown by Leave_Details.
     */
    static final String[] LEAVE_TYPES = {"Full Day", "Half Day"};

    Datavalues dv;
    MyTextView from_txt, to_txt, file_txt;
    EditText reason_et;
    Spinner type_spinner;
    SweetAlertDialog dialog;
    /**
     * Dates as dd-MM-yyyy, "" until picked. file is the attachment, null when there is none.
     */
    String from_date = "", to_date = "", leave_type = LEAVE_TYPES[0];
    File file;
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_leave_screen);
        setTitleSpan(this, "Apply Leave");
        dv = new Datavalues(getApplicationContext());
        bindViews();
    }

    /**
     * Binds the form views; Edit_Leave shares them.
     */
    void bindViews() {
        from_txt = (MyTextView) findViewById(R.id.leave_from_txt);
        to_txt = (MyTextView) findViewById(R.id.leave_to_txt);
        file_txt = (MyTextView) findViewById(R.id.leave_file_txt);
        reason_et = (EditText) findViewById(R.id.leave_reason_edit);
        type_spinner = (Spinner) findViewById(R.id.leave_type_spinner);
        type_spinner.setAdapter(new Spinner_adpater_stages(getApplicationContext(), LEAVE_TYPES));
        type_spinner.setOnItemSelectedListener(this);
    }

    /**
     * Action bar title in the app's font span, with the Up arrow.
     */
    static void setTitleSpan(AppCompatActivity activity, String title) {
        SpannableString s = new SpannableString(title);
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        leave_type = LEAVE_TYPES[i];
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public void from_date_click(View v) {
        pickDate(true);
    }

    public void to_date_click(View v) {
        pickDate(false);
    }

    private void pickDate(final boolean from) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yr, int month, int day) {
                String date = String.format("%02d-%02d-%d", day, month + 1, yr);
                if (from) {
                    from_date = date;
                    from_txt.setText(date);
                } else {
                    to_date = date;
                    to_txt.setText(date);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Opens the system file chooser for the attachment.
     */
    public void attach_file(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select a File"), PICK_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File picked = fileFromUri(this, data.getData());
            if (picked == null || new FileExtenstionCheck().getFilenameExtension(picked.getName()).equals("false")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("File Not supported").setConfirmText("OK").show();
            } else {
                file = picked;
                file_txt.setText(picked.getName());
            }
        }
    }

    /**
     * The checks before sending: a reason, both dates, to not before from, and a network.
     * Returns the warning to show, or null.
     */
    String checkForm() {
        if (reason_et.getText().toString().trim().isEmpty()) {
            return "Please enter a Reason";
        } else if (from_date.isEmpty()) {
            return "Please select From Date";
        } else if (to_date.isEmpty()) {
            return "Please select To Date";
        } else if (!new DateUtils().compareDateTimeleave(from_date, to_date)) {
            return "To Date should not be before From Date";
        } else if (!dv.isNetworkAvailable(getApplicationContext())) {
            return "No Internet Connection";
        }
        return null;
    }

    /**
     * Submit button: checks the form, then posts it.
     */
    public void leave_send(View v) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        String warning = checkForm();
        if (warning != null) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(warning).setConfirmText("OK").show();
            return;
        }
        dialog = showProgress(this);
        post();
    }

    /**
     * Posts the leave to ApiUrl.leave_request; Edit_Leave posts its own way.
     */
    void post() {
        String url = new ApiUrl().base_url + new ApiUrl().leave_request;
        String reason = reason_et.getText().toString();
        String timestamp = new DateUtils().getTimeStapp();
        String datetime = new DateUtils().CurrentDateTime();
        Response.Listener<String> listener = replyListener(this, dialog, "Leave Applied");
        if (file != null) {
            // MultipartRequest hands back only "Uploaded"; the reply body is read here instead, so
            // the response codes can be shown.
            AppController.getInstance().addToRequestQueue(new MultipartRequest(url, errorListener(this, dialog), listener, file,
                    dv.getorg_id(), dv.getunique_id(), timestamp, dv.gethash(), from_date, to_date, reason, leave_type, datetime) {
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    return Response.success(new String(response.data, Charset.forName("UTF-8")), HttpHeaderParser.parseCacheHeaders(response));
                }
            });
        } else {
            AppController.getInstance().addToRequestQueue(new FormRequest(url, leaveParts(timestamp, datetime), null, listener, errorListener(this, dialog)));
        }
    }

    /**
     * The same parts as MultipartRequest sends, in its order.
     */
    Map<String, String> leaveParts(String timestamp, String datetime) {
        Map<String, String> parts = new LinkedHashMap<>();
        parts.put("org_code", dv.getorg_id());
        parts.put("device_unique_id", dv.getunique_id());
        parts.put("timestamp", timestamp);
        parts.put("hashvalue", dv.gethash());
        parts.put("from_date", from_date);
        parts.put("to_date", to_date);
        parts.put("reason", reason_et.getText().toString());
        parts.put("leave_type", leave_type);
        parts.put("datetime", datetime);
        return parts;
    }

    /**
     * The progress dialog an upload shows; replyListener and errorListener turn it into the result.
     * Add_Expense and Edit_Expense use these four the same way; Add_Lead and Add_Activity use
     * errorListener and blocked.
     */
    static SweetAlertDialog showProgress(Activity activity) {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        dialog.setTitleText("Loading");
        dialog.show();
        dialog.setCancelable(false);
        return dialog;
    }

    static Response.ErrorListener errorListener(final Activity activity, final SweetAlertDialog dialog) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity.getApplicationContext(), "Network Problem occurred", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        };
    }

    /**
     * Reads response_code as Leave_Details and Expense_Details do: "200" shows success and OK
     * finishes; "210", "211", "203"/"206" and anything else show their messages.
     */
    static Response.Listener<String> replyListener(final Activity activity, final SweetAlertDialog dialog, final String successText) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("RESPONSE", response);
                Datavalues dv = new Datavalues(activity);
                try {
                    String code = new JSONObject(response).getString("response_code");
                    switch (code) {
                        case "200":
                            dv.setAppValidity("valid");
                            dialog.setTitleText(activity.getResources().getString(R.string.success)).setContentText(successText).setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            activity.finish();
                                        }
                                    }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            break;
                        case "210":
                            dialog.setTitleText("Oops..").setContentText("Validation Errors").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        case "211":
                            dialog.setTitleText("Oops..").setContentText("File Not Supported").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        case "203":
                        case "206":
                            blocked(activity, dialog, dv, code);
                            break;
                        default:
                            dv.setAppValidity("valid");
                            dialog.setTitleText("Oops..").setContentText("An Error occurred!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                    dialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
            }
        };
    }

    /**
     * "203" (organisation not active) and "206" (device removed): the flag is stored, and OK stops
     * tracking when punched in and goes to Login.
     */
    static void blocked(final Activity activity, SweetAlertDialog dialog, final Datavalues dv, String code) {
        String text;
        if (code.equals("203")) {
            dv.setAppValidity("invalid");
            text = "Your organization is not active,please contact with your administrator!";
        } else {
            dv.setDevicestatus("removed");
            text = "Your device removed,please contact with your administrator!";
        }
        dialog.setTitleText("Alert!").setContentText(text).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                if (dv.getstatus_dashboard().equals("Punched In")) {
                    activity.stopService(new Intent(activity, TrackerService.class));
                }
                activity.startActivity(new Intent(activity, Login.class));
                activity.finish();
            }
        }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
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

    /**
     * A picked document as a file to upload: a file: URI as it is, any other URI copied under its
     * display name into the cache folder. Null when it cannot be read.
     */
    static File fileFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String name = uri.getLastPathSegment();
        Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (c != null) {
            if (c.moveToFirst() && c.getString(0) != null) {
                name = c.getString(0);
            }
            c.close();
        }
        File out = new File(context.getCacheDir(), new File(name).getName());
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            os.close();
            in.close();
            return out;
        } catch (IOException e) {
            LogUtils.e(e);
            return null;
        }
    }

    /**
     * Volley multipart/form-data POST of the given text parts (UTF-8) and, when file is not null,
     * a "file" part, as MultipartRequest builds it; unlike MultipartRequest it takes any part
     * names, needs no file, and delivers the reply body so that response_code can be read.
     */
    static class FormRequest extends Request<String> {
        private final MultipartEntity entity = new MultipartEntity();
        private final Response.Listener<String> listener;

        FormRequest(String url, Map<String, String> parts, File file, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, errorListener);
            this.listener = listener;
            try {
                for (Map.Entry<String, String> part : parts.entrySet()) {
                    entity.addPart(part.getKey(), new StringBody(part.getValue() == null ? "" : part.getValue(), Charset.forName("UTF-8")));
                }
            } catch (UnsupportedEncodingException e) {
                VolleyLog.e("UnsupportedEncodingException");
            }
            if (file != null) {
                entity.addPart("file", new FileBody(file));
            }
        }

        @Override
        public String getBodyContentType() {
            return entity.getContentType().getValue();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                entity.writeTo(bos);
            } catch (IOException e) {
                VolleyLog.e("IOException writing to ByteArrayOutputStream");
                throw new RuntimeException(e);
            }
            return bos.toByteArray();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            return Response.success(new String(response.data, Charset.forName("UTF-8")), HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            listener.onResponse(response);
        }
    }
}
