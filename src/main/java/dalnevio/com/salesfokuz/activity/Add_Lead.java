/*
 * Adds a new sales lead. It is Edit_Lead's form (R.layout.add_lead) started empty: title, value,
 * close date, lead source and sub source, products, status and the contact, sent as JSON through
 * Volley to ApiUrl.add_lead. Leads opens it with no extras. A new lead is always at stage "New"
 * and assigned to self, so the stage spinner and the assign radios stay hidden.
 */
package dalnevio.com.salesfokuz.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.adapter.Lead_Source_Sub_Adapter;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.adapter.Spinner_leadsource_adpater;
import dalnevio.com.salesfokuz.adapter.Spinner_product;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Lead_Source_Sub;
import dalnevio.com.salesfokuz.pojo.MyClass;
import dalnevio.com.salesfokuz.pojo.My_Class_Source;
import dalnevio.com.salesfokuz.spinner.LeadSourceListener;
import dalnevio.com.salesfokuz.spinner.LeadSourceSpinnerSearch;
import dalnevio.com.salesfokuz.spinner.ProductListener;
import dalnevio.com.salesfokuz.spinner.ProductSpinnerSearch;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

public class Add_Lead extends AppCompatActivity {

    static final String TAG = Add_Lead.class.getSimpleName();

    /**
     * Request codes of the contacts permission and of the phone number picker.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    static final int REQUEST_CODE_PICK_CONTACTS = 1;

    Datavalues dv;
    DatabaseHandler db;
    TextInputEditText title_txt, desc_txt, leadval_txt, cmpnyname_txt, contactnum_txt, phno_txt, email_txt, design_txt;
    MyTextView date_txt;
    AutoCompleteTextView address;
    RadioGroup lead_status_rg;
    LinearLayout myLayout3;
    RelativeLayout relative_spinner_sub;
    Spinner spinner_subsource;
    SweetAlertDialog dialog;

    /**
     * close_date stays "" until a date is picked. leadsource_id and item2 hold the chosen source
     * (item2 is its title), lead_sub_id the chosen sub source, and item and categoryId the
     * product chosen in the spinner.
     */
    String close_date = "", leadsource_id = "", item2 = "Select Lead Source", lead_sub_id = "";
    String item = "Select a Product", categoryId;
    /**
     * Ids of the product rows in myLayout3, used to reject duplicates and sent as products.
     */
    ArrayList<String> arr_projects = new ArrayList<>();
    ArrayList<MyClass> categories_set = new ArrayList<>();
    ArrayList<My_Class_Source> leadsource_set = new ArrayList<>();
    ArrayList<Lead_Source_Sub> leadsource_sub_set = new ArrayList<>();

    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_lead);

        SpannableString s = new SpannableString("Add Lead");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());

        myLayout3 = (LinearLayout) findViewById(R.id.linearLayoutForm3);
        title_txt = (TextInputEditText) findViewById(R.id.title_textinput_lead);
        desc_txt = (TextInputEditText) findViewById(R.id.desc_textinput_lead);
        leadval_txt = (TextInputEditText) findViewById(R.id.lead_value_textinput);
        cmpnyname_txt = (TextInputEditText) findViewById(R.id.cmpny_nametextinput);
        contactnum_txt = (TextInputEditText) findViewById(R.id.contact_nametextinput);
        phno_txt = (TextInputEditText) findViewById(R.id.phno_nametextinput);
        email_txt = (TextInputEditText) findViewById(R.id.mail_nametextinput);
        design_txt = (TextInputEditText) findViewById(R.id.design_nametextinput);
        date_txt = (MyTextView) findViewById(R.id.date_txt_lead);
        lead_status_rg = (RadioGroup) findViewById(R.id.radiogroup_add_lead1);
        address = (AutoCompleteTextView) findViewById(R.id.address_edittext);
        relative_spinner_sub = (RelativeLayout) findViewById(R.id.lead_source_layout2);
        spinner_subsource = (Spinner) findViewById(R.id.spinner_lead_source_sub);

        // A new lead is always "New" and assigned to self.
        findViewById(R.id.lead_stage_spinner).setVisibility(View.GONE);
        findViewById(R.id.relative_add_lead).setVisibility(View.GONE);
        relative_spinner_sub.setVisibility(View.GONE);
        date_txt.setText("Expected Close Date");

        initProductSpinner();
        initLeadSourceSpinner();
    }

    /**
     * Products stored by Lead_list (the first row is the "Select a Product" placeholder); the
     * picked one is kept in item and categoryId.
     */
    private void initProductSpinner() {
        ProductSpinnerSearch spinnerCustom = (ProductSpinnerSearch) findViewById(R.id.spinner_lead);
        List<String> names = db.getproducts_name();
        List<String> ids = db.getproducts_id();
        for (int i = 0; i < names.size(); i++) {
            categories_set.add(new MyClass(ids.get(i), names.get(i)));
        }
        spinnerCustom.setAdapter(new Spinner_product(Add_Lead.this, categories_set));
        if (!categories_set.isEmpty()) {
            spinnerCustom.setItems(categories_set, 0, new ProductListener() {
                @Override
                public void onItemsSelected(List<MyClass> items) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).isSelected()) {
                            categoryId = categories_set.get(i).getId();
                            item = categories_set.get(i).getTitle();
                        }
                    }
                }
            });
        }
    }

    /**
     * Active lead sources stored by Lead_list (placeholder "Select Lead Source" first). A real
     * source asks the server for its sub sources.
     */
    private void initLeadSourceSpinner() {
        LeadSourceSpinnerSearch spinner = (LeadSourceSpinnerSearch) findViewById(R.id.spinner_lead_source);
        List<String> names = db.getleadsource_name();
        List<String> ids = db.getleadsource_id();
        for (int i = 0; i < names.size(); i++) {
            leadsource_set.add(new My_Class_Source(ids.get(i), names.get(i)));
        }
        spinner.setAdapter(new Spinner_leadsource_adpater(Add_Lead.this, leadsource_set));
        if (!leadsource_set.isEmpty()) {
            spinner.setItems(leadsource_set, 0, new LeadSourceListener() {
                @Override
                public void onItemsSelected(List<My_Class_Source> items) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).isSelected()) {
                            leadsource_id = leadsource_set.get(i).getId();
                            item2 = leadsource_set.get(i).getTitle();
                            lead_sub_id = "";
                            if (item2.equals("Select Lead Source")) {
                                leadsource_id = "";
                                relative_spinner_sub.setVisibility(View.GONE);
                            } else {
                                sub_category();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Sub sources of leadsource_id from ApiUrl.lead_source_sub, as Edit_Lead asks for them. "200"
     * fills the sub source spinner behind a "Select Sub Source" row; "216" means there are none.
     */
    public void sub_category() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(Add_Lead.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);
        JSONObject jo = new JSONObject();
        try {
            jo.put("device_unique_id", dv.getunique_id());
            jo.put("org_code", dv.getorg_id());
            jo.put("hashvalue", dv.gethash());
            jo.put("source_id", leadsource_id);
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().lead_source_sub, jo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject res) {
                        LogUtils.d("JSON OBJECT RESPONSE", res.toString());
                        try {
                            switch (res.getString("response_code")) {
                                case "200":
                                    pDialog.dismiss();
                                    JSONArray arr = res.getJSONArray("lead_source");
                                    leadsource_sub_set = new ArrayList<>();
                                    leadsource_sub_set.add(new Lead_Source_Sub("000000", "Select Sub Source", 1));
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject o = arr.getJSONObject(i);
                                        leadsource_sub_set.add(new Lead_Source_Sub(o.getString("_id"), o.getString("name"), Integer.valueOf(o.getString("status"))));
                                    }
                                    spinner_subsource.setAdapter(new Lead_Source_Sub_Adapter(Add_Lead.this, leadsource_sub_set));
                                    spinner_subsource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                            lead_sub_id = pos == 0 ? "" : leadsource_sub_set.get(pos).getId();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                        }
                                    });
                                    relative_spinner_sub.setVisibility(View.VISIBLE);
                                    break;
                                case "216":
                                    relative_spinner_sub.setVisibility(View.GONE);
                                    pDialog.dismissWithAnimation();
                                    break;
                                default:
                                    pDialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            pDialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Network Problem occurred", Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Adds the spinner's product as a removable row, unless it is the placeholder or already
     * added.
     */
    public void add_projects(View view) {
        if (item.equals("Select a Product")) {
            new SweetAlertDialog(Add_Lead.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Select a Product").setConfirmText("OK").show();
        } else if (arr_projects.contains(categoryId)) {
            new SweetAlertDialog(Add_Lead.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Product already added").setConfirmText("OK").show();
        } else {
            final View row = getLayoutInflater().inflate(R.layout.projects_row, myLayout3, false);
            myLayout3.addView(row);
            ((MyTextView) row.findViewById(R.id.texttitle)).setText(categoryId);
            ((MyTextView) row.findViewById(R.id.projects_txt)).setText(item);
            arr_projects.add(categoryId);
            ((ImageButton) row.findViewById(R.id.btnRemove)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    arr_projects.remove(((MyTextView) row.findViewById(R.id.texttitle)).getText().toString());
                    myLayout3.removeView(row);
                }
            });
        }
    }

    /**
     * Close date picker from today on; the date is kept as dd-MM-yyyy.
     */
    public void dateclick_lead(View view) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker v, int yr, int month, int day) {
                close_date = String.format("%02d-%02d-%d", day, month + 1, yr);
                date_txt.setText(close_date);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        picker.show();
    }

    /**
     * Save button: the checks of Edit_Lead.lead_send in the same order, then user_reg().
     */
    public void lead_send(View view) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        String phone = phno_txt.getText().toString();
        String email = email_txt.getText().toString();
        String value = leadval_txt.getText().toString();
        String warning = null;
        if (title_txt.getText().toString().isEmpty()) {
            warning = "Lead Title required";
        } else if (!value.isEmpty() && !value.trim().matches("^[1-9][0-9]*$")) {
            warning = "Enter a valid amount";
        } else if (!value.isEmpty() && close_date.isEmpty()) {
            warning = "Please Enter Close Date";
        } else if (item2.equals("Select Lead Source")) {
            warning = "Select Lead Source";
        } else if (relative_spinner_sub.getVisibility() == View.VISIBLE && lead_sub_id.isEmpty()) {
            warning = "Select Sub Source";
        } else if (contactnum_txt.getText().toString().isEmpty()) {
            warning = "Contact Name required";
        } else if (phone.isEmpty() && email.isEmpty()) {
            warning = getResources().getString(R.string.no_ph_no_email);
        } else if (!phone.isEmpty() && !Edit_Lead.isValidPhone(phone)) {
            warning = getResources().getString(R.string.valid_phone);
        } else if (!email.isEmpty() && !email.matches(emailPattern)) {
            warning = getResources().getString(R.string.valid_mail);
        } else if (arr_projects.isEmpty() && item.equals("Select a Product")) {
            warning = "Select a Product";
        } else if (!dv.isNetworkAvailable(getApplicationContext())) {
            warning = "No Internet Connection";
        }
        if (warning != null) {
            new SweetAlertDialog(Add_Lead.this, SweetAlertDialog.WARNING_TYPE).setTitleText(warning).setConfirmText("OK").show();
        } else {
            user_reg(phone, email);
        }
    }

    /**
     * POSTs the lead to ApiUrl.add_lead with the keys Edit_Lead sends to EditLead, less lead_id.
     * The product rows are sent, or the spinner's product when no row was added.
     */
    public void user_reg(String phone, String email) {
        JSONObject jo = new JSONObject();
        try {
            JSONArray products = new JSONArray();
            if (arr_projects.isEmpty()) {
                products.put(new JSONObject().put("id", categoryId));
            } else {
                for (String id : arr_projects) {
                    products.put(new JSONObject().put("id", id));
                }
            }
            RadioButton status = (RadioButton) findViewById(lead_status_rg.getCheckedRadioButtonId());
            jo.put("device_unique_id", dv.getunique_id());
            jo.put("org_code", dv.getorg_id());
            jo.put("timestamp", new DateUtils().getTimeStapp());
            jo.put("hashvalue", dv.gethash());
            jo.put("datetime", new DateUtils().CurrentDateTime());
            jo.put("title", title_txt.getText().toString());
            jo.put("description", desc_txt.getText().toString());
            jo.put("contact_person", contactnum_txt.getText().toString());
            jo.put("designation", design_txt.getText().toString());
            jo.put("organisation", cmpnyname_txt.getText().toString());
            jo.put("phone", phone);
            jo.put("email", email);
            jo.put("location", address.getText().toString());
            jo.put("products", products);
            jo.put("lead_source", leadsource_id);
            jo.put("leadsource_subcategory", lead_sub_id);
            jo.put("expected_target", leadval_txt.getText().toString());
            jo.put("expected_closedate", close_date);
            jo.put("lead_stage", "New");
            jo.put("lead_status", String.valueOf(status.getText()));
            jo.put("assign_to", "self");
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        LogUtils.d("SEND VALUE:::", jo.toString());

        dialog = new SweetAlertDialog(Add_Lead.this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        dialog.setTitleText("Loading");
        dialog.show();
        dialog.setCancelable(false);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().add_lead, jo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject res) {
                        LogUtils.d("JSON OBJECT RESPONSE", res.toString());
                        try {
                            String code = res.getString("response_code");
                            switch (code) {
                                case "200":
                                    dv.setAppValidity("valid");
                                    dialog.setTitleText(getResources().getString(R.string.success)).setContentText("Lead Added").setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            finish();
                                        }
                                    }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    break;
                                case "211":
                                    dialog.setTitleText("Oops..").setContentText("File Not supported").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;
                                case "210":
                                    dialog.setTitleText("Oops..").setContentText("Validation Errors").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;
                                case "230":
                                    dialog.setTitleText("Oops..").setContentText("Lead already Added").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;
                                case "203":
                                case "206":
                                    Add_Leave.blocked(Add_Lead.this, dialog, dv, code);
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
                }, Add_Leave.errorListener(Add_Lead.this, dialog));
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Phone number from the contacts: asks for READ_CONTACTS, then picks a number.
     */
    public void contact_lookup(View view) {
        new SweetAlertDialog(this).setTitleText("Select a Number").setContentText("Choose from").setConfirmText("Contacts")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_ASK_PERMISSIONS);
                        } else {
                            pickContact();
                        }
                    }
                }).show();
    }

    private void pickContact() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact();
            } else {
                Toast.makeText(this, "Contact access denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_CONTACTS && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Cursor c = getContentResolver().query(data.getData(), new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    phno_txt.setText(c.getString(0));
                }
                c.close();
            }
        }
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
