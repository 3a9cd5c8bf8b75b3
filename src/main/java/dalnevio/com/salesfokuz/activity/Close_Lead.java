/*
 * Runs the screen where a user closes a lead as either completed, with a list of products and
 * amounts, or failed, with only a review. The lead's id, product and stage come from a "lead"
 * bundle in the launching intent. Products are loaded from the local DatabaseHandler into a
 * searchable spinner; add_product validates the amount and appends one row view per product to
 * myLayout, keeping their titles in arr. send_close_lead reads those rows back into a JSON array,
 * validates by status, and sendData posts everything with Volley, turning one progress dialog into
 * a success or error dialog. Connectivity callbacks and onResume manage a shared no-internet
 * dialog and start the OfflineDB service.
 */
package dalnevio.com.salesfokuz.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.adapter.Spinner_product;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.manager.AboutUs;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.MyClass;
import dalnevio.com.salesfokuz.receiver.ConnectivityReceiver;
import dalnevio.com.salesfokuz.services.OfflineDB;
import dalnevio.com.salesfokuz.spinner.ProductListener;
import dalnevio.com.salesfokuz.spinner.ProductSpinnerSearch;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;

/**
 * Implements the connectivity listener so AppController can call onNetworkConnectionChanged once
 * onResume has registered this instance.
 */
public class Close_Lead extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener{

