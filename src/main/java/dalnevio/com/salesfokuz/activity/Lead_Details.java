/*
 * Shows one sales lead loaded from the server and offers actions on it: calling or mailing the
 * contact, editing, closing, adding activities or achievements, and a panic alert. onCreate reads
 * the lead id from the launching intent and adds three tabs. Every onResume rebinds the views
 * through init and, when a network is available, runs fetch_data. Its success handler fills the
 * fields, refreshes the local contact and product tables, builds the product rows, and only then
 * attaches the pager and reveals the content. The click handlers read the fields that fetch_data
 * wrote, so they see empty or null values until a fetch succeeds.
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
import dalnevio.com.salesfokuz.viewpage_adapter.PageAdapter_leaddetails;

/**
 * The activity is also the connectivity listener; onResume registers it with AppController so
 * onNetworkConnectionChanged is called whenever the connection changes.
 */
public class Lead_Details extends AppCompatActivity implements
        ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Request code passed with the CALL_PHONE request; onRequestPermissionsResult matches it to
     * recognise a call attempt, and any other code goes to the superclass.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    FloatingActionButton fab1, fab2, fab3, fab4;
    ViewPager viewPager;
    TabLayout tabLayout;
    TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
    MyTextView lead_source_txt, cmpny_txt, cntact_per_txt, phone_num_txt, email_id_txt, desc_txt;
    /**
     * _id is the lead id received in the launching intent and sent as lead_id. pk_id is the _id
     * field of the server's lead_details, used by close_lead and by the relaunch after a call.
     */
    String _id, pk_id;
    /**
     * phone_num and email_id are the lead's own phone and email from the last successful fetch and
     * stay null before one. contact_org holds the organisation of the last entry processed from
     * contact_list.
     */
    String phone_num, email_id, contact_org;
    String title, description, contact_person, organisation, location, lead_stage, lead_status, expected_target, expected_closedate, created, lng, lat, lead_source, lead_sub_source, lead_sourceid, lead_subsourceid, designation;
    FloatingActionMenu fab_menu;
    ImageView img;
    RelativeLayout relative6;
    MyTextView tv, text_expand;
    Datavalues dv;
    Intent inc;
    MyTextView phno_txt, contact_txt, add_activity_txt, designation_txt, title_txt, lead_stage_txt, lead_status_txt, date_txt, loc_txt, product_cost, close_date_txt;
    LinearLayout linearLayout, linearlayout2, linearlayout3, linear4, linear7, linear_send_mail, linear_call;
    RelativeLayout relative, relative2, relative3, relative7;
    LinearLayout relative4;
    CoordinatorLayout coordinatorLayout;
    MenuItem menuitem;
    String project_name, product_id;
    DatabaseHandler db;
    /**
     * Parallel lists rebuilt on every successful fetch; index i in each describes the same
     * contact_list entry, so all six always have equal sizes. phno_list and email_list feed
     * call_alert and mail_alert.
     */
    ArrayList<String> id_list, org_list, name_list, design_list, email_list, phno_list;
    Contact_Details contacts;
    Projects c_projects;
    /**
     * dialog is the progress dialog for fetch_data and no_internet is the offline warning. init
     * recreates both on every resume and dismisses the previous instances first.
     */
    SweetAlertDialog dialog, no_internet;
    /**
     * phone and email start empty. Each fetch overwrites them, and so does a pick in call_alert or
     * mail_alert. edit_lead forwards them.
     */
    String phone = "";
    String email = "";
    /**
     * Kept as a field so the panic dialog's Dismiss button can cancel the countdown before it
     * sends anything.
     */
    CountDownTimer timer;
    JSONObject response;
    /**
     * ed_count counts taps on the expand header; its parity decides whether the extra detail
     * sections are shown.
     */
    int count = 0, ed_count = 0;
    /**
     * Filled from ongoing_activity and ongoing_activity_id. close_lead treats "0" as no ongoing
     * activity, so the empty start value sends it down the ongoing branch until a fetch succeeds.
     */
    String ongoing = "", ongoing_id = "";
    /**
     * Time of the last accepted call or mail tap. call_number and send_mail share it, so a tap on
     * either within 1000 ms of the other is ignored.
     */
    private long mLastClickTime = 0;
    PhoneCallListener phoneListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample);
        LogUtils.d("Class", getClass().getSimpleName());
        // The title is a SpannableString so a TypefaceSpan can cover the whole text; it is applied
        // only when the theme provides an action bar.
        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Lead Details");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (actionBar != null) {
            actionBar.setTitle(s);//Action bar title
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        inc = getIntent();
        // The caller must put a Bundle under "lead" holding "pk_id". There is no fallback, so a
        // missing bundle throws a NullPointerException here.
        Bundle b = inc.getBundleExtra("lead");
        _id = b.getString("pk_id");
        LogUtils.d("ID iS", _id);
        dv.setid(_id);
        viewPager = (ViewPager) findViewById(R.id.viewpager_lead_details);
        tabLayout = (TabLayout) findViewById(R.id.tabs_lead_details);
        // Only the tabs are created here. The pager adapter is attached in setupViewPager after
        // data arrives and takes its page count from these three tabs.
        tabLayout.addTab(tabLayout.newTab().setText("Scheduled"));
        tabLayout.addTab(tabLayout.newTab().setText("Complete"));
        tabLayout.addTab(tabLayout.newTab().setText("Sales"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * Toggles the five detail sections from a counter instead of reading their current visibility.
     * Odd counts show them and set "Less info"; even counts hide them and set "More info".
     * Example: the first tap makes ed_count 1 and shows them, and the second makes it 2 and hides
     * them. init does not reset the counter, so the parity carries across resumes.
     */
    public void expand() {
        ed_count++;
        System.out.println("Count After Increment::: " + ed_count);
        if (ed_count % 2 == 0) {
            linear4.setVisibility(LinearLayout.GONE);
            linearlayout2.setVisibility(LinearLayout.GONE);
            linearLayout.setVisibility(LinearLayout.GONE);
            linearlayout3.setVisibility(LinearLayout.GONE);
            linear7.setVisibility(LinearLayout.GONE);
            text_expand.setText("More info");
        } else {
            linear4.setVisibility(LinearLayout.VISIBLE);
            linearlayout2.setVisibility(LinearLayout.VISIBLE);
            linearLayout.setVisibility(LinearLayout.VISIBLE);
            linearlayout3.setVisibility(LinearLayout.VISIBLE);
            linear7.setVisibility(LinearLayout.VISIBLE);
            text_expand.setText("Less info");
        }
    }

    /**
     * Looks up every view and wires the call and mail taps. onResume calls this before fetch_data
     * because fetch_data and its response handler write to these views and to dialog.
     */
    public void init() {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // A single space gives the collapsing toolbar a blank title.
        collapsingToolbarLayout.setTitle(" ");
        // The previous progress dialog is dismissed before its reference is replaced, so no
        // earlier instance stays on screen unreachable.
        if (dialog != null)
            dialog.dismiss();
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        if (no_internet != null)
            no_internet.dismiss();
        // A fresh warning dialog is ready for nointernet, which only shows it when it is non-null.
        no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_lead_details);
        date_txt = (MyTextView) findViewById(R.id.date_txt);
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
        loc_txt = (MyTextView) findViewById(R.id.loc_lead_details);
        product_cost = (MyTextView) findViewById(R.id.product_cost_lead_details);
        lead_status_txt = (MyTextView) findViewById(R.id.lead_status_txt);
        close_date_txt = (MyTextView) findViewById(R.id.close_date_txt);
        // Content stays hidden until a successful fetch sets it VISIBLE, so half-filled fields are
        // never on screen.
        coordinatorLayout.setVisibility(View.GONE);
        relative = (RelativeLayout) findViewById(R.id.relative_lead5);
        lead_source_txt = (MyTextView) findViewById(R.id.leadsource_txt);
        cmpny_txt = (MyTextView) findViewById(R.id.resident_txt);
        cntact_per_txt = (MyTextView) findViewById(R.id.test_contactname);
        phone_num_txt = (MyTextView) findViewById(R.id.phone_num_txt);
        email_id_txt = (MyTextView) findViewById(R.id.email_id_txt);
        desc_txt = (MyTextView) findViewById(R.id.desc_txt);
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
        // Both listeners go through the debounced wrappers rather than straight to call() or
        // mail().
        linear_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call_number();
            }
        });
        linear_send_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send_mail();
            }
        });
    }

    /**
     * Keeps pager and tabs in sync in both directions: swipes update the selected tab through
     * TabLayoutOnPageChangeListener, and tab taps or reselections move the pager. An offscreen
     * limit of 2 keeps two pages on each side alive, so with three pages none are destroyed while
     * switching.
     */
    private void setupViewPager() {
        final PageAdapter_leaddetails pageAdapter_leaddetails = new PageAdapter_leaddetails(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pageAdapter_leaddetails);
        viewPager.setOffscreenPageLimit(2);
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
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
     * Drops taps that come within 1000 ms of the last call or mail tap. Example: an accepted tap
     * at 5000 ms elapsed and another at 5600 ms give 600 < 1000, so the second is dropped. It then
     * registers a fresh PhoneCallListener before dialing so the screen returns when the call ends.
     */
    public void call_number() {
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneListener != null)
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        phoneListener = new PhoneCallListener();
        // LISTEN_CALL_STATE reports the current state at once and then every change; the listener
        // ignores that first idle report because it only acts on idle after off-hook.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        call();
    }

    /**
     * When the number is non-empty and CALL_PHONE is granted, dials phone directly. Without
     * the permission it goes to insertDummyContactWrapper, which requests it and re-enters this
     * method on grant. Otherwise it shows a warning that no number is available.
     */
    public void call() {
        if (!phone.isEmpty() && phone != null) {
            if (!checkPermission()) {
                insertDummyContactWrapper();
            } else {
                // ACTION_CALL places the call without the dialer's confirmation step, which is why
                // the runtime permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phone));
                startActivity(callIntent);
            }
        } else {
            new SweetAlertDialog(Lead_Details.this, 3).setTitleText("Phone NO Not Available!").setConfirmText("OK").show();
        }
    }

    /**
     * Offers every number in phno_list in a picker; the chosen entry is stored in phone and then
     * call() runs. phno_list comes from fetch_data, so this needs a successful fetch first.
     */
    public void call_alert() {
        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(Lead_Details.this);
        alertDialog1.setIcon(R.drawable.fokuz);
        alertDialog1.setTitle("Select One Number");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Lead_Details.this, android.R.layout.simple_list_item_1);
        // One row per contact number, in contact_list order.
        for (int i = 0; i < phno_list.size(); i++) {
            arrayAdapter.add(phno_list.get(i));
        }
        alertDialog1.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog1.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                phone = arrayAdapter.getItem(which);
                LogUtils.d("PHNO", phone);
                call();
            }
        });
        alertDialog1.show();
    }

    /**
     * Same 1000 ms guard as call_number, sharing mLastClickTime with it.
     */
    public void send_mail() {
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        mail();
    }

    /**
     * Addresses the mail to email, the lead's own address unless mail_alert picked another, with
     * an empty subject and body for the user to fill in.
     */
    public void mail() {
        if (!email.isEmpty() && email != null) {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle mail.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            // With no matching app, startActivity throws ActivityNotFoundException, which is
            // caught to show a warning instead.
            try {
                startActivity(Intent.createChooser(emailIntent, "Sending  mail via..."));
            } catch (ActivityNotFoundException exception) {
                new SweetAlertDialog(Lead_Details.this, SweetAlertDialog.WARNING_TYPE).setTitleText("No email clients installed.!").setConfirmText("OK").show();
            }
        } else {
            new SweetAlertDialog(Lead_Details.this, 3).setTitleText("Email ID Not Available!").setConfirmText("OK").show();
        }
    }

    /**
     * Picker over email_list; the chosen address is stored in email and then mail() runs.
     * email_list also needs a successful fetch first.
     */
    public void mail_alert() {
        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(Lead_Details.this);
        alertDialog1.setIcon(R.drawable.fokuz);
        alertDialog1.setTitle("Select One Mail ID");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Lead_Details.this, android.R.layout.simple_list_item_1);
        for (int i = 0; i < email_list.size(); i++) {
            arrayAdapter.add(email_list.get(i));
        }
        alertDialog1.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog1.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                email = arrayAdapter.getItem(which);
                LogUtils.d("PHNO", email);
                mail();
            }
        });
        alertDialog1.show();
    }

    /**
     * Below Android 6.0 permissions are granted at install, so result keeps PERMISSION_GRANTED and
     * this returns true. From 6.0 on it checks CALL_PHONE at runtime.
     */
    private boolean checkPermission() {
        int result = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = checkSelfPermission(Manifest.permission.CALL_PHONE);
        }
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * call() reaches this only when checkPermission() is false, which can only happen on 6.0 and
     * later. If the system reports that no rationale should be shown, the user first gets an
     * OK/Cancel explanation and the request starts only on OK. Otherwise the request starts at
     * once. Either way the result comes back in onRequestPermissionsResult. If the permission is
     * already held, it goes back to call().
     */
    private void insertDummyContactWrapper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                // shouldShowRequestPermissionRationale is false on a first request and after the
                // user has chosen not to be asked again, so both cases get the explanation dialog
                // first.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                    showMessageOKCancel("You need to allow access to Call",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                                                REQUEST_CODE_ASK_PERMISSIONS);
                                    }
                                }
                            });
                    return;
                }
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return;
            } else {
                call();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call();
                } else {
                    // Permission Denied
                    Toast.makeText(this, "WRITE_CONTACTS Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                // Codes this screen did not issue go to the superclass, which routes results to
                // fragments that asked for them.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Cancel has no listener, so it only closes the dialog and no request is made.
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
     * Posts the lead id, device and organisation credentials from Datavalues, and the current
     * date-time and timestamp to the lead_details endpoint through the app-wide Volley queue. The
     * progress dialog cannot be cancelled until a handler dismisses it. Response code 200 fills
     * the screen. Codes 202 to 205 show a fixed warning. Any other code shows an error alert, and
     * an exception while parsing puts error text on the progress dialog.
     */
    public void fetch_data() {
        dialog.setTitleText("Loading...");
        dialog.show();
        dialog.setCancelable(false);
        JSONObject send_value = new JSONObject();
        try {
            send_value.put("device_unique_id", dv.getunique_id());
            send_value.put("org_code", dv.getorg_id());
            send_value.put("hashvalue", dv.gethash());
            send_value.put("datetime", new DateUtils().CurrentDateTime());
            send_value.put("timestamp", new DateUtils().getTimeStapp());
            send_value.put("lead_id", _id);
            System.out.println("SEND VALUE:::" + send_value);
            dialog.setTitleText("Loading");
            dialog.show();
            dialog.setCancelable(false);
            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().lead_details);
            // Volley delivers both listeners on the main thread, so they may update views
            // directly.
            JsonObjectRequest req = new JsonObjectRequest(com.android.volley.Request.Method.POST, new ApiUrl().base_url + new ApiUrl().lead_details, send_value,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.d("JSON OBJECT RESPONSE", response.toString());
                            if (response.toString().equals("") && response.toString().equals("null")) {
                                LogUtils.d("Step 3");
                                dialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            } else {
                                Log.e("Json value.....", "lll " + response.toString());
                                System.out.println("Json value....." + response.toString());
                                try {
                                    // getString throws JSONException when the key is absent, so a
                                    // reply without response_code lands in the catch block below.
                                    String response_code = response.getString("response_code");
                                    LogUtils.d("RESONSE CODE::", response_code);
                                    // Created for every reply but shown only for codes 202 to 205.
                                    SweetAlertDialog alert = new SweetAlertDialog(Lead_Details.this);
                                    switch (response_code) {
                                        case "200":
                                            dialog.dismiss();
                                            LogUtils.d("response", "success");
                                            // Read before lead_details so close_lead can use them.
                                            // Both keys must be present, or the success path stops
                                            // in the catch block with nothing else filled.
                                            ongoing = response.getString("ongoing_activity");
                                            ongoing_id = response.getString("ongoing_activity_id");
                                            System.out.println("ongoing values" + ongoing + " and " + ongoing_id);
                                            JSONObject object = response.getJSONObject("lead_details");
                                            if (object != null) {
                                                // New lists for each fetch, so contacts from an
                                                // earlier fetch are not appended a second time.
                                                id_list = new ArrayList<String>();
                                                org_list = new ArrayList<String>();
                                                design_list = new ArrayList<String>();
                                                name_list = new ArrayList<String>();
                                                email_list = new ArrayList<String>();
                                                phno_list = new ArrayList<String>();
                                                title = object.getString("title");
                                                description = object.getString("description");
                                                phone_num = object.getString("phone");
                                                email_id = object.getString("email");
                                                desc_txt.setText(description);
                                                contact_person = object.getString("contact_person");
                                                phone = object.getString("phone");
                                                email = object.getString("email");
                                                lead_sourceid = object.getString("lead_source");
                                                lead_subsourceid = object.getString("leadsource_subcategory");
                                                lead_source = object.getString("lead_source_name");
                                                lead_sub_source = object.getString("leadsource_subcategory_name");
                                                expected_target = object.getString("expected_target");
                                                expected_closedate = object.getString("expected_closedate");
                                                designation = object.getString("designation");
                                                lead_stage = object.getString("lead_stage");
                                                // The server's "Inprogress" is shown as "In
                                                // progress". This display form is also what other
                                                // screens receive as lead_stage.
                                                if(lead_stage.equals("Inprogress")){
                                                    lead_stage="In progress";
                                                }
                                                // A completed lead gets all four action buttons
                                                // disabled.
                                                if(lead_stage.equals("Completed"))
                                                {
                                                    fab1.setEnabled(false);
                                                    fab2.setEnabled(false);
                                                    fab3.setEnabled(false);
                                                    fab4.setEnabled(false);
                                                }
                                                created = object.getString("created");
                                                lat = object.getString("latitude");
                                                lng = object.getString("longitude");
                                                pk_id = object.getString("_id");
                                                organisation = object.getString("organisation");
                                                lead_status = object.getString("lead_status");
                                                location = object.getString("location");
                                                loc_txt.setText(location);
                                                // Dates are formatted with DateUtils only when
                                                // non-empty. An empty close date clears its field,
                                                // while an empty created date leaves date_txt
                                                // unchanged.
                                                if (created != null && !created.isEmpty()) {
                                                    String date = new DateUtils().getDateMonthShort(created);
                                                    date_txt.setText(date);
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
                                                if (expected_closedate != null && !expected_closedate.isEmpty()) {
                                                    String close_date = new DateUtils().getDateMonthShort(expected_closedate);
                                                    close_date_txt.setText(close_date);
                                                } else {
                                                    close_date_txt.setText("");
                                                }
                                                // Example: source "Web" with subcategory "Form"
                                                // shows "Web (Form)", and an empty subcategory shows
                                                // just "Web".
                                                if (!lead_sub_source.isEmpty()) {
                                                    lead_source_txt.setText(lead_source + " (" + lead_sub_source + ")");
                                                } else
                                                    lead_source_txt.setText(lead_source);
                                                product_cost.setText(expected_target);
                                            }
                                            // contact_list is read from the top level of the
                                            // reply, not from lead_details.
                                            JSONArray contact_array = response.getJSONArray("contact_list");
                                            LogUtils.d("contact step");
                                            // Stored contacts are wiped only when the reply has at
                                            // least one contact. An empty list therefore leaves
                                            // older rows in the table while the in-memory lists
                                            // come out empty.
                                            if (contact_array.length() > 0) {
                                                if (!db.getcontacts().isEmpty()) {
                                                    db.deleteAllContacts();
                                                }
                                            }
                                            // Each contact goes into the six parallel lists and
                                            // the contacts table. contact_org ends up holding the
                                            // last contact's organisation, which edit_lead sends
                                            // as cmpny_name.
                                            for (int i = 0; i < contact_array.length(); i++) {
                                                LogUtils.d("Step 1");
                                                String id = contact_array.getJSONObject(i).getString("_id");
                                                contact_org = contact_array.getJSONObject(i).getString("organisation");
                                                String contact_person = contact_array.getJSONObject(i).getString("contact_person");
                                                String designation = contact_array.getJSONObject(i).getString("designation");
                                                String email = contact_array.getJSONObject(i).getString("email");
                                                String phone = contact_array.getJSONObject(i).getString("phone");
                                                LogUtils.d("id", id);
                                                LogUtils.d("organisation", contact_org);
                                                LogUtils.d("contact_person", contact_person);
                                                LogUtils.d("designation", designation);
                                                LogUtils.d("email", email);
                                                LogUtils.d("phone", phone);
                                                LogUtils.d("Product is", contact_person);
                                                id_list.add(id);
                                                org_list.add(contact_org);
                                                name_list.add(contact_person);
                                                design_list.add(designation);
                                                email_list.add(email);
                                                phno_list.add(phone);
                                                contacts = new Contact_Details(id, contact_person, contact_org, designation, email, phone);
                                                db.addcontacts(contacts);
                                            }
                                            // products sits inside lead_details. As with contacts,
                                            // the stored table is replaced only when the array is
                                            // non-empty.
                                            JSONArray product_array = object.getJSONArray("products");
                                            if (product_array.length() > 0) {
                                                if (!db.getprojects().isEmpty()) {
                                                    db.deleteAllProjects();
                                                }
                                            }
                                            // Every resume fetches again, so the product container
                                            // is cleared first to keep rows from earlier fetches
                                            // from piling up.
                                            relative4.removeAllViews();
                                            for (int j = 0; j < product_array.length(); j++) {
                                                product_id = product_array.getJSONObject(j).getString("id");
                                                project_name = product_array.getJSONObject(j).getString("product_name");
                                                LogUtils.d("Project Name", project_name);
                                                c_projects = new Projects(product_id, project_name);
                                                db.addprojects(c_projects);
                                                // One inflated row per product, added in array
                                                // order.
                                                LinearLayout linear = (LinearLayout) View.inflate(getApplicationContext(), R.layout.projectlayout, null);
                                                MyTextView project_name_txt = (MyTextView) linear.findViewById(R.id.project_name_lead_details);
                                                project_name_txt.setText(project_name);
                                                relative4.addView(linear);
                                            }
                                            // The pager is attached only once the data is in
                                            // place, and then the content is revealed.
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
                                        // Codes 202 to 205 close the progress dialog and show a
                                        // separate warning that can be closed by tapping outside.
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
                                        // For any other code the progress dialog is dismissed and
                                        // the error text is shown in alert.
                                        default:
                                            LogUtils.d("Step 1");
                                            dialog.dismiss();
                                            alert.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            alert.show();
                                    }

                                } catch (Exception e) {
                                    LogUtils.d("Step 2");
                                    e.printStackTrace();
                                    dialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);

                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    Toast.makeText(getApplicationContext(), "Network Problem occurred", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            AppController.getInstance().addToRequestQueue(req);
        } catch (Exception e) {
            LogUtils.d(String.valueOf(e));
            dialog.dismiss();
        }

    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (phoneListener != null)
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    /**
     * Passes _id and the display form of lead_stage in a "lead" bundle, the same layout onCreate
     * reads.
     */
    public void add_activity(View view) {
        Intent intent = new Intent(getApplicationContext(), Add_Activity.class);
        Bundle b = new Bundle();
        b.putString("pk_id", _id);
        b.putString("lead_stage", lead_stage);
        intent.putExtra("lead", b);
        startActivity(intent);
    }

    /**
     * Forwards the values last loaded by fetch_data. phone and email are the lead's values unless
     * a picker changed them, close_date is converted with DateUtils.getDate, and cmpny_name is
     * contact_org. Before a successful fetch most of these are still null.
     */
    public void edit_lead(View view) {
        Intent intent = new Intent(getApplicationContext(), Edit_Lead.class);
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
        b.putString("lead_value", expected_target);
        b.putString("close_date", new DateUtils().getDate(expected_closedate));
        b.putString("design", designation);
        b.putString("cmpny_name", contact_org);
        b.putString("lead_sourceid", lead_sourceid);
        LogUtils.d("Lead Source++++++++++", lead_sourceid);
        System.out.println("Lead Source++++++++++"+lead_sourceid);
        b.putString("lead_subsourceid", lead_subsourceid);
        b.putString("location", location);
        intent.putExtra("lead", b);
        startActivity(intent);
    }

    public void add_acheive(View view) {
        Intent intent = new Intent(getApplicationContext(), Add_achievements.class);
        Bundle b = new Bundle();
        b.putString("pk_id", _id);
        b.putString("lead_stage", lead_stage);
        intent.putExtra("lead", b);
        startActivity(intent);
    }

    /**
     * An ongoing value of "0" opens Close_Lead with pk_id. Any other value, including the empty
     * start value, blocks closing and offers to open the ongoing activity in Meeting_details with
     * ongoing_id and key "lead_details".
     */
    public void close_lead(View view) {
        if (ongoing.equals("0")) {
            Intent intent = new Intent(getApplicationContext(), Close_Lead.class);
            Bundle b = new Bundle();
            b.putString("pk_id", pk_id);
            b.putString("lead_stage", lead_stage);
            intent.putExtra("lead", b);
            startActivity(intent);
        } else {
            new SweetAlertDialog(Lead_Details.this, 3).setTitleText("Cannot close the Lead.").setContentText("An activity is ongoing").setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    Intent intent = new Intent(getApplicationContext(), Meeting_details.class);
                    Bundle b = new Bundle();
                    b.putString("pk_id", ongoing_id);
                    b.putString("key", "lead_details");
                    intent.putExtra("meeting", b);
                    startActivity(intent);
                }
            }).show();

        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        nointernet(isConnected);
    }

    /**
     * When connected, starts OfflineDB only if it is not already running and the locations table
     * has rows, then closes any visible warning. When disconnected, closes the progress dialog and
     * shows the warning, if one exists.
     */
    public void nointernet(boolean isConnected) {
        if (isConnected) {
            if (!isMyServiceRunning(OfflineDB.class)) {
                LogUtils.d("Connected to Internet");
                if (db.getAllLocations().isEmpty()) {
                    LogUtils.d("DATABASE", "Empty");
                } else {
                    startService(new Intent(getBaseContext(), OfflineDB.class));
                }
            } else
                LogUtils.d("Service already running");
            if ((no_internet != null) && no_internet.isShowing())
                no_internet.dismiss();
            // A fresh instance is ready for the next disconnect.
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        } else {
            if (dialog != null) {
                dialog.dismiss();
                if (dialog.isShowing())
                    dialog.dismiss();
            }
            if (no_internet != null) {
                no_internet.dismiss();
                no_internet.setTitleText("No Internet Connection").setConfirmText("OK").show();
            }
        }

    }


    @Override
    protected void onResume() {
        init();
        AppController.getInstance().setConnectivityListener(this);
        if (fab_menu.isOpened()) {
            fab_menu.close(true);
        }
        if (dv.isNetworkAvailable(Lead_Details.this)) {
            fetch_data();
        } else {
            // The old warning is dismissed before it is replaced, so only one is on screen.
            if (no_internet != null)
                no_internet.dismiss();
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection").setConfirmText("OK").show();
        }
        relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expand();
            }
        });
        LogUtils.d("Onresume");
        // Starts location tracking only when TrackerService is not running and the dashboard
        // status is "Punched In".
        if (!isMyServiceRunning(TrackerService.class) && dv.getstatus_dashboard().equals("Punched In")) {
            tracking();
        }
        super.onResume();
    }

    /**
     * Walks the running services and compares each component class name with the requested class.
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

    /**
     * Schedules TrackerService every 15 minutes (1000 * 60 * 15 = 900000 ms) on the
     * elapsed-realtime clock starting now, then fires the pending intent once right away.
     * ELAPSED_REALTIME does not wake the device, so a run due during sleep waits until it wakes.
     * FLAG_UPDATE_CURRENT with the same request code and intent reuses one PendingIntent, and an
     * alarm set with a matching PendingIntent replaces the earlier one instead of adding another.
     */
    public void tracking() {
        Intent intent = new Intent(getApplicationContext(), TrackerService.class);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 14562, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1000 * 60 * 15, pendingIntent);
        LogUtils.d("Tracking started from Dash board");
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menuitem = menu.findItem(R.id.msg);
        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        img = (ImageView) notifCount.findViewById(R.id.image_view);
        tv = (MyTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
        LogUtils.d("count", new Datavalues(getApplicationContext()).get_set_msg_count());
        updateHotCount(Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count()));
        LogUtils.d("i am here0");
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(i);
            }
        });
        return true;
    }

    /**
     * A count of 0 hides the badge, 1 to 9 shows the number, and anything above 9 shows "9+".
     * Example: 12 shows "9+" and 4 shows "4". The update runs through runOnUiThread, so it can be
     * called from any thread.
     */
    public void updateHotCount(final int new_hot_number) {
        LogUtils.d("i am here1", String.valueOf(new_hot_number));
        if (tv == null)
            return;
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.ratethisapp) {
            RateThisApp.showRateDialog(Lead_Details.this);
        } else if (id == R.id.panicbell) {
            alertdialog();
        } else if (id == R.id.msg) {
            Intent i = new Intent(getApplicationContext(), Messages_notifications.class);
            startActivity(i);
        } else if (id == R.id.aboutus) {
            new AboutUs(Lead_Details.this).getAlert();
        } else if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a dialog that counts down 3 seconds, ticking once a second. At the end
     * dv.panic_alert() sends the alert and the dialog closes. Pressing Dismiss first cancels the
     * timer, so nothing is sent. A JSONException from panic_alert is only printed.
     */
    public void alertdialog() {
        final SweetAlertDialog d = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).setTitleText("Panic Alert!").setConfirmText("Dismiss").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // timer is assigned right after d.show() in the same call, so it is set before any
                // click can reach this listener.
                timer.cancel();
                sDialog.dismissWithAnimation();
            }
        });
        d.show();
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction; for example 2400 ms left shows "00:2".
                d.setContentText("Alert have been send in 00:" + (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {

                try {
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("DATA SENT");
                d.dismissWithAnimation();
            }
        }.start();
    }

    /**
     * Brings this screen back once a call placed from it ends: off-hook marks that a call is under
     * way, and the next idle relaunches the lead.
     */
    private class PhoneCallListener extends PhoneStateListener {

        /**
         * Set only after off-hook, so the idle state reported at registration does not trigger a
         * relaunch.
         */
        private boolean isPhoneCalling = false;

        String LOG_TAG = "LOGGING 123";

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                isPhoneCalling = true;
            }

            if (TelephonyManager.CALL_STATE_IDLE == state) {
                if (isPhoneCalling) {
                    // Sends pk_id under the "pk_id" key that onCreate reads, so the relaunched
                    // screen loads the same lead. CLEAR_TOP removes any activities above an
                    // existing Lead_Details in the task.
                    Intent lIntent = new Intent(Lead_Details.this, Lead_Details.class);
                    Bundle b = new Bundle();
                    b.putString("pk_id", pk_id);
                    lIntent.putExtra("lead", b);
                    lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Lead_Details.this.startActivity(lIntent);
                    // Reset so a later idle report with no new call does not relaunch again.
                    isPhoneCalling = false;
                    ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
                }
            }
        }
    }
}
