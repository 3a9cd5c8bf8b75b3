/*
 * Shows one lead's details in a collapsing screen with "Complete" and "Sales" tabs, and reloads
 * them from the server every time the activity resumes. onCreate reads the lead id from the "lead"
 * bundle and stores it in Datavalues. onResume runs init to bind views and rebuild dialogs, then
 * fetch_data posts the id with the device credentials through Volley. On success it fills the
 * views, refills the local contact and product tables, builds the pager and reveals the content.
 * The call and mail rows, floating buttons and menu items start the dialer, a mail chooser and the
 * add, edit, close and achievement screens, passing lead fields that fetch_data left in this
 * activity's fields. init must run before fetch_data or any handler that touches a view, because
 * only init assigns the views and dialogs.
 */
package dalnevio.com.salesfokuz.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.manager.AboutUs;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Contact_Details;
import dalnevio.com.salesfokuz.pojo.Projects;
import dalnevio.com.salesfokuz.receiver.ConnectivityReceiver;
import dalnevio.com.salesfokuz.services.OfflineDB;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;
import dalnevio.com.salesfokuz.viewpage_adapter.PageAdapter_Complete;

/**
 * Registers with AppController as the connectivity listener in onResume, so
 * onNetworkConnectionChanged receives network changes only while this screen has most recently
 * resumed.
 */
