/*
 * Lets a user record sales achievements against one lead. Products are picked from a searchable
 * spinner filled from the local database, each is paired with an amount and added as a removable
 * row, and the rows are then posted together to the server. onCreate reads the lead id from the
 * launching intent. onResume rebuilds shared state, refills the spinner and wires the add button,
 * so the spinner callback sets achieved, item and categoryId before add_product reads them.
 * add_product turns the current selection and amount into a row in myLayout and records its title
 * in arr; send_add_achievements reads those rows back into a JSON array and hands off to sendData,
 * which shows a progress dialog and turns it into the result. The activity also listens for
 * connectivity changes to show a warning and to start the offline sync service when stored
 * locations are waiting.
 */
package dalnevio.com.salesfokuz.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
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

public class Add_achievements extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    MyClass my1;
    MyTextView tv;
    Intent inc;
    DatabaseHandler db;
    /**
     * _id holds the lead's pk_id from the launching intent and is sent as lead_id. The spinner
     * callback sets achieved to the product title and both item and categoryId to its id.
     */
    String _id, lead_stage,categoryId, item, achieved,product, pk_id, back;
    ImageView img;
    MenuItem menuitem;
    JSONObject jobj1;
    LinearLayout myLayout;
    Button add_sales;
    EditText amount_edittext;
    FloatingActionButton add;
    TextView achievedet, text, texttile;
    /**
     * Holds one JSON object per row; it is rebuilt from the rows on every submit and placed into
     * the request body by sendData.
     */
    JSONArray jarry;
    /**
     * Titles of the products currently shown as rows; add_product uses it to reject a second add
     * of the same product, and each row's remove button takes its title out again.
     */
    ArrayList<String> arr;
    Datavalues dv;
    ArrayList<MyClass> categories_set;
    ProductSpinnerSearch spinnerCustom;
    CountDownTimer timer;
    SweetAlertDialog pDialog, no_internet;
    /**
     * Time of the last accepted submit tap in elapsedRealtime milliseconds; starting at zero lets
     * the first tap through.
     */
    private long mLastClickTime=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_achievements);
        SpannableString s = new SpannableString("Add Sales");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        inc = getIntent();
        // The launching intent must carry a bundle under "lead" with pk_id, which becomes the
        // lead_id of the submitted request.
        Bundle b = inc.getBundleExtra("lead");
        _id = b.getString("pk_id");

        lead_stage=b.getString("lead_stage");

        // Both calls are repeated in onResume, so the views and helpers are set up again before
        // the screen is shown.
        init();
        resmapp();
    }

    /**
     * Creates fresh helper objects and empty collections, keeping the row list and progress dialog
     * once they exist. Any warning dialog that is still open is
     * dismissed before being replaced, so the old one is not left on screen.
     */
    public void init() {
        if (arr == null)
            arr = new ArrayList<>();
        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        if (pDialog == null)
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        jobj1 = new JSONObject();
        jarry = new JSONArray();
        if (no_internet != null)
            no_internet.dismiss();
        no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
    }

    /**
     * Binds the form views and sets the amount hint from the stored target type: "Money" gives
     * "Amount" and any other value gives "Number".
     */
    public void resmapp() {
        spinnerCustom = findViewById(R.id.spinner_product);
        myLayout = findViewById(R.id.linearLayoutForm);
        amount_edittext = findViewById(R.id.product_value_edittext);
        add = findViewById(R.id.add_product);
        add_sales = findViewById(R.id.exp_add_close_lead);
        if (dv.getTarget_type().equals("Money"))
            amount_edittext.setHint("Amount");
        else
            amount_edittext.setHint("Number");
    }

    /**
     * Builds the spinner items by pairing product ids and names from the database position by
     * position, so both lists must come back in the same order and with the same length.
     */
    private void initCustomSpinner() {

        categories_set = new ArrayList<>();
        List<String> data = db.getproducts_name();
        List<String> data1 = db.getproducts_id();


        if (data != null) {

            for (int i = 0; i < data.size(); i++) {
                if (data1 != null)
                    my1 = new MyClass(data1.get(i), data.get(i));
                categories_set.add(i, my1);
            }
        }

        Spinner_product customAdapter = new Spinner_product(Add_achievements.this, categories_set);
        spinnerCustom.setAdapter(customAdapter);

        spinnerCustom.setSelection(data.indexOf(product));
        // The callback scans the selection flags and copies the id and title of each flagged entry
        // from categories_set at the same index, so the last flagged entry wins. It relies on the
        // items list having the same order as categories_set.
        spinnerCustom.setItems( categories_set,0,new ProductListener() {
            @Override
            public void onItemsSelected(List<MyClass> items) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        MyClass myclass = categories_set.get(i);

                        categoryId = myclass.getId();
                        item = myclass.getId();
                        achieved = myclass.getTitle();

                    }
                }
            }

        });


    }

    /**
     * Checks run in a fixed order: placeholder selection, duplicate product, empty amount, then
     * zero amount. Only when all of them pass is a row inflated and the field cleared, so one tap
     * adds at most one row.
     */
    public void add_product() {
        if (achieved.equals("Select a Product")) {
            new SweetAlertDialog(Add_achievements.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Select a Product").setConfirmText("OK").show();
        } else if (arr.contains(achieved)) {
            new SweetAlertDialog(Add_achievements.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Product already added").setConfirmText("OK").show();
        } else {
            LogUtils.d("1");
            LinearLayout ly = findViewById(R.id.rowdetail);
            LogUtils.d("2");

            if (amount_edittext.getText().toString().equals("") || amount_edittext.getText().toString().isEmpty()) {
                if (dv.getTarget_type().equals("Money"))
                    new SweetAlertDialog(Add_achievements.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Enter amount").setConfirmText("OK").show();
                else
                    new SweetAlertDialog(Add_achievements.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Enter a Number").setConfirmText("OK").show();

            } else if (isZeroOrInvalid(amount_edittext.getText().toString()) || amount_edittext.getText().toString().equals("0")) {
                // Reached when the amount parses to zero or does not parse, so "0.00" is rejected the same way as
                // "0"; both target types get the same message.
                LogUtils.d("ZERO");
                if (dv.getTarget_type().equals("Money"))
                    new SweetAlertDialog(Add_achievements.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Please enter a valid amount").setConfirmText("OK").show();
                else
                    new SweetAlertDialog(Add_achievements.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Please enter a valid amount").setConfirmText("OK").show();
            } else {
                // The submit button is shown once a row exists, and the remove handler hides it
                // again when the last row is gone.
                add_sales.setVisibility(View.VISIBLE);
                LogUtils.d("3");

                // The row is inflated with attachToRoot false and then added explicitly, so it
                // joins myLayout exactly once. send_add_achievements later reads each row back
                // through the same three view ids.
                final View hiddenInfo = getLayoutInflater().inflate(R.layout.row, myLayout, false);
                LogUtils.d("4");
                myLayout.addView(hiddenInfo);

                LogUtils.d("5");
                text = hiddenInfo.findViewById(R.id.editDescricao);
                LogUtils.d("6");
                texttile = hiddenInfo.findViewById(R.id.texttitle);
                LogUtils.d("7");
                ImageButton btnRemove = hiddenInfo.findViewById(R.id.btnRemove);
                LogUtils.d("8");
                achievedet = hiddenInfo.findViewById(R.id.accomblished_txt);
                LogUtils.d("9");

                // The row's text views hold the product title, its id and the entered amount. They
                // are the only copy of the row data that gets submitted.
                text.setText(achieved);
                LogUtils.d("10");
                texttile.setText(item);
                LogUtils.d("11");
                achievedet.setText(amount_edittext.getText().toString());
                LogUtils.d("12");

                // Recording the title here is what makes a second add of the same product hit the
                // duplicate warning.
                arr.add(achieved);
                LogUtils.d("pressed");
                amount_edittext.setText("");
                hideKeyboard();

                btnRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        System.out.println("TEXT IS" + (((TextView) hiddenInfo.findViewById(R.id.editDescricao))).getText().toString());
                        // The title is read from this row's own view rather than the shared text
                        // field, because text points at whichever row was inflated last.
                        final String t = ((TextView) hiddenInfo.findViewById(R.id.editDescricao)).getText().toString();
                        myLayout.removeView(hiddenInfo);
                        // ArrayList.remove drops the first equal title, which belongs to this row
                        // because a title already in arr is refused by add_product.
                        arr.remove(t);

                        LogUtils.d("TEXTVIEW", text.getText().toString());
                        LogUtils.d("view", String.valueOf(hiddenInfo.findViewById(R.id.editDescricao)));
                        if (myLayout.getChildCount() == 0)
                            add_sales.setVisibility(View.GONE);

                    }
                });

            }
        }

    }

    static boolean isZeroOrInvalid(String s) {
        try {
            return Float.parseFloat(s) * 1 == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Hides the soft keyboard from whichever view holds focus; nothing happens when no view is
     * focused.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Used as a click handler that takes a View. It collects every row into jarry and then decides
     * whether to submit, warn about an unadded entry, or warn that the list is empty.
     */
    public void send_add_achievements(View view) {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        // For example, a tap at 5000 ms is accepted, and a second tap at 5600 ms returns early
        // because 600 is under 1000.
        mLastClickTime = SystemClock.elapsedRealtime();
        ArrayList<String> ach = new ArrayList<>();
        // A new array on each attempt keeps rows from an earlier attempt from being sent twice.
        jarry = new JSONArray();
        LogUtils.d(String.valueOf(myLayout.getChildCount()));
        for (int i = 0; i < myLayout.getChildCount(); i++) {
            // Each child of myLayout is treated as a LinearLayout row holding the three text views
            // filled in by add_product.
            LinearLayout buttonLayout = (LinearLayout) myLayout.getChildAt(i);
            achievedet = buttonLayout.findViewById(R.id.accomblished_txt);
            text = buttonLayout.findViewById(R.id.editDescricao);
            texttile = buttonLayout.findViewById(R.id.texttitle);
            // ach collects an amount for every row, whatever the container's visibility, so the
            // empty check below still sees the rows.
            ach.add(achievedet.getText().toString());
            // Row objects are only built while the form container is visible.
            if (myLayout.getVisibility() == View.VISIBLE) {
                JSONObject innerObject = new JSONObject();
                try {
                    innerObject.put("product", text.getText().toString());
                    innerObject.put("achievement", achievedet.getText().toString());
                    innerObject.put("product_id", texttile.getText().toString());
                    jarry.put(innerObject);
                    jobj1.put("achievements", jarry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            LogUtils.d("JSON:::Array" + jobj1);
        }

        // A non-empty amount field means an amount was typed but its product was not yet added as
        // a row, so the user is asked to add it first. With an empty field and no rows there is
        // nothing to send.
        if (!amount_edittext.getText().toString().isEmpty())
            new SweetAlertDialog(Add_achievements.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Please add " + achieved + " to the cart").setConfirmText("OK").show();
        else if (amount_edittext.getText().toString().isEmpty() && ach.isEmpty())
            new SweetAlertDialog(Add_achievements.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Please add a product").setConfirmText("OK").show();
        else
            sendData();
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then either posts the payload or, when
     * offline, replaces it with a warning. The same dialog instance is later turned into the
     * success or error message.
     */
    void sendData() {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);

        if (dv.isNetworkAvailable(getApplicationContext())) {
            // The body carries the organisation code, hash value and device id from stored values,
            // plus the lead id, the rows in jarry and the current time from DateUtils.
            final JSONObject jobject = new JSONObject();
            try {

                jobject.put("org_code", dv.getorg_id());
                jobject.put("hashvalue", dv.gethash());
                jobject.put("device_unique_id", dv.getunique_id());
                jobject.put("lead_id", _id);
                jobject.put("achievements", jarry);
                jobject.put("datetime", new DateUtils().CurrentDateTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().add_achievements, jobject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The response_code string picks the message. 200 shows success and
                        // finishes the activity after OK; 210, 216 and 214 show their own errors;
                        // any other non-empty response shows the generic error.
                        if (response.getString("response_code").equals("200")) {
                            // Clearing arr resets the duplicate check, while the rows themselves
                            // stay in myLayout.
                            arr.clear();
                            pDialog.setTitleText("Success!")
                                    .setContentText(getResources().getString(R.string.success))
                                    .setContentText("Sales Added").setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    // The activity closes only after the user confirms, so the
                                    // success message stays visible until then.
                                    finish();
                                }
                            }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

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
                        } else if (!response.toString().equals("") && !response.toString().equals("null")) {
                            pDialog.setTitleText("Oops..")
                                    .setContentText(getResources().getString(R.string.error_occ))
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        } else {
                            pDialog.setTitleText("Oops..")
                                    .setContentText(getResources().getString(R.string.error_occ))
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }
                    } catch (JSONException e) {
                        // A response without response_code makes getString throw, so it lands here
                        // and shows the generic error.
                        e.printStackTrace();
                        pDialog.setTitleText("Oops..")
                                .setContentText(getResources().getString(R.string.error_occ))
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures and HTTP errors reported by Volley also reuse the progress
                    // dialog, as a generic error.
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    pDialog.setTitleText("Oops..")
                            .setContentText(getResources().getString(R.string.error_occ))
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
            });
            Log.e("Login request", "jsont " + jsonobj);
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonobj);

        } else {
            // When offline, the progress dialog is closed and a separate warning is shown, and no
            // request is queued.
            pDialog.dismiss();
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("No Internet Connection!").setConfirmText("OK").show();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu and replaces the msg item with a custom view that holds an icon and a
        // count badge.
        getMenuInflater().inflate(R.menu.main, menu);
        menuitem = menu.findItem(R.id.msg);
        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        final RelativeLayout notiCount = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        img = notiCount.findViewById(R.id.image_view);
        tv = notiCount.findViewById(R.id.actionbar_notifcation_textview);
        LogUtils.d("count",new Datavalues(getApplicationContext()).get_set_msg_count());
        // The stored message count must be a decimal integer string, since it is passed to
        // Integer.parseInt.
        updateHotCount(Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count()));
        LogUtils.d("i am here0");
        // Tapping the badge opens the messages screen and keeps this one open, unlike picking the
        // msg item in onOptionsItemSelected.
        notiCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(intent);
            }
        });
        return true;
    }
    /**
     * Returns early until onCreateOptionsMenu has bound tv. The update runs on the UI thread, so
     * it can be called from any thread. A count of 0 hides the badge, 12 shows "9+", and 5 shows
     * "5".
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
                }
                else if (new_hot_number > 9){
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("9+");
                    LogUtils.d("i am here3", String.valueOf(new_hot_number));

                }
                else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(Integer.toString(new_hot_number));
                    LogUtils.d("i am here3", String.valueOf(new_hot_number));
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.ratethisapp) {
            RateThisApp.showRateDialog(this);
        } else if (id == R.id.panicbell) {
            alertdialog();
        }else if (id == R.id.msg) {
            startActivity(new Intent(getApplicationContext(), Messages_notifications.class));
            // Picking the msg item finishes this screen after opening messages, so any rows not
            // yet submitted are discarded.
            finish();
        } else if (id == R.id.aboutus) {
            new AboutUs(this).getAlert();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Shows a panic dialog and starts a three-second countdown that ticks every second. If Dismiss
     * is tapped first, the timer is cancelled and dv.panic_alert is never called; otherwise
     * onFinish sends the alert and closes the dialog.
     */
    public void alertdialog(){
        final SweetAlertDialog pd2=new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).setTitleText("Panic Alert!")
                .setConfirmText("Dismiss").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        timer.cancel();
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
        pd2.show();
        timer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
                // The remaining time is shown in whole seconds by integer division, so 2500 ms
                // reads as 00:2.
                pd2.setContentText("Alert have been send in 00:" + millisUntilFinished / 1000);
            }
            public void onFinish() {
                try {
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("DATA SENT");
                pd2.dismissWithAnimation();
            }
        }.start();
    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Called through the listener registered in onResume whenever connectivity changes.
        nointernet(isConnected);
    }
    /**
     * On reconnect, it starts OfflineDB only when the service is not already running and the local
     * database holds stored locations, then replaces the warning dialog with a fresh one that is
     * not shown. When the connection drops, it closes any progress dialog and shows the warning.
     */
    public void nointernet(boolean isConnected) {
        if (isConnected) {
            if (!isMyServiceRunning(OfflineDB.class)) {
                LogUtils.d("Connected to Internet");
                if (db.getAllLocations().isEmpty())
                    LogUtils.d("DATABASE", "Empty");
                else {
                    Intent service = new Intent(getBaseContext(), OfflineDB.class);
                    startService(service);
                }
            } else {
                LogUtils.d("Service already running");
            }

            if (no_internet != null)
                if (no_internet.isShowing())
                    no_internet.dismiss();
            // A fresh instance is kept ready so the next disconnect can show it.
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        } else {
            if (pDialog != null) {
                pDialog.dismiss();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }

            if (no_internet != null) {
                no_internet.dismiss();
                no_internet.setTitleText("No Internet Connection").setConfirmText("OK").show();
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs init and resmapp again, so each resume replaces jarry, jobj1 and the warning dialog
        // with new instances.
        init();
        resmapp();
        // Registering here makes this activity the receiver of onNetworkConnectionChanged.
        AppController.getInstance().setConnectivityListener(this);

        // The spinner is rebuilt from the database on every resume, so product changes saved to
        // the database while the user was away appear on return.
        initCustomSpinner();
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                add_product();
            }
        });
        // On every resume, the no-internet warning is shown or hidden according to the current
        // network state.
        if (dv.isNetworkAvailable(this)) {
            if (no_internet != null)
                if (no_internet.isShowing())
                    no_internet.dismiss();
        } else {
            if (no_internet != null)
                no_internet.dismiss();
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection").setConfirmText("OK").show();
        }
        super.onResume();
    }

    /**
     * Scans the running services, with Integer.MAX_VALUE as the limit, and matches them by fully
     * qualified class name.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