    Intent inc;
    ImageView img;
    MyTextView tv;
    ProductSpinnerSearch spinnerCustom;
    LinearLayout myLayout,sp_linear;
    TextInputEditText desc;
    Datavalues dv;
    EditText amount_edittext;
    Button close_lead,send;
    DatabaseHandler db;
    /**
     * achieved holds the title of the last product picked in the spinner, and item and categoryId
     * hold its id. status is the text of the checked radio button, and pk_id is the lead id sent
     * to the server.
     */
    String achieved,review,item,categoryId,status,pk_id,product,lead_stage;
    /**
     * Its positions match the spinner's item order, so the selection listener can read the chosen
     * product by index.
     */
    ArrayList<MyClass> categories_set;
    SweetAlertDialog pDialog,no_internet;
    TextView text,achievedet,texttile;
    JSONObject jobj1;
    FloatingActionButton add_layout;
    RadioButton activity_status_but;
    RadioGroup lead_status_rg;
    CountDownTimer timer;
    TextInputLayout amount_et;
    MenuItem menuitem;
    MyClass my1;
    /**
     * Titles of the products currently shown as rows; used to reject a second row for the same
     * product.
     */
    ArrayList<String> arr;
    /**
     * Rebuilt on every submit, so it only ever holds the rows present at the last tap.
     */
    JSONArray jarry;
    /**
     * elapsedRealtime of the last accepted submit. It starts at 0 so the first tap passes the
     * one-second check.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.close_lead);
        SpannableString s = new SpannableString("Close Lead");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The caller must supply a "lead" bundle extra. If it is missing, b is null and the next
        // line throws.
        inc = getIntent();
        Bundle b = inc.getBundleExtra("lead");
        pk_id = b.getString("pk_id");
        product = b.getString("product");
        lead_stage = b.getString("lead_stage");
        // Must run before the listeners below, because it binds add_layout and lead_status_rg.
        // Before that call they are still null.
        resmapp();

        add_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                add_product();
            }
        });
       // The first radio shows the product picker, add button, rows and amount field, and the
       // second hides them. Hiding myLayout also makes send_close_lead skip building achievements,
       // because it checks that layout's visibility.
       lead_status_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radioButton_close_lead){
                    sp_linear.setVisibility(View.VISIBLE);
                    add_layout.setVisibility(View.VISIBLE);
                    myLayout.setVisibility(View.VISIBLE);
                    amount_et.setVisibility(View.VISIBLE);
                }else if(checkedId == R.id.radioButton2_close_lead){
                    sp_linear.setVisibility(View.GONE);
                    add_layout.setVisibility(View.GONE);
                    myLayout.setVisibility(View.GONE);
                    amount_et.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Binds the views, resets the row bookkeeping (arr, jobj1, jarry), creates the helpers and
     * dialogs, fills the spinner, and picks the amount hint. Any existing no_internet dialog is
     * dismissed before a fresh one replaces it.
     */
    public void resmapp() {
            if(no_internet!=null){
                no_internet.dismiss();
            }
            no_internet=new SweetAlertDialog(Close_Lead.this, SweetAlertDialog.WARNING_TYPE);
        spinnerCustom = (ProductSpinnerSearch) findViewById(R.id.spinner_close_lead);
        amount_et = (TextInputLayout)findViewById(R.id.linear_6_close_lead);
        myLayout = (LinearLayout) findViewById(R.id.linearLayoutForm);
        amount_edittext = (EditText) findViewById(R.id.product_amount);
        add_layout = (FloatingActionButton) findViewById(R.id.add_product);
        close_lead = (Button) findViewById(R.id.exp_add_close_lead);
        lead_status_rg=(RadioGroup)findViewById(R.id.radiogroup_close_lead);
        desc=(TextInputEditText) findViewById(R.id.linear_7_close_lead);
        sp_linear=(LinearLayout)findViewById(R.id.linear_4_close_lead);
        arr = new ArrayList<>();
        jobj1 = new JSONObject();
        jarry = new JSONArray();

        // Both helpers are built on the application context, so they do not hold a reference to
        // this activity.
        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        pDialog = new SweetAlertDialog(Close_Lead.this, SweetAlertDialog.PROGRESS_TYPE);
        // Must come after db and spinnerCustom are assigned, since it reads products from the
        // database and sets the adapter on that spinner.
        initCustomSpinner();

        // A target type of "Number" gives the hint "Unit", and any other value gives "Amount".
        // add_product instead checks for "Money", so a "Number" target gets the "Enter a Number"
        // message.
        if(dv.getTarget_type().equals("Number")){
            amount_et.setHint("Unit");
        }else{
            amount_et.setHint("Amount");
        }

    }
    /**
     * Pairs the two database lists by position into MyClass(id, title) entries. It relies on
     * getproducts_name and getproducts_id returning the same products in the same order and
     * length.
     */
    private void initCustomSpinner() {

        categories_set = new ArrayList<>();
        List<String> Spinner_array  = db.getproducts_name();
        List<String> Spinner_array_id  = db.getproducts_id();

        if(Spinner_array!=null) {
            for (int i = 0; i < Spinner_array.size(); i++) {
                if (Spinner_array_id != null) {
                    my1 = new MyClass(Spinner_array_id.get(i), Spinner_array.get(i));
                }
                categories_set.add(i, my1);
            }
        }

        Spinner_product customAdapter = new Spinner_product(Close_Lead.this,categories_set);
        spinnerCustom.setAdapter(customAdapter);
        // The lead's product is looked up in the name list, whose order matches categories_set, so
        // its index is also its position in the spinner.
        int selecteed_item = Spinner_array.indexOf(product);
        spinnerCustom.setSelection(selecteed_item);

        // Registers the selection callback. Each time the selection changes, achieved, item and
        // categoryId are refreshed from the chosen entry.
        spinnerCustom.setItems(categories_set, 0, new ProductListener() {

            @Override
            public void onItemsSelected(List<MyClass> items) {
                // items is indexed like categories_set, so the same i picks the entry. If several
                // items are flagged as selected, the last one in the list wins.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        MyClass items1 = categories_set.get(i);
                        categoryId = items1.getId();
                        System.out.println("Item::" + categoryId);
                        item = items1.getId();
                        achieved = items1.getTitle();
                    }
                }
            }
        });
    }
    /**
     * Checks run in a fixed order: placeholder title, duplicate product, empty amount, zero
     * amount, and only then a row is appended. For example, "0.00" parses to 0.0 and is rejected
     * with "Please enter a valid amount", while "5" adds a row showing 5.
     */
    public void add_product(){
        // A title equal to "Select a Product" is treated as no choice made.
        if(achieved.equals("Select a Product")){
            new SweetAlertDialog(Close_Lead.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Select a Product")
                    .setConfirmText("OK")
                    .show();
        }else if(arr.contains(achieved)){
            new SweetAlertDialog(Close_Lead.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Product already added")
                    .setConfirmText("OK")
                    .show();
        }else {

            LogUtils.d("1");
            LinearLayout as = (LinearLayout) findViewById(R.id.rowdetail);
            LogUtils.d("2");

            // An empty amount gets a message that depends on the target type: "Money" asks for an
            // amount, and any other type asks for a number.
            if (amount_et.getEditText().getText().toString().equals("")||amount_et.getEditText().getText().toString().isEmpty() ){
                if(dv.getTarget_type().equals("Money")){
                    new SweetAlertDialog(Close_Lead.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Enter amount")
                            .setConfirmText("OK")
                            .show();
                }else{
                    new SweetAlertDialog(Close_Lead.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Enter a Number")
                            .setConfirmText("OK")
                            .show();
                }
            }
        else if (Add_achievements.isZeroOrInvalid(amount_et.getEditText().getText().toString()) || amount_et.getEditText().getText().toString().equals("0")) {
                LogUtils.d("ZERO");
                if (dv.getTarget_type().equals("Money")) {
                    new SweetAlertDialog(Close_Lead.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Please enter a valid amount")
                            .setConfirmText("OK")
                            .show();
                } else {
                    new SweetAlertDialog(Close_Lead.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Please enter a valid amount")
                            .setConfirmText("OK")
                            .show();
                }
            } else {
                // The submit button becomes visible once at least one row exists. The delete
                // handler below hides it again when the last row is removed.
                close_lead.setVisibility(View.VISIBLE);
                LogUtils.d("3");
                // The parent is passed only for layout params (attachToRoot is false), and the row
                // is attached explicitly on the next step.
                final View hiddenInfo = getLayoutInflater().inflate(R.layout.row, myLayout, false);

                LogUtils.d("4");

                myLayout.addView(hiddenInfo);
                LogUtils.d("5");

                // Each row holds three TextViews: editDescricao for the product title, texttitle
                // for the product id, and accomblished_txt for the amount. send_close_lead reads
                // rows back by these same ids, so the row layout and both methods must stay in
                // step.
                text = (TextView) hiddenInfo.findViewById(R.id.editDescricao);
                LogUtils.d("6");

                texttile = (TextView) hiddenInfo.findViewById(R.id.texttitle);
                LogUtils.d("7");

                final ImageButton deletar = (ImageButton) hiddenInfo.findViewById(R.id.btnRemove);
                LogUtils.d("8");

                achievedet = (TextView) hiddenInfo.findViewById(R.id.accomblished_txt);
                LogUtils.d("9");

                text.setText(achieved);
                LogUtils.d("10");

                texttile.setText(item);
                LogUtils.d("11");

                achievedet.setText(amount_et.getEditText().getText().toString());
                LogUtils.d("12");

                // Recorded so the duplicate check above can see it. The delete handler removes the
                // same string.
                arr.add(achieved);
                LogUtils.d("pressed");
                hideKeyboard();
                // Clears the product_amount field. send_close_lead treats any text left in it as a
                // product not yet added to the list.
                amount_edittext.setText("");

                deletar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        System.out.println("TEXT IS" + ((TextView) hiddenInfo.findViewById(R.id.editDescricao)).getText().toString());
                        // The title is read from this row's own view because the text field points
                        // to whichever row was added last.
                        String a = ((TextView) hiddenInfo.findViewById(R.id.editDescricao)).getText().toString();
                        myLayout.removeView(hiddenInfo);
                        arr.remove(a);
                        LogUtils.d("TEXTVIEW", text.getText().toString());
                        LogUtils.d("view", String.valueOf(hiddenInfo.findViewById(R.id.editDescricao)));
                        // Once no rows remain, the submit button is hidden again.
                        int count = myLayout.getChildCount();
                        if (count == 0) {
                            close_lead.setVisibility(View.GONE);
                        }

                    }
                });
            }
        }
    }

    /**
     * Does nothing when no view has focus.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Submits the form. A radio button must be checked: getCheckedRadioButtonId returns -1
     * otherwise, and findViewById then finds no RadioButton to read the status from.
     */
    public void send_close_lead(View v){
        // Taps less than one second apart are ignored. For example, an accepted tap at 5000 ms
        // followed by a tap at 5600 ms gives a 600 ms gap, which is rejected. The time is stored
        // only for accepted taps, so rejected taps do not extend the window.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        jarry = new JSONArray();
        mLastClickTime = SystemClock.elapsedRealtime();
        int selectedIdd = lead_status_rg.getCheckedRadioButtonId();
        activity_status_but = (RadioButton) findViewById(selectedIdd);
        status = String.valueOf(activity_status_but.getText());
        LogUtils.d(status);
        review = desc.getText().toString();
        ArrayList<String> cart_value = new ArrayList<>();

        LogUtils.d(String.valueOf(myLayout.getChildCount()));
        System.out.println("Layout value"+String.valueOf(myLayout.getChildCount()));

        // Reads every row back in order. Each child must be a LinearLayout that contains the three
        // ids set in add_product. cart_value collects amounts whether or not the rows are shown,
        // but JSON objects are added only while myLayout is visible. For example, two visible rows
        // give jarry two objects, each with product, achievement and product_id.
        for (int j = 0; j < myLayout.getChildCount(); j++) {
            LinearLayout row = (LinearLayout) myLayout.getChildAt(j);
            achievedet = (TextView) row.findViewById(R.id.accomblished_txt);
            text = (TextView) row.findViewById(R.id.editDescricao);
            texttile=(TextView) row.findViewById(R.id.texttitle);
            cart_value.add(achievedet.getText().toString());
            System.out.println("Amount:::" + cart_value.get(j));
            if(myLayout.getVisibility()==View.VISIBLE) {
                JSONObject json = new JSONObject();
                try {
                    json.put("product", text.getText().toString());
                    json.put("achievement", achievedet.getText().toString());
                    json.put("product_id",texttile.getText().toString());
                    jarry.put(json);
                    jobj1.put("achievements", jarry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            LogUtils.d("JSON:::Array" + jobj1);
        }

        // The status text must exactly match "Completed" or "Failed". Any other radio label falls
        // through and nothing is sent.
        switch (status){
            case "Completed":
                // For Completed the checks run in this order: no rows and an empty amount field,
                // then text still in the amount field, then an empty review, then no rows. Only
                // when all pass does the form get sent.
                if (amount_edittext.getText().toString().isEmpty()&&cart_value.isEmpty()){
                    // This local dialog is separate from the field pDialog that sendData and the
                    // network callbacks use.
                    SweetAlertDialog pDialog = new SweetAlertDialog(Close_Lead.this, SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("Please add a product");
                    pDialog.setConfirmText("OK");
                    pDialog.show();
                }else if (!amount_edittext.getText().toString().isEmpty()){
                    SweetAlertDialog pDialog = new SweetAlertDialog(Close_Lead.this, SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("Please add " +achieved + " to the cart");
                    pDialog.setConfirmText("OK");
                    pDialog.show();

                } else if(review.equals("")||review.isEmpty()){
                    SweetAlertDialog pDialog = new SweetAlertDialog(Close_Lead.this, SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("Add Review");
                    pDialog.setConfirmText("OK");
                    pDialog.show();

                }
                else if(cart_value.isEmpty()){
                    if(dv.getTarget_type().equals("Money")){
                        new SweetAlertDialog(Close_Lead.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Enter amount")
                                .setConfirmText("OK")
                                .show();
                    }else{
                        new SweetAlertDialog(Close_Lead.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Enter a Number")
                                .setConfirmText("OK")
                                .show();
                    }

                }else{
                    sendData();
                }
                break;
            case "Failed":
                // Failed needs only a review. Any rows present are ignored unless myLayout was
                // visible when the array was built.
                if(review.equals("")||review.isEmpty()){
                    SweetAlertDialog pDialog = new SweetAlertDialog(Close_Lead.this, SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("Add Review");
                    pDialog.setConfirmText("OK");
                    pDialog.show();

                }else{
                    sendData();
                }
                break;
        }
    }
    /**
     * Replaces the field pDialog with a non-cancelable progress dialog. The response callbacks
     * later turn this same dialog into a success or error dialog with changeAlertType, so no
     * second dialog appears.
     */
    void sendData(){
              pDialog= new SweetAlertDialog(Close_Lead.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Loading...");
            pDialog.show();
            pDialog.setCancelable(false);
            if (dv.isNetworkAvailable(getApplicationContext())) {
                final JSONObject json = new JSONObject();

                try {

                    // The request carries the org code, hash and device id from Datavalues, plus
                    // the status, review, lead id and the achievements array built by the last
                    // send_close_lead.
                    json.put("org_code", dv.getorg_id());
                    json.put("hashvalue", dv.gethash());
                    json.put("device_unique_id", dv.getunique_id());
                    json.put("timestamp", new DateUtils().getTimeStapp());
                    json.put("status", status);
                    json.put("feedback", review);
                    json.put("lead_id", pk_id);
                    json.put("achievements", jarry);
                    json.put("datetime", new DateUtils().CurrentDateTime());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Volley posts to base_url plus completelead and delivers both callbacks on the
                // main thread, so they can update the dialog directly.
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.POST,
                        new ApiUrl().base_url + new ApiUrl().completelead, json, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response is" + response);
                        try {
                            System.out.println("response code" + response.getString("response_code"));
                            // response_code is compared as a string. If the key is missing,
                            // getString throws, and the catch below shows the generic error.
                            if (response.getString("response_code").equals("200")) {

                                arr.clear();

                                // The later setContentText call replaces the earlier one, so the
                                // dialog shows "Lead Closed". Confirming dismisses it and finishes
                                // the activity.
                                pDialog.setTitleText("Success!")
                                        .setContentText(getResources().getString(R.string.success))
                                        .setContentText("Lead Closed")
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                                finish();
                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);


                            } else if (response.getString("response_code").equals("210")) {
                                pDialog.setTitleText("Oops..")
                                        .setContentText("Validation Error,Something went wrong!")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            } else if (response.getString("response_code").equals("216")) {
                                pDialog.setTitleText("Oops..")
                                        .setContentText("Meeting not found!")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            } else if (response.getString("response_code").equals("214")) {
                                pDialog.setTitleText("Meeting Ongoing")
                                        .setContentText("Punch out the ongoing meeting")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            } else if (response.toString().equals("") || response.toString().equals("null")) {
                                pDialog.setTitleText("Oops..")
                                        .setContentText(getResources().getString(R.string.error_occ))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            } else {
                                pDialog.setTitleText("Oops..")
                                        .setContentText(getResources().getString(R.string.error_occ))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.setTitleText("Oops..")
                                    .setContentText(getResources().getString(R.string.error_occ))
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("error", "Error: " + error.getMessage());
                        Log.e("inside error response", "rchd error response");
                        pDialog.setTitleText("Oops..")
                                .setContentText(getResources().getString(R.string.error_occ))
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                });

                Log.e("Login request", "jsont " + jsonObjReq);
                AppController.getInstance().addToRequestQueue(jsonObjReq);

            } else {
                // When offline, nothing is sent or queued: the progress dialog closes and only a
                // warning is shown.
                pDialog.dismiss();
                new SweetAlertDialog(Close_Lead.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("No Internet Connection!")
                        .setConfirmText("OK")
                        .show();

            }


    }
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        nointernet(isConnected);
    }

    /**
     * When connected, starts the OfflineDB service only if it is not already running and the
     * database holds stored locations, then swaps in a fresh no_internet dialog. When
     * disconnected, closes the progress dialog and shows the no-internet warning.
     */
    public void nointernet(boolean isConnected) {
        if (isConnected) {
            if (!isMyServiceRunning(OfflineDB.class)) {
                LogUtils.d("Connected to Internet");
                List<dalnevio.com.salesfokuz.pojo.Location> contacts = db.getAllLocations();

                if (contacts.isEmpty()) {
                    LogUtils.d("DATABASE", "Empty");

                } else {
                    Intent inta = new Intent(getBaseContext(), OfflineDB.class);
                    startService(inta);
                }
            } else {
                LogUtils.d("Service already running");

            }
            if(no_internet!=null&&no_internet.isShowing()){
                no_internet.dismiss();
            }
            // A new dialog is created so the next disconnect shows a fresh instance instead of
            // reusing a dismissed one.
            no_internet=new SweetAlertDialog(Close_Lead.this, SweetAlertDialog.WARNING_TYPE);

        } else {
            if(pDialog!=null) {
                pDialog.dismiss();
                // If the plain dismiss left the dialog showing, the animated dismiss is tried as
                // well.
                if(pDialog.isShowing())
                    pDialog.dismissWithAnimation();
            }
            if(no_internet!=null){
                no_internet.dismiss();
                no_internet.setTitleText("No Internet Connection")
                        .setConfirmText("OK")
                        .show();
            }
        }
    }
    @Override
    protected void onResume() {

        // Registers for connectivity callbacks on every resume, then shows the no-internet warning
        // if the device is offline right now.
        AppController.getInstance().setConnectivityListener(this);
        if (dv.isNetworkAvailable(this)) {
           if(no_internet!=null &&no_internet.isShowing()){
                no_internet.dismiss();
            }
        } else {
            if(no_internet!=null)
            no_internet.dismiss();
            no_internet=new SweetAlertDialog(Close_Lead.this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection")
                    .setConfirmText("OK")
                    .show();
        }

        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // pDialog is always assigned by resmapp in onCreate, so it is non-null here.
        pDialog.dismiss();
        super.onDestroy();
    }
    /**
     * Compares the given class name with the component class name of each running service the
     * ActivityManager reports.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Puts a badge view on the msg menu item. The stored message count is parsed as an int to
        // fill it, and tapping the badge opens Messages_notifications.
        getMenuInflater().inflate(R.menu.main, menu);
        menuitem = menu.findItem(R.id.msg);
        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        img = (ImageView)notifCount.findViewById(R.id.image_view);
        tv = (MyTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);

        LogUtils.d("count", new Datavalues(getApplicationContext()).get_set_msg_count());
        updateHotCount(Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count()));

        LogUtils.d("i am here0");
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(intent);
            }
        });

        return true;
    }

    /**
     * Returns early if the menu, and so tv, is not created yet. A count of 0 hides the badge,
     * anything above 9 shows "9+", and any other value is shown as is. For example, 12 shows "9+"
     * and 3 shows "3".
     */
    public void updateHotCount(final int new_hot_number) {
        LogUtils.d("i am here1", String.valueOf(new_hot_number));
        if (tv == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (new_hot_number == 0) {
                    tv.setVisibility(View.INVISIBLE);
                    LogUtils.d("i am here2", String.valueOf(new_hot_number));
                } else if(new_hot_number>9){
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("9+");
                    LogUtils.d("i am here3", String.valueOf(new_hot_number));
                }else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(Integer.toString(new_hot_number));
                    LogUtils.d("i am here3", String.valueOf(new_hot_number));
                }
            }
        }); }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home and the message item both finish this activity; the message item first opens
        // Messages_notifications. Every branch still falls through to the superclass call.
        if (id == android.R.id.home) {
            finish();
        }
        else if(id==R.id.ratethisapp){
            RateThisApp.showRateDialog(this);
        }
        else if(id==R.id.panicbell){
            alertdialog();
        }else if (id == R.id.msg) {

            Intent inte = new Intent(getApplicationContext(), Messages_notifications.class);
            startActivity(inte);
            finish();
        }
        else if (id == R.id.aboutus) {
            AboutUs aboutus = new AboutUs(this);
            aboutus.getAlert();
        }
        return super.onOptionsItemSelected(item);

    }
    /**
     * Shows a panic dialog with a three-second countdown that updates once per second. If the user
     * taps Dismiss, the timer is cancelled, so onFinish never calls panic_alert. Otherwise
     * panic_alert is called when the countdown ends.
     */
    public void alertdialog(){
        final SweetAlertDialog noButtonDialog = new SweetAlertDialog(Close_Lead.this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        timer.cancel();
                        sDialog.dismissWithAnimation();
                    }
                });
        noButtonDialog.show();
        timer=new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 2400 ms left is shown as "00:2".
                noButtonDialog.setContentText("Alert have been send in 00:"+millisUntilFinished/1000);
            }

            @Override
            public void onFinish() {
                try {
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                System.out.println("DATA SENT");
                noButtonDialog.dismissWithAnimation();
            }
        }.start();
    }
}