public class Lead_Details_Completed_Results extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    MyTextView date_txt, user_txt, title_txt, contact_txt, designation_txt, phno_txt, email_id_txt;
    MyTextView loc_txt, product_cost, lead_status_txt, close_date_txt, cmpny_txt, cntact_per_txt, phone_num_txt;
    MyTextView desc_txt, lead_source_txt, text_expand, add_activity_txt, tv, lead_stage_txt;
    FloatingActionButton fab1, fab2, fab3, fab4;
    FloatingActionMenu fab_menu;
    LinearLayout linear4, linear_send_mail, linear_call, linear7;
    RelativeLayout relative, relative2, relative3, relative6, relative7;
    LinearLayout relative4, linearLayout, linearlayout2, linearlayout3;
    /**
     * ed_count counts taps on the "More info" row; its parity, not its size, decides whether the
     * extra sections are shown.
     */
    int count = 0, ed_count = 0;
    Datavalues dv;
    /**
     * _id is the lead id received through the intent and used for requests and child screens.
     * lead_sourceid and lead_subsourceid hold the server's ids, while lead_source holds the
     * display name.
     */
    String _id, lead_status, lead_stage, lead_source, lead_subsourceid, lead_sourceid;
    String title, description, designation, organisation;
    String createdby, expected_closedate, from_date, to_date;
    String expected_target, location;
    String created, lead_sub_source;
    String pk_id, product, contact_person, product_amount, product_name, product_id;
    String email, email_id, phone_num, lat, lng, phone, lead_stage1, lead_status1, lead_title;
    DatabaseHandler db;
    SweetAlertDialog dialog, no_internet;
    ArrayList<String> email_list, phno_list, id_list, design_list, org_list, name_list;
    String contact_org, desc;
    Projects c_projects;
    Contact_Details contacts;
    JSONObject response;
    MenuItem menuitem;
    ImageView img;
    CoordinatorLayout coordinatorLayout;
    /**
     * Must match the case in onRequestPermissionsResult, so the CALL_PHONE result is routed back
     * to call().
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    Intent inc;
    ViewPager viewPager;
    TabLayout tabLayout;
    TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
    PhoneCallListener phoneListener;
    /**
     * Holds the panic countdown started in alertdialog, so the dialog's dismiss button can cancel
     * it before the alert is sent.
     */
    CountDownTimer timer;

    /**
     * Does only the one-time setup: action bar, shared values and tabs. Views are bound later in
     * init, which onResume calls, so no MyTextView field may be used here.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample);
        LogUtils.d("Class", getClass().getSimpleName());

        ActionBar ab = getSupportActionBar();
        SpannableString s = new SpannableString("Lead Details");
        // Applies the font-path span across the whole title, from 0 to its full length, with
        // exclusive ends so text added at either edge would not inherit it.
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (ab != null) {
            ab.setTitle(s);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        inc = getIntent();
        // The caller must put a "lead" bundle carrying "pk_id"; without the bundle, getString is
        // called on null and onCreate fails.
        Bundle b = inc.getBundleExtra("lead");
        _id = b.getString("pk_id");
        lead_title = dv.get_title();
        lead_stage1 = dv.get_leadstage();
        lead_status1 = dv.get_leadstatus();
        from_date = dv.get_fromdate();
        to_date = dv.get_todate();
        // Saves the lead id into Datavalues, where other screens and fragments reading dv can pick
        // up the lead currently being shown.
        dv.setid(_id);

        viewPager = (ViewPager) findViewById(R.id.viewpager_lead_details);
        tabLayout = (TabLayout) findViewById(R.id.tabs_lead_details);
        // The two tabs are added here, before any adapter exists. setupViewPager later sizes
        // PageAdapter_Complete from getTabCount(), which is 2.
        tabLayout.addTab(tabLayout.newTab().setText("Complete"));
        tabLayout.addTab(tabLayout.newTab().setText("Sales"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

    }


    /**
     * Toggles the five detail sections on each tap of the "relative" row. Odd counts show them
     * with "Less info" and even counts hide them with "More info". For example, the first tap
     * makes ed_count 1 and expands; the second makes it 2 and collapses.
     */
    public void expand() {
        ed_count++;
        System.out.println("Count After Increment::: " + ed_count);
        // ed_count is never reset, but init re-inflates nothing, so the visible state and the
        // parity stay in step for the life of the activity.
        if (ed_count % 2 == 0) {
            linear4.setVisibility(View.GONE);
            linearlayout2.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            linearlayout3.setVisibility(View.GONE);
            linear7.setVisibility(View.GONE);
            text_expand.setText("More info");


        } else {
            linear4.setVisibility(View.VISIBLE);
            linearlayout2.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
            linearlayout3.setVisibility(View.VISIBLE);
            linear7.setVisibility(View.VISIBLE);
            text_expand.setText("Less info");
        }


    }


    /**
     * Runs on every onResume. It dismisses any dialogs still showing from the last resume, creates
     * fresh progress and warning dialogs, rebinds every view field and reattaches the call and
     * mail click handlers.
     */
    public void init() {

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(" ");
        // The old dialog is dismissed before the field is replaced, so a dialog left showing from
        // the previous resume does not stay on screen with no reference to close it.
        if (dialog != null) {
            dialog.dismiss();
        }
        // fetch_data reuses this progress dialog, setting its title and switching its type on
        // errors, so it must exist before fetch_data runs.
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));

        if (no_internet != null) {
            no_internet.dismiss();
        }
        // Created empty here. nointernet and onResume fill in its title and text only when it is
        // about to be shown.
        no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        date_txt = (MyTextView) findViewById(R.id.date_txt);
        user_txt = (MyTextView) findViewById(R.id.user_txt);
        title_txt = (MyTextView) findViewById(R.id.title_lead_details);
        lead_stage_txt = (MyTextView) findViewById(R.id.lead_stage_txt);
        contact_txt = (MyTextView) findViewById(R.id.contact_lead_details);
        add_activity_txt = (MyTextView) findViewById(R.id.activity_add_txt);
        designation_txt = (MyTextView) findViewById(R.id.designation_lead_details);
        phno_txt = (MyTextView) findViewById(R.id.phno_lead_details);
        text_expand = (MyTextView) findViewById(R.id.text_expand);
        fab_menu = (FloatingActionMenu) findViewById(R.id.menu_red);
        fab1 = (FloatingActionButton) findViewById(R.id.close_lead);
        fab2 = (FloatingActionButton) findViewById(R.id.edit_lead);
        fab3 = (FloatingActionButton) findViewById(R.id.activity_add);
        fab4 = (FloatingActionButton) findViewById(R.id.add_acheivemnts);
        // All four floating buttons start disabled each time init runs.
        fab1.setEnabled(false);
        fab2.setEnabled(false);
        fab3.setEnabled(false);
        fab4.setEnabled(false);
        loc_txt = (MyTextView) findViewById(R.id.loc_lead_details);
        product_cost = (MyTextView) findViewById(R.id.product_cost_lead_details);
        lead_status_txt = (MyTextView) findViewById(R.id.lead_status_txt);
        close_date_txt = (MyTextView) findViewById(R.id.close_date_txt);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_lead_details);
        // The whole details area stays hidden until fetch_data gets a "200" response and calls
        // setVisibility(VISIBLE). Failures and offline starts leave it hidden.
        coordinatorLayout.setVisibility(View.GONE);
        relative = (RelativeLayout) findViewById(R.id.relative_lead5);
        desc_txt = (MyTextView) findViewById(R.id.desc_txt);
        lead_source_txt = (MyTextView) findViewById(R.id.leadsource_txt);
        cmpny_txt = (MyTextView) findViewById(R.id.resident_txt);
        cntact_per_txt = (MyTextView) findViewById(R.id.test_contactname);
        phone_num_txt = (MyTextView) findViewById(R.id.phone_num_txt);
        email_id_txt = (MyTextView) findViewById(R.id.email_id_txt);
        relative4 = (LinearLayout) findViewById(R.id.relative_lead11);
        relative6 = (RelativeLayout) findViewById(R.id.relative_lead10);
        relative7 = (RelativeLayout) findViewById(R.id.relative_lead7);

        linear7 = (LinearLayout) findViewById(R.id.linear7);

        linearLayout = (LinearLayout) findViewById(R.id.linear_lead_details);
        linearlayout2 = (LinearLayout) findViewById(R.id.linear_lead_details2);
        linearlayout3 = (LinearLayout) findViewById(R.id.linear_lead_details3);
        linear4 = (LinearLayout) findViewById(R.id.linear4);
        linear_send_mail = (LinearLayout) findViewById(R.id.send_mail);
        linear_call = (LinearLayout) findViewById(R.id.linear_call);
        // Tapping the call row goes through call_number, which applies the one-second debounce and
        // registers the call-state listener before dialing.
        linear_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call_number();
            }
        });
        linear_send_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_mail();
            }
        });


    }

    /**
     * Builds a new PageAdapter_Complete for the two tabs and wires the tabs and pager to follow
     * each other. It is called after every successful fetch, so the pager's adapter is replaced
     * each time.
     */
    private void setupViewPager() {

        PageAdapter_Complete adapter = new PageAdapter_Complete(getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive. With two tabs, both fragments stay
        // created.
        viewPager.setOffscreenPageLimit(1);
        // Swiping the pager moves the tab indicator, and the listener below covers the other
        // direction: tapping a tab moves the pager.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Selecting or reselecting a tab moves the pager to the tab's position. Unselecting needs
        // no action.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                LogUtils.d("tab position", String.valueOf(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    /**
     * Ignores taps that come within 1000 ms of the last call or mail tap. For example, a tap at
     * 5000 ms followed by one at 5600 ms gives a gap of 600, so the second tap returns early.
     * mLastClickTime is shared with send_mail, so a call tap also blocks a mail tap for a second.
     */
    public void call_number() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // A new PhoneCallListener is registered for call-state changes on every accepted tap,
        // before the dial attempt, so the end of the call can reopen Lead_Details.
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneListener != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneListener = new PhoneCallListener();
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        call();
    }

    /**
     * Dials phone_num directly with ACTION_CALL. An empty or null number shows a warning dialog
     * instead. When CALL_PHONE is not yet granted, the request flow in insertDummyContactWrapper
     * runs, and it leads back here once permission is granted.
     */
    public void call() {
        if ((phone_num == null) || (phone_num.isEmpty())) {

            SweetAlertDialog pdialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            pdialog.setTitleText("Phone NO Not Available!");
            pdialog.setConfirmText("OK");
            pdialog.show();
        } else {
            // ACTION_CALL needs CALL_PHONE at runtime on Android M and later. checkPermission
            // reports true below M, so older devices dial straight away.
            if (!checkPermission()) {
                insertDummyContactWrapper();
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone_num));
                startActivity(intent);
            }
        }
    }

    /**
     * Shows every number in phno_list in a pick-one dialog. Picking a row stores it in phone and
     * calls call(); cancel only closes the dialog. phno_list is created only by a successful
     * fetch_data, so this must not run before one.
     */
    public void call_alert() {
        // setup the alert builder
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.fokuz);

        // add a list
        builder.setTitle("Select One Number");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1);
        for (int i = 0; i < phno_list.size(); i++) {
            arrayAdapter.add(phno_list.get(i));
        }
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getItem(which) returns the string added from phno_list at that index,
                        // since the adapter holds the list in the same order.
                        phone = arrayAdapter.getItem(which).toString();
                        LogUtils.d("PHNO", phone);
                        call();
                    }
                });

        builder.show();

    }

    /**
     * Elapsed-realtime timestamp of the last accepted call or mail tap. It starts at 0, so the
     * first tap passes once the device has been up for over a second.
     */
    private long mLastClickTime = 0;

    /**
     * Applies the same one-second debounce as call_number, on the same shared timestamp, then
     * opens the mail flow.
     */
    public void send_mail() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        mail();
    }

    /**
     * Sends to email_id, the lead's own address from the last fetch. A null or empty address shows
     * a warning instead of opening a chooser.
     */
    public void mail() {
        if ((email_id == null) || (email_id.isEmpty())) {

            SweetAlertDialog pdialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            pdialog.setTitleText("Email ID Not Available!");
            pdialog.setConfirmText("OK");
            pdialog.show();
        } else {
            Intent sendIntent;
            sendIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type narrows the chooser to apps that handle mail messages, and
            // the recipient goes in as a one-element EXTRA_EMAIL array. The subject and body start
            // blank.
            sendIntent.setType("message/rfc822");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email_id});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                    "");
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    "");
            // startActivity throws ActivityNotFoundException when nothing can handle the intent.
            // The catch turns that into a warning dialog rather than a crash.
            try {
                startActivity(Intent
                        .createChooser(sendIntent,
                                "Sending  mail via..."));
            } catch (ActivityNotFoundException e) {
                SweetAlertDialog pdialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                pdialog.setTitleText("No email clients installed.!");
                pdialog.setConfirmText("OK");
                pdialog.show();
            }
        }
    }

    /**
     * Same pick-one dialog as call_alert, built from email_list. Picking a row stores it in email
     * and calls mail(). email_list exists only after a successful fetch.
     */
    public void mail_alert() {
        // setup the alert builder
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.fokuz);

        // add a list
        builder.setTitle("Select One Mail ID");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1);
        for (int i = 0; i < email_list.size(); i++) {
            arrayAdapter.add(email_list.get(i));
        }
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        email = arrayAdapter.getItem(which).toString();
                        LogUtils.d("PHNO", email);
                        mail();
                    }
                });

        builder.show();

    }

    /**
     * Returns true when CALL_PHONE is granted. Below Android M, result is set to
     * PERMISSION_GRANTED without asking, because install-time grants apply there.
     */
    private boolean checkPermission() {
        // runtime permissions only exist from Android M on
        int result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? checkSelfPermission(Manifest.permission.CALL_PHONE)
                : PackageManager.PERMISSION_GRANTED;


        return result == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Drives the CALL_PHONE request on M and later. If the system says no rationale is needed, the
     * request is made only after the user taps OK on an explanation dialog. Otherwise the request
     * is made directly. Either way, the answer arrives in onRequestPermissionsResult.
     */
    private void insertDummyContactWrapper() {
        int hasWriteContactsPermission = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasWriteContactsPermission = checkSelfPermission(android.Manifest.permission.CALL_PHONE);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                // shouldShowRequestPermissionRationale returns false both before the first request
                // and after a "don't ask again" denial. In both cases the user sees the
                // explanation dialog first.
                if (!shouldShowRequestPermissionRationale(android.Manifest.permission.CALL_PHONE)) {
                    showMessageOKCancel("You need to allow access to Call",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // The SDK check is repeated inside the listener because
                                        // requestPermissions is an M-and-later API.
                                        requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE},
                                                REQUEST_CODE_ASK_PERMISSIONS);
                                    }
                                }
                            });
                    return;
                }
                requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return;
            } else {
                // Reached only when the permission is already granted; it dials through call()
                // again.
                call();
            }
        }
    }

    /**
     * Handles only REQUEST_CODE_ASK_PERMISSIONS and passes every other code to the superclass so
     * fragments still receive theirs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // grantResults can be empty when the request is interrupted, so the length check
                // comes before index 0 is read. An empty result is treated as a denial and shows
                // the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call();
                } else {
                    Toast.makeText(this, "WRITE_CONTACTS Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Two-button dialog where OK runs the given listener and Cancel has no listener, so it only
     * closes.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Posts the lead id and device credentials to the lead-details endpoint through the
     * AppController request queue. The response listener then fills the views and local tables.
     * The progress dialog from init is shown, made non-cancelable, and dismissed or turned into an
     * error on every outcome below.
     */
    public void fetch_data() {

        dialog.setTitleText("Loading...");
        dialog.show();
        dialog.setCancelable(false);

        final JSONObject json = new JSONObject();

        try {
            // The body carries the unique id, org code and hash stored in Datavalues, plus the
            // current date-time and timestamp from DateUtils. The server decides what to check in
            // them.
            json.put("device_unique_id", dv.getunique_id());
            json.put("org_code", dv.getorg_id());
            json.put("hashvalue", dv.gethash());
            DateUtils dateUtils = new DateUtils();
            json.put("datetime", dateUtils.CurrentDateTime());
            json.put("timestamp", dateUtils.getTimeStapp());
            // _id is the id from the launching intent, set in onCreate, so the same lead is
            // reloaded on every resume.
            json.put("lead_id", _id);

            System.out.println("SEND VALUE:::" + json);

            dialog.setTitleText("Loading");
            dialog.show();
            dialog.setCancelable(false);

            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().lead_details);

            // The Volley callbacks run on the main thread, so the listeners below can update views
            // and dialogs directly.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().lead_details, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject object) {
                    {
                        LogUtils.d("JSON OBJECT RESPONSE", object.toString());
                    }
                    if (object.toString().equals("") && object.toString().equals("null")) {
                        LogUtils.d("Step 3");
                        dialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);

                    } else {
                        Log.e("Json value.....", "lll " + object.toString());
                        try {
                            // getString throws JSONException when "response_code" is missing; the
                            // catch at the end of this listener turns that into the
                            // connection-error dialog.
                            String responseCode = object.getString("response_code");
                            LogUtils.d("RESONSE CODE::", responseCode);
                            // One warning dialog is built up front but shown only by the 202–205
                            // cases.
                            final SweetAlertDialog alert = new SweetAlertDialog(Lead_Details_Completed_Results.this);
                            switch (responseCode) {
                                // Success path: it replaces the detail fields and views, refills
                                // the contact and product tables, rebuilds the pager and finally
                                // reveals coordinatorLayout. A JSON exception part-way through
                                // leaves the content hidden and shows the error dialog.
                                case "200":
                                    dialog.dismiss();
                                    LogUtils.d("response", "success");
                                    JSONObject jsonObject = object.getJSONObject("lead_details");
                                    if (jsonObject != null) {
                                        // The six parallel lists are recreated on every success,
                                        // so contacts from an earlier fetch do not pile up. Index
                                        // i in each list belongs to the same contact.
                                        id_list = new ArrayList<String>();
                                        org_list = new ArrayList<String>();
                                        design_list = new ArrayList<String>();
                                        name_list = new ArrayList<String>();
                                        email_list = new ArrayList<String>();
                                        phno_list = new ArrayList<String>();

                                        // The getString calls throw when a key is absent, so the
                                        // server must send every one of these keys, even with
                                        // empty values.
                                        title = jsonObject.getString("title");
                                        phone_num = jsonObject.getString("phone");
                                        email_id = jsonObject.getString("email");
                                        description = jsonObject.getString("description");
                                        desc_txt.setText(description);
                                        contact_person = jsonObject.getString("contact_person");
                                        phone = jsonObject.getString("phone");
                                        email = jsonObject.getString("email");
                                        expected_target = jsonObject.getString("expected_target");
                                        expected_closedate = jsonObject.getString("expected_closedate");
                                        designation = jsonObject.getString("designation");
                                        lead_stage = jsonObject.getString("lead_stage");
                                        created = jsonObject.getString("created");
                                        createdby = jsonObject.getString("createdby");
                                        lead_sourceid = jsonObject.getString("lead_source");
                                        lead_subsourceid = jsonObject.getString("leadsource_subcategory");
                                        lead_source = jsonObject.getString("lead_source_name");
                                        lead_sub_source = jsonObject.getString("leadsource_subcategory_name");
                                        lat = jsonObject.getString("latitude");
                                        lng = jsonObject.getString("longitude");
                                        pk_id = jsonObject.getString("_id");
                                        lead_status = jsonObject.getString("lead_status");
                                        location = jsonObject.getString("location");
                                        organisation = jsonObject.getString("organisation");

                                        // The created date is formatted only when present.
                                        // Otherwise date_txt keeps whatever text it already had.
                                        if (created != null && !created.isEmpty()) {
                                            DateUtils date = new DateUtils();
                                            String formatted_from = date.getDateMonthShort(created);
                                            date_txt.setText(formatted_from);
                                        }
                                        title_txt.setText(title);
                                        designation_txt.setText(designation);
                                        desc_txt.setText(description);
                                        loc_txt.setText(location);
                                        lead_stage_txt.setText(lead_stage);
                                        lead_status_txt.setText(lead_status);
                                        cmpny_txt.setText(organisation);
                                        cntact_per_txt.setText(contact_person);
                                        phone_num_txt.setText(phone_num);
                                        email_id_txt.setText(email_id);

                                        // Unlike the created date, an absent close date clears the
                                        // view to an empty string.
                                        if (expected_closedate != null && !expected_closedate.isEmpty()) {
                                            DateUtils date = new DateUtils();
                                            String formatted_from = date.getDateMonthShort(expected_closedate);
                                            close_date_txt.setText(formatted_from);
                                        } else {
                                            close_date_txt.setText("");
                                        }

                                        // A non-empty sub-source is shown in brackets after the
                                        // source. For example, source "A" with sub-source "B"
                                        // gives "A (B)", and an empty sub-source gives just "A".
                                        if (!lead_sub_source.isEmpty()) {
                                            lead_source_txt.setText(lead_source + " (" + lead_sub_source + ")");
                                        } else {
                                            lead_source_txt.setText(lead_source);
                                        }
                                        product_cost.setText(expected_target);
                                        LogUtils.d("TITLE is", title);

                                    }
                                    // contact_list sits at the top level of the response, beside
                                    // lead_details, while products is read from inside
                                    // lead_details.
                                    JSONArray contacts_array = object
                                            .getJSONArray("contact_list");
                                    LogUtils.d("contact step");
                                    // Local contacts are wiped only when the server sent at least
                                    // one and the table is not already empty. An empty list from
                                    // the server keeps the previously stored contacts.
                                    if (contacts_array.length() > 0 && !db.getcontacts().isEmpty()) {
                                        db.deleteAllContacts();
                                    }
                                    // Each contact is added to the parallel lists at the same
                                    // index and also stored as a Contact_Details row. contact_org
                                    // is a field, so after the loop it holds the organisation of
                                    // the last contact, which edit_lead passes on.
                                    for (int i = 0; i < contacts_array.length(); i++) {
                                        LogUtils.d("Step 1");
                                        String id = contacts_array.getJSONObject(i).getString("_id");
                                        contact_org = contacts_array.getJSONObject(i).getString("organisation");
                                        String contact_person = contacts_array.getJSONObject(i).getString("contact_person");
                                        String designation = contacts_array.getJSONObject(i).getString("designation");
                                        String email = contacts_array.getJSONObject(i).getString("email");
                                        String phone_num = contacts_array.getJSONObject(i).getString("phone");
                                        LogUtils.d("id", id);
                                        LogUtils.d("organisation", contact_org);
                                        LogUtils.d("contact_person", contact_person);
                                        LogUtils.d("designation", designation);
                                        LogUtils.d("email", email);
                                        LogUtils.d("phone", phone_num);

                                        LogUtils.d("Product is", contact_person);

                                        id_list.add(id);
                                        org_list.add(contact_org);
                                        name_list.add(contact_person);
                                        design_list.add(designation);
                                        email_list.add(email);
                                        phno_list.add(phone_num);

                                        contacts = new Contact_Details(id, contact_person, contact_org, designation, email, phone_num);
                                        db.addcontacts(contacts);
                                    }
                                    JSONArray product_array = jsonObject.getJSONArray("products");
                                    // Same rule as for contacts: stored projects are replaced only
                                    // when the server sends a non-empty product list.
                                    if (product_array.length() > 0 && !db.getprojects().isEmpty()) {
                                        db.deleteAllProjects();
                                    }
                                    // Old product rows are removed first, so each fetch shows
                                    // exactly the products in this response.
                                    relative4.removeAllViews();
                                    for (int i = 0; i < product_array.length(); i++) {

                                        product_id = product_array.getJSONObject(i).getString("id");
                                        product_name = product_array.getJSONObject(i).getString("product_name");
                                        c_projects = new Projects(product_id, product_name);
                                        db.addprojects(c_projects);

                                        // One projectlayout row is inflated for each product,
                                        // showing its name, and is appended to relative4 in server
                                        // order.
                                        LinearLayout linearlayout_product = (LinearLayout) View.inflate(getApplicationContext(), R.layout.projectlayout, null);
                                        MyTextView proj_name_txt = (MyTextView) linearlayout_product.findViewById(R.id.project_name_lead_details);
                                        proj_name_txt.setText(product_name);
                                        relative4.addView(linearlayout_product);
                                    }
                                    // The pager is built only after a successful fetch, so the tab
                                    // fragments are created only once the shared lead data has
                                    // been stored.
                                    setupViewPager();
                                    coordinatorLayout.setVisibility(View.VISIBLE);

                                    LogUtils.d("Contact list complete");

                                    LogUtils.d("id_list size", String.valueOf(id_list.size()));
                                    LogUtils.d("org_list size", String.valueOf(org_list.size()));
                                    LogUtils.d("name_list size", String.valueOf(name_list.size()));
                                    LogUtils.d("design_list size", String.valueOf(design_list.size()));
                                    LogUtils.d("email_list size", String.valueOf(email_list.size()));
                                    LogUtils.d("phno_list size", String.valueOf(phno_list.size()));

                                    break;
                                // Codes 202 to 205 each close the progress dialog and show a
                                // cancelable warning with a fixed message for that code.
                                case "202":
                                    dialog.dismiss();
                                    alert.setCancelable(true);
                                    alert.setCanceledOnTouchOutside(true);
                                    alert.setTitleText("Warning!!");
                                    alert.setContentText("Organization ID or OTP  is not valid");
                                    alert.show();
                                    break;
                                case "203":

                                    dialog.dismiss();
                                    alert.setCancelable(true);
                                    alert.setTitleText("Warning!!");
                                    alert.setCanceledOnTouchOutside(true);
                                    alert.setContentText("Organization is not Active");
                                    alert.show();

                                    break;
                                case "204":
                                    dialog.dismiss();
                                    alert.setCancelable(true);
                                    alert.setTitleText("Warning!!");
                                    alert.setCanceledOnTouchOutside(true);
                                    alert.setContentText("User is already Registered");
                                    alert.show();

                                    break;
                                case "205":
                                    dialog.dismiss();
                                    alert.setCancelable(true);
                                    alert.setTitleText("Warning!!");
                                    alert.setCanceledOnTouchOutside(true);
                                    alert.setContentText("Device is already Registered");
                                    alert.show();

                                    break;
                                // Any other code dismisses the progress dialog, changes its
                                // text and type to the connection error and shows it again.
                                default:
                                    LogUtils.d("Step 1");
                                    dialog.dismiss();
                                    dialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    dialog.show();
                                    break;
                            }
                        } catch (Exception e) {
                            LogUtils.d("Step 2");
                            e.printStackTrace();
                            dialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            dialog.show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                // Transport failures, timeouts and HTTP errors arrive here. They show a short
                // toast and close the progress dialog, leaving the details hidden.
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    Toast.makeText(getApplicationContext(), "Network Problem occurred", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });

            // The request is queued, not sent inline. fetch_data returns right away, and the
            // results arrive later through the listeners above.
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception login) {
            LogUtils.d(String.valueOf(login));
            dialog.dismiss();
        }
    }

    /**
     * Finishes this activity without further handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (phoneListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }
        super.onDestroy();
    }

    /**
     * Opens Add_Activity with the intent's lead id and the stage from the last fetch. lead_stage
     * is null until a fetch has succeeded.
     */
    public void add_activity(View v) {
        Intent i1 = new Intent(getApplicationContext(), Add_Activity.class);
        Bundle b = new Bundle();
        b.putString("pk_id", _id);
        b.putString("lead_stage", lead_stage);
        i1.putExtra("lead", b);
        startActivity(i1);


    }

    /**
     * Passes the fetched lead fields to Edit_Lead in a "lead" bundle. Coming back resumes this
     * activity, and its fetch_data then shows the edited values.
     */
    public void edit_lead(View v) {
        Intent intent_edit = new Intent(getApplicationContext(), Edit_Lead.class);
        Bundle b = new Bundle();
        b.putString("pk_id", _id);
        b.putString("lead_stage", lead_stage);
        b.putString("title", title);
        b.putString("desc", description);
        b.putString("contact_person", contact_person);
        b.putString("phone", phone);
        b.putString("lead_status", lead_status);
        b.putString("email", email);
        b.putString("latitude", lat);
        b.putString("longitude", lng);
        b.putString("lead_source", lead_source);
        b.putString("lead_value", expected_target);
        // The close date is reformatted by DateUtils.getDate before it is passed on, unlike the
        // display format used for close_date_txt.
        DateUtils dateUtils = new DateUtils();
        String close_date = dateUtils.getDate(expected_closedate);
        b.putString("close_date", close_date);
        b.putString("design", designation);
        // cmpny_name is contact_org, which the contact loop in fetch_data leaves at the last
        // contact's organisation.
        b.putString("cmpny_name", contact_org);
        b.putString("lead_sourceid", lead_sourceid);
        b.putString("lead_subsourceid", lead_subsourceid);
        b.putString("location", location);

        intent_edit.putExtra("lead", b);
        startActivity(intent_edit);


    }


    /**
     * Opens Add_achievements with the intent's lead id and the fetched stage in a "lead" bundle.
     */
    public void add_acheive(View v) {
        Intent i2 = new Intent(getApplicationContext(), Add_achievements.class);
        Bundle b = new Bundle();
        b.putString("pk_id", _id);
        b.putString("lead_stage", lead_stage);
        i2.putExtra("lead", b);
        startActivity(i2);

    }

    public void close_lead(View v) {
        Intent i2 = new Intent(getApplicationContext(), Close_Lead.class);
        Bundle b = new Bundle();
        // Unlike the other launchers, this passes pk_id, the "_id" read from the server response,
        // which is null until a fetch has succeeded.
        b.putString("pk_id", pk_id);
        b.putString("lead_stage", lead_stage);
        i2.putExtra("lead", b);
        startActivity(i2);

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        nointernet(isConnected);
    }

    /**
     * Handles the switch between online and offline. When the connection returns, it starts
     * OfflineDB to upload stored locations if any are waiting and the service is not already
     * running, then resets the warning dialog. When the connection drops, it closes the progress
     * dialog and shows the no-internet warning.
     */
    public void nointernet(boolean isConnected) {
        if (isConnected) {

            // Checking first keeps a second startService call from reaching a service that is
            // already running.
            boolean b = isMyServiceRunning(OfflineDB.class);

            if (!b) {
                LogUtils.d("Connected to Internet");
                // OfflineDB is started only when the location table has rows to process.
                if (db.getAllLocations().isEmpty()) {
                    LogUtils.d("DATABASE", "Empty");
                } else {
                    startService(new Intent(getBaseContext(), OfflineDB.class));
                }
            } else {
                LogUtils.d("Service already running");
            }

            if (no_internet != null && no_internet.isShowing()) {
                no_internet.dismiss();
            }
            // A fresh, empty warning dialog replaces the old one so the next offline event starts
            // from a clean dialog.
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);

        } else {
            if (dialog != null) {
                dialog.dismiss();

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
            // The dialog is dismissed before it is given its text and shown, so repeated offline
            // events show it only once.
            if (no_internet != null) {
                no_internet.dismiss();
                no_internet.setTitleText("No Internet Connection");
                no_internet.setConfirmText("OK");
                no_internet.show();
            }
        }
    }

    /**
     * Runs on first start and on every return to this screen. It rebinds the views, registers for
     * connectivity, closes an open floating menu, and either reloads the lead or shows the offline
     * warning. It also restarts location tracking if the user is punched in and the tracker is not
     * running.
     */
    @Override
    protected void onResume() {
        // init must run first, since every step below uses views or dialogs that it assigns.
        init();
        AppController.getInstance().setConnectivityListener(this);
        // The floating menu is closed with animation so it does not stay expanded after returning
        // from a screen opened from it.
        if (fab_menu.isOpened()) {
            fab_menu.close(true);
        }
        // Without a network the lead is not fetched, and coordinatorLayout stays hidden from init.
        if (dv.isNetworkAvailable(this)) {
            fetch_data();
        } else {
            if (no_internet != null) {
                no_internet.dismiss();
            }
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection");
            no_internet.setConfirmText("OK");
            no_internet.show();
        }

        // The expand toggle is attached here rather than in init, after relative has been bound.
        relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand();
            }
        });
        LogUtils.d("Onresume");
        // Tracking is restarted only when TrackerService is not running and the stored dashboard
        // status is "Punched In".
        boolean m_for_located = isMyServiceRunning(TrackerService.class);
        if (!m_for_located) {
            if (dv.getstatus_dashboard().equals("Punched In")) {
                tracking();
            }
        }
        // The superclass onResume is still called, after all of the above has run.
        super.onResume();
    }

    /**
     * Compares the given class name with each running service's component class name. It returns
     * true on the first match and false when none match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for all running services rather than a capped number.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;

    }

    /**
     * Schedules TrackerService to repeat through AlarmManager and also fires it once straight
     * away. The repeat interval is 1000 × 60 × 15 = 900000 ms, which is 15 minutes.
     */
    public void tracking() {
        Intent i = new Intent(getApplicationContext(), TrackerService.class);
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with this request code and intent,
        // so calling tracking again replaces the schedule rather than adding a second one.
        PendingIntent pintent = PendingIntent.getService(getApplicationContext(), 14562, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts time since boot and does not wake the device, so ticks during
        // sleep run once it wakes.
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1000 * 60 * 15, pintent);
        LogUtils.d("Tracking started from Dash board");
        try {
            // send() starts the service now instead of waiting for the first alarm. A
            // PendingIntent that was cancelled in the meantime throws, and the error is only
            // printed.
            pintent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates the main menu and replaces the message item's view with the notification-count
     * layout. It shows the stored unread count and makes the whole badge open
     * Messages_notifications.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        menuitem = menu.findItem(R.id.msg);
        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        img = (ImageView) notifCount.findViewById(R.id.image_view);
        tv = (MyTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
        LogUtils.d("count", new Datavalues(getApplicationContext()).get_set_msg_count());
        // The stored count must be a numeric string. Integer.parseInt throws NumberFormatException
        // otherwise, and the menu would fail to build.
        int count = Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count());
        updateHotCount(count);
        LogUtils.d("i am here0");
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notification_intent = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(notification_intent);
            }
        });
        return true;
    }

    /**
     * Updates the badge text from a count: 0 hides it, counts above 9 show "9+", and anything else
     * shows the number. For example, 12 gives "9+" and 5 gives "5".
     */
    public void updateHotCount(final int new_hot_number) {
        LogUtils.d("i am here1", String.valueOf(new_hot_number));
        // tv is assigned only in onCreateOptionsMenu, so calls made before the menu exists return
        // without doing anything.
        if (tv == null) return;
        // The update is posted to the UI thread, so callers on other threads can use this method
        // too.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (new_hot_number == 0) {
                    tv.setVisibility(View.INVISIBLE);
                    LogUtils.d("i am here2", String.valueOf(new_hot_number));
                } else if (new_hot_number > 9) {

                    tv.setVisibility(View.VISIBLE);
                    tv.setText("9+");
                    LogUtils.d("i am here3", String.valueOf(new_hot_number));
                } else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(Integer.toString(new_hot_number));
                    LogUtils.d("i am here3", String.valueOf(new_hot_number));
                }
            }
        });
    }

    /**
     * Handles home, rate, panic, messages and about. The item is then still passed to the
     * superclass, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                break;

            case R.id.ratethisapp:
                RateThisApp.showRateDialog(this);
                break;
            case R.id.panicbell:
                alertdialog();
                break;
            case R.id.msg:
                Intent notification_intent = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(notification_intent);
                break;
            case R.id.aboutus:
                AboutUs aboutUs = new AboutUs(this);
                aboutUs.getAlert();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a panic dialog with a three-second countdown. If the user does not tap Dismiss in
     * time, onFinish sends the alert through Datavalues and closes the dialog. Tapping Dismiss
     * cancels the timer, so nothing is sent.
     */
    public void alertdialog() {

        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert!")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        // timer is assigned just after show(), before any tap can arrive, so it is
                        // set by the time this listener runs.
                        timer.cancel();
                        sDialog.dismissWithAnimation();

                    }
                });
        pDialog.show();

        // The timer runs 3000 ms with a tick every 1000 ms, and the dialog text is updated on each
        // tick.
        timer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division gives whole seconds. For example, 2999 ms left shows "00:2".
                pDialog.setContentText("Alert have been send in 00:" + millisUntilFinished / 1000);

            }

            // Runs only when the countdown ends uncancelled. panic_alert can throw JSONException,
            // which is printed, and the dialog is closed either way.
            public void onFinish() {
                try {
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("DATA SENT");
                pDialog.dismissWithAnimation();
            }
        }.start();
    }

    /**
     * Tracks the call placed from this screen and reopens Lead_Details for this lead once the
     * phone returns to idle after being off hook.
     */
    private class PhoneCallListener extends PhoneStateListener {

        String LOG_TAG = "LOGGING 123";
        /**
         * Set by OFFHOOK and cleared after reopening. An IDLE report that comes before any
         * OFFHOOK, such as the state reported on registration, does nothing.
         */
        private boolean isPhoneCalling = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                // Phone off hook
                isPhoneCalling = true;
            }

            // IDLE after OFFHOOK means the call has ended. That is the only case that starts
            // Lead_Details.
            if (TelephonyManager.CALL_STATE_IDLE == state) {
                // Call ended
                if (isPhoneCalling) {
                    Intent lead_det = new Intent(Lead_Details_Completed_Results.this, Lead_Details.class);
                    Bundle b = new Bundle();
                    // pk_id is the server's "_id" from the last successful fetch, not the intent's
                    // _id.
                    b.putString("pk_id", pk_id);
                    lead_det.putExtra("lead", b);
                    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing Lead_Details in the task and
                    // closes the activities above it, rather than stacking a new copy.
                    lead_det.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(lead_det);

                    isPhoneCalling = false;
                    ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
                }

            }
        }
    }
}
