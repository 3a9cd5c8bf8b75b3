/*
 * Shows one lead's full record, opened from search results with a "lead" bundle carrying the lead
 * id and filters. onCreate reads that bundle, hands the id to Datavalues and adds three tabs.
 * Every onResume then runs init to bind views and rebuild the dialogs, registers for connectivity
 * changes and calls fetch_data. fetch_data posts the lead id to the server. A "200" reply fills
 * the text views, replaces the stored contacts, rebuilds the contact lists, attaches the pager
 * adapter and reveals the content. Call and mail buttons share one debounce timestamp, and a call
 * started here reopens Lead_Details once the phone goes idle; the menu adds a message badge and a
 * panic countdown.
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
import android.text.SpannableString;
import android.text.Spanned;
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
import dalnevio.com.salesfokuz.receiver.ConnectivityReceiver;
import dalnevio.com.salesfokuz.services.OfflineDB;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;
import dalnevio.com.salesfokuz.viewpage_adapter.PageAdapter_leaddetails;

/**
 * Implements the connectivity listener so that onNetworkConnectionChanged receives network
 * changes; onResume registers this activity with AppController each time it resumes.
 */
public class Lead_Details_Search_Results extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * These views are bound in init, which runs from onResume and not from onCreate, so they stay
     * null until the first resume has finished.
     */
    MyTextView title_txt, lead_stage_txt, desc_txt, email_id_txt, phone_num_txt, user_txt,
            designation_txt, text_expand, loc_txt, cmpny_txt, cntact_per_txt,
            close_date_txt, lead_source_txt, product_cost, lead_status_txt, contact_txt, add_activity_txt, phno_txt;
    Intent inc;
    /**
     * _id is the lead id taken from the intent bundle, while pk_id is the "_id" the server
     * returns. close_lead and PhoneCallListener use pk_id; add_activity, edit_lead and add_acheive
     * use _id. The remaining strings hold the last successful fetch and are null before it.
     */
    String _id, title, description, phone_num, email_id, organisation, contact_person, phone, email, contact_org,
            expected_target, expected_closedate, lead_stage, designation, lat, lng, pk_id, createdby, created;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, so both places
     * must use this same value.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * dialog is the progress dialog, which fetch_data reuses for its error text. no_internet is
     * the offline warning. init replaces both on every resume.
     */
    SweetAlertDialog dialog, no_internet;
    CoordinatorLayout coordinatorLayout;
    /**
     * Parallel lists with one entry per element of the server's contact_list, so index i in each
     * list describes the same contact. fetch_data recreates them on each "200" reply, and they are
     * null until the first such reply.
     */
    ArrayList<String> org_list, design_list, id_list, email_list, phno_list, name_list;
    /**
     * Local store: fetch_data rewrites its contacts table, and nointernet checks its saved
     * locations to decide whether to start OfflineDB.
     */
    DatabaseHandler db;
    LinearLayout linearLayout, linearlayout2, linearlayout3, linear4, linear_send_mail, linear7, linear_call, relative4;
    RelativeLayout relative, relative2, relative3, relative6, relative7;
    Contact_Details contacts;
    String lead_sourceid, lead_subsourceid, lead_source, lead_sub_source;
    String lead_stage1, lead_status1, lead_title, desc;
    String location, lead_status, from_date, to_date;
    String product_amount;
    JSONObject response;
    /**
     * Wraps the values this screen needs from the app: the selected lead id, the network check,
     * the request credentials, the punch status and the message count.
     */
    Datavalues dv;
    MenuItem menuitem;
    /**
     * Panic countdown. alertdialog assigns it right after showing the dialog, and the dialog's
     * confirm button cancels it.
     */
    CountDownTimer timer;
    FloatingActionMenu fab_menu;
    FloatingActionButton fab1, fab2, fab3, fab4;
    MyTextView notificationCountView;
    ImageView img;
    MyTextView date_txt;
    ViewPager viewPager;
    TabLayout tabLayout;
    TabLayout.TabLayoutOnPageChangeListener pageChangeListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout and the tabs are set up here. Binding views and loading data wait for
        // onResume, so they are redone every time the screen returns to the foreground.
        setContentView(R.layout.sample);
        LogUtils.d("Class", getClass().getSimpleName());
        ActionBar supportActionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Lead Details");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (supportActionBar != null) {
            supportActionBar.setTitle(s);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        inc = getIntent();
        // The caller must supply a "lead" bundle. getBundleExtra gives null without one, and the
        // getString calls below would then throw.
        Bundle b = inc.getBundleExtra("lead");
        _id = b.getString("pk_id");
        lead_title = b.getString("title");
        lead_stage1 = b.getString("leadstage");
        lead_status1 = b.getString("leadstatus");
        from_date = b.getString("from_date");
        to_date = b.getString("to_date");
        LogUtils.d("ID iS", _id);
        // Gives the lead id to Datavalues; this class itself keeps reading its own _id field.
        dv.setid(_id);
        viewPager = (ViewPager) findViewById(R.id.viewpager_lead_details);
        tabLayout = (TabLayout) findViewById(R.id.tabs_lead_details);
        // The tab order here is also the page order. The adapter is attached only later, in
        // setupViewPager, which passes getTabCount (three) as the page count.
        tabLayout.addTab(tabLayout.newTab().setText("Scheduled"));
        tabLayout.addTab(tabLayout.newTab().setText("Complete"));
        tabLayout.addTab(tabLayout.newTab().setText("Sales"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * Toggles the five detail sections using the parity of ed_count. ed_count starts at 0, so the
     * first tap makes it 1 (odd), shows the sections and sets "Less info". The second tap makes it
     * 2 (even), hides them and sets "More info". The counter is never reset on resume, so the
     * label keeps following the tap count.
     */
    public void expand() {
        ed_count++;
        System.out.println("Count After Increment::: " + ed_count);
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
     * Runs at the start of every onResume, before anything reads the views or the dialogs. Any
     * earlier dialog is dismissed before its field is replaced, because once the reference is
     * overwritten it could no longer be closed.
     */
    public void init() {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(" ");
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        if (no_internet != null) {
            no_internet.dismiss();
        }
        no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_lead_details);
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
        loc_txt = (MyTextView) findViewById(R.id.loc_lead_details);
        product_cost = (MyTextView) findViewById(R.id.product_cost_lead_details);
        lead_status_txt = (MyTextView) findViewById(R.id.lead_status_txt);
        lead_source_txt = (MyTextView) findViewById(R.id.leadsource_txt);
        close_date_txt = (MyTextView) findViewById(R.id.close_date_txt);
        cmpny_txt = (MyTextView) findViewById(R.id.resident_txt);
        cntact_per_txt = (MyTextView) findViewById(R.id.test_contactname);
        phone_num_txt = (MyTextView) findViewById(R.id.phone_num_txt);
        email_id_txt = (MyTextView) findViewById(R.id.email_id_txt);
        // The lead content stays hidden until fetch_data gets a "200" reply and makes it visible.
        // A failed or offline load therefore shows only the dialogs.
        coordinatorLayout.setVisibility(View.GONE);
        relative = (RelativeLayout) findViewById(R.id.relative_lead5);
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
        // The click listeners are attached again on each resume; each one funnels into a debounced
        // handler.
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
     * Runs after every successful fetch, so each resume installs a new adapter. An offscreen limit
     * of 2 with three pages keeps both other pages alive from any position. Swipes move the
     * selected tab through TabLayoutOnPageChangeListener, and tab taps move the pager through the
     * listener below.
     */
    private void setupViewPager() {
        PageAdapter_leaddetails adapter = new PageAdapter_leaddetails(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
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
                // Tapping the tab that is already selected sets the same page again, which keeps
                // the pager aligned with the tab.
                viewPager.setCurrentItem(tab.getPosition());

            }
        });
    }


    /**
     * Shared by call_number and send_mail, so a tap on either button within 1000 ms of the last
     * accepted tap on either is dropped. Example: an accepted tap at elapsed time 5000 blocks taps
     * until 6000; a tap at 5800 gives 800 < 1000 and returns, and a tap at 6100 gives 1100 and
     * goes through.
     */
    private long mLastClickTime = 0;

    private PhoneCallListener phoneListener;

    /**
     * Registers a new PhoneCallListener for call-state changes before dialing, so the listener
     * sees the OFFHOOK and IDLE states of the call it starts. Each accepted tap replaces the
     * listener registered before it.
     */
    public void call_number() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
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
     * Dials phone, which the last fetch sets to the lead's number and call_alert to the chosen
     * one. With CALL_PHONE granted, ACTION_CALL places the call
     * without a confirmation screen. Without the permission, control goes to
     * insertDummyContactWrapper, which calls back into call() once the permission is granted. An
     * empty number shows a warning dialog instead.
     */
    public void call() {
        if (!phone.isEmpty() && phone != null) {
            if (!checkPermission()) {
                insertDummyContactWrapper();
            } else {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phone));
                startActivity(callIntent);
            }
        } else {
            SweetAlertDialog nophno = new SweetAlertDialog(Lead_Details_Search_Results.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Phone NO Not Available!").setConfirmText("OK");
            nophno.show();
        }
    }

    /**
     * Offers every number in phno_list, which fetch_data fills, as a single-choice list. A tap
     * stores the chosen number in phone and runs call().
     */
    public void call_alert() {
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setIcon(R.drawable.fokuz);
        alertDialogBuilderUserInput.setTitle("Select One Number");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        for (int i = 0; i < phno_list.size(); i++) {
            arrayAdapter.add(phno_list.get(i));
        }
        alertDialogBuilderUserInput.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilderUserInput.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                phone = arrayAdapter.getItem(which);
                LogUtils.d("PHNO", phone);
                call();
            }
        });
        alertDialogBuilderUserInput.show();
    }

    public void send_mail() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // mail() runs only for taps that pass the shared one-second debounce above.
        mail();
    }

    /**
     * Addresses the mail to email, which the last fetch sets to the lead's address and mail_alert
     * to the chosen one, with an empty subject and an empty body.
     * If no installed app can handle the chooser, ActivityNotFoundException is caught and a
     * warning dialog is shown; an empty address gets its own warning.
     */
    public void mail() {

        if (!email.isEmpty() && email != null) {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // The message/rfc822 MIME type limits the chooser to apps that declare they handle
            // email messages.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

            try {
                startActivity(Intent.createChooser(emailIntent, "Sending  mail via..."));
            } catch (ActivityNotFoundException ex) {
                SweetAlertDialog mailclient = new SweetAlertDialog(Lead_Details_Search_Results.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("No email clients installed.!").setConfirmText("OK");
                mailclient.show();

            }
        } else {

            SweetAlertDialog noemail = new SweetAlertDialog(Lead_Details_Search_Results.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Email ID Not Available!").setConfirmText("OK");
            noemail.show();
        }

    }

    /**
     * Same pattern as call_alert, over email_list. The chosen address goes into email, and then
     * mail() runs.
     */
    public void mail_alert() {
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setIcon(R.drawable.fokuz);
        alertDialogBuilderUserInput.setTitle("Select One Mail ID");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        for (int i = 0; i < email_list.size(); i++) {
            arrayAdapter.add(email_list.get(i));
        }
        alertDialogBuilderUserInput.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilderUserInput.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                email = arrayAdapter.getItem(which);
                LogUtils.d("PHNO", email);
                mail();
            }
        });
        alertDialogBuilderUserInput.show();
    }

    // Reopens the lead details once a call started from here has ended.
    private class PhoneCallListener extends PhoneStateListener {
        /**
         * Set on OFFHOOK and checked on IDLE, so only an IDLE that follows an active call triggers
         * the reload. An IDLE report with no call before it is ignored.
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
                    // Opens Lead_Details for pk_id, the server's own id for this lead.
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task if there is
                    // one. Resetting the flag afterwards stops a second IDLE report from launching
                    // it again.
                    Intent refresh = new Intent(Lead_Details_Search_Results.this, Lead_Details.class);
                    Bundle b4 = new Bundle();
                    b4.putString("pk_id", pk_id);
                    refresh.putExtra("lead", b4);
                    refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(refresh);
                    isPhoneCalling = false;
                    ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                            .listen(this, PhoneStateListener.LISTEN_NONE);
                }
            }
        }
    }

    /**
     * Below Android M, result stays 0, which equals PERMISSION_GRANTED, so this returns true. On
     * those versions the permission is granted at install time. From M onward, the runtime check
     * decides.
     */
    private boolean checkPermission() {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = checkSelfPermission(Manifest.permission.CALL_PHONE);
        }
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only on Android M and later; on older versions checkPermission already returned true,
     * so call() never comes here. If the permission is missing and no rationale is due (first
     * request, or the user chose "don't ask again"), an OK/Cancel explanation is shown and the
     * request is made only on OK. Otherwise the request is made directly. If the permission turns
     * out to be granted already, it goes straight back to call().
     */
    private void insertDummyContactWrapper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                    showMessageOKCancel("You need to allow access to Call",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                                                REQUEST_CODE_ASK_PERMISSIONS);
                                }
                            });
                    return;
                }
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return;
            }
            call();
        }
    }

    /**
     * Only one permission is requested, so only grantResults[0] is checked. On a grant, call()
     * runs again and now passes checkPermission. Unknown request codes are passed to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call();
                } else {
                    // Permission Denied
                    Toast.makeText(Lead_Details_Search_Results.this, "WRITE_CONTACTS Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The Cancel button has a null listener, so it only closes the dialog and no permission
     * request follows.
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
     * Posts a JSON body with the device id, org code, hash, current datetime, timestamp and
     * lead_id to base_url plus lead_details through the app's shared Volley queue. Volley delivers
     * both callbacks on the main thread, so the views can be updated directly. The progress dialog
     * is made non-cancelable until one of the callbacks dismisses it.
     */
    public void fetch_data() {
        dialog.setTitleText("Loading...");
        dialog.show();
        dialog.setCancelable(false);
        JSONObject send_header_concurrency = new JSONObject();
        try {
            send_header_concurrency.put("device_unique_id", dv.getunique_id());
            send_header_concurrency.put("org_code", dv.getorg_id());
            send_header_concurrency.put("hashvalue", dv.gethash());
            send_header_concurrency.put("datetime", new DateUtils().CurrentDateTime());
            send_header_concurrency.put("timestamp", new DateUtils().getTimeStapp());
            send_header_concurrency.put("lead_id", _id);
            System.out.println("SEND VALUE::: lead_id=" + _id);
            dialog.setTitleText("Loading");
            dialog.show();
            dialog.setCancelable(false);
            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().lead_details);
            // The request body is built from send_header_concurrency above. The success listener
            // parses the reply, and the error listener handles transport failures.
            JsonObjectRequest request_concurrency = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().lead_details, send_header_concurrency,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.d("JSON OBJECT RESPONSE", response.toString());
                            if (response.toString().equals("") && response.toString().equals("null")) {
                                LogUtils.d("Step 3");
                                dialog.setTitleText("Oops..")
                                        .setContentText("Check your Internet Connection!!")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            } else {
                                Log.e("Json value.....", "lll " + response.toString());
                                try {
                                    // The outcome depends on the string response_code, not on the
                                    // HTTP status. "200" loads the lead, "202" through "205" show
                                    // specific warnings, and any other code falls to the default
                                    // branch. A missing response_code throws and lands in the
                                    // catch below.
                                    String response_code = response.getString("response_code");
                                    LogUtils.d("RESONSE CODE::", response_code);
                                    // Created before the switch, but shown only by the 202 to 205
                                    // branches.
                                    SweetAlertDialog sweetMessage = new SweetAlertDialog(Lead_Details_Search_Results.this);
                                    switch (response_code) {
                                        case "200":
                                            dialog.dismiss();
                                            LogUtils.d("response", "success");
                                            // getJSONObject and getString throw JSONException when
                                            // a key is missing, so every field read below is
                                            // required. Any missing field sends control to the
                                            // catch block, which shows the error text, and the
                                            // content is never revealed.
                                            JSONObject object = response.getJSONObject("lead_details");
                                            if (object != null) {
                                                // New lists are created for every reply, so fetching
                                                // again on resume replaces the previous contacts
                                                // instead of appending to them.
                                                id_list = new ArrayList<>();
                                                org_list = new ArrayList<>();
                                                design_list = new ArrayList<>();
                                                name_list = new ArrayList<>();
                                                email_list = new ArrayList<>();
                                                phno_list = new ArrayList<>();
                                                title = object.getString("title");
                                                phone_num = object.getString("phone");
                                                email_id = object.getString("email");
                                                description = object.getString("description");
                                                desc_txt.setText(description);
                                                contact_person = object.getString("contact_person");
                                                phone = object.getString("phone");
                                                email = object.getString("email");
                                                expected_target = object.getString("expected_target");
                                                expected_closedate = object.getString("expected_closedate");
                                                designation = object.getString("designation");
                                                lead_stage = object.getString("lead_stage");
                                                created = object.getString("created");
                                                createdby = object.getString("createdby");
                                                lat = object.getString("latitude");
                                                lng = object.getString("longitude");
                                                pk_id = object.getString("_id");
                                                lead_status = object.getString("lead_status");
                                                location = object.getString("location");
                                                organisation = object.getString("organisation");
                                                lead_sourceid = object.getString("lead_source");
                                                lead_subsourceid = object.getString("leadsource_subcategory");
                                                lead_source = object.getString("lead_source_name");
                                                lead_sub_source = object.getString("leadsource_subcategory_name");
                                                loc_txt.setText(location);

                                                // The creation date is reformatted by
                                                // DateUtils.getDateMonthShort. When it is empty,
                                                // date_txt keeps whatever text it had before.
                                                if (created != null && !created.isEmpty()) {
                                                    DateUtils dt = new DateUtils();
                                                    String day = dt.getDateMonthShort(created);
                                                    date_txt.setText(day);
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
                                                // An empty close date clears the field, so a stale
                                                // value from an earlier fetch does not stay on
                                                // screen.
                                                if (expected_closedate != null && !expected_closedate.isEmpty()) {
                                                    DateUtils dt = new DateUtils();
                                                    String day = dt.getDateMonthShort(expected_closedate);
                                                    close_date_txt.setText(day);
                                                } else {
                                                    close_date_txt.setText("");
                                                }
                                                // Shows the sub-source in brackets when there is
                                                // one. For example, lead_source "Web" with
                                                // sub-source "Form" gives "Web (Form)", and an empty
                                                // sub-source gives just "Web".
                                                if (!(lead_sub_source.isEmpty())) {
                                                    lead_source_txt.setText(lead_source + " (" + lead_sub_source + ")");
                                                } else {
                                                    lead_source_txt.setText(lead_source);
                                                }
                                                product_cost.setText(expected_target);
                                            }
                                            // contact_list is required too; without it
                                            // getJSONArray throws, and the pager is never set up.
                                            JSONArray contact_arr = response.getJSONArray("contact_list");
                                            LogUtils.d("contact step");
                                            // The local contacts are wiped only when the server
                                            // returns at least one contact. If three contacts are
                                            // stored and the reply lists none, those three stay in
                                            // the table.
                                            if (contact_arr.length() > 0) {
                                                if (!db.getcontacts().isEmpty()) {
                                                    db.deleteAllContacts();
                                                }
                                            }
                                            for (int k = 0; k < contact_arr.length(); k++) {
                                                LogUtils.d("Step 1");
                                                // This local _id hides the lead id field for the
                                                // rest of the loop body, so the lead id itself is
                                                // left unchanged.
                                                String _id = contact_arr.getJSONObject(k).getString("_id");
                                                // contact_org is a field, not a local, so after the
                                                // loop it holds the last contact's organisation.
                                                // edit_lead sends that value as cmpny_name. An empty
                                                // list leaves the previous value, or null.
                                                contact_org = contact_arr.getJSONObject(k).getString("organisation");
                                                String name = contact_arr.getJSONObject(k).getString("contact_person");
                                                String design = contact_arr.getJSONObject(k).getString("designation");
                                                // This local email hides the field email, which
                                                // keeps the lead's own address read earlier.
                                                String email = contact_arr.getJSONObject(k).getString("email");
                                                String phno = contact_arr.getJSONObject(k).getString("phone");
                                                LogUtils.d("id",_id);
                                                LogUtils.d("organisation",contact_org);
                                                LogUtils.d("contact_person",name);
                                                LogUtils.d("designation",design);
                                                LogUtils.d("email",email);
                                                LogUtils.d("phone",phno);
                                                LogUtils.d("Product is", name);
                                                id_list.add(_id);
                                                org_list.add(contact_org);
                                                name_list.add(name);
                                                design_list.add(design);
                                                email_list.add(email);
                                                phno_list.add(phno);
                                                // Each contact goes into both the in-memory lists
                                                // and the local table, at the same position in the
                                                // loop.
                                                contacts = new Contact_Details(_id, name, contact_org, design, email, phno);
                                                db.addcontacts(contacts);
                                            }
                                            // The pager is attached and the content revealed only
                                            // after the contacts are stored, so the pages are
                                            // created only once this reply has been written.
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
                                        case "202":
                                            dialog.dismiss();
                                            sweetMessage.setCancelable(true);
                                            sweetMessage.setCanceledOnTouchOutside(true);
                                            sweetMessage.setTitleText("Warning!!");
                                            sweetMessage.setContentText("Organization ID or OTP  is not valid");
                                            sweetMessage.show();
                                            break;
                                        case "203":
                                            dialog.dismiss();
                                            sweetMessage.setCancelable(true);
                                            sweetMessage.setTitleText("Warning!!");
                                            sweetMessage.setCanceledOnTouchOutside(true);
                                            sweetMessage.setContentText("Organization is not Active");
                                            sweetMessage.show();
                                            break;
                                        case "204":
                                            dialog.dismiss();
                                            sweetMessage.setCancelable(true);
                                            sweetMessage.setTitleText("Warning!!");
                                            sweetMessage.setCanceledOnTouchOutside(true);
                                            sweetMessage.setContentText("User is already Registered");
                                            sweetMessage.show();
                                            break;
                                        case "205":
                                            dialog.dismiss();
                                            sweetMessage.setCancelable(true);
                                            sweetMessage.setTitleText("Warning!!");
                                            sweetMessage.setCanceledOnTouchOutside(true);
                                            sweetMessage.setContentText("Device is already Registered");
                                            sweetMessage.show();
                                            break;
                                        // Covers any response_code not listed above. The progress
                                        // dialog is dismissed, given error text and the error
                                        // type, and shown again.
                                        default:
                                            LogUtils.d("Step 1");
                                            dialog.dismiss();
                                            dialog.setTitleText("Oops..")
                                                    .setContentText("Check your Internet Connection!!")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            dialog.show();
                                            break;
                                    }
                                } catch (Exception e) {
                                    LogUtils.d("Step 2");
                                    e.printStackTrace();
                                    dialog.setTitleText("Oops..")
                                            .setContentText("Check your Internet Connection!!")
                                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    dialog.show();
                                }

                            }
                        }
                    }, new Response.ErrorListener() {

                // Covers transport failures such as timeouts or no connection. The user gets a
                // toast, the progress dialog is closed, and the content stays hidden until a later
                // resume fetches again.
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    Toast.makeText(getApplicationContext(),
                            "Network Problem occurred", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });

            // The request runs only once it is queued; everything above only builds it.
            AppController.getInstance().addToRequestQueue(request_concurrency);
        } catch (Exception e) {
            LogUtils.d(String.valueOf(e));
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (phoneListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                    .listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen directly instead of using the default back handling.
        finish();
    }

    /**
     * Has the public void method(View) signature that a layout onClick attribute needs. It passes
     * the intent lead id and the fetched lead_stage, which is null if no fetch has succeeded yet.
     */
    public void add_activity(View view) {
        Intent add_act = new Intent(getApplicationContext(), Add_Activity.class);
        Bundle b2 = new Bundle();
        b2.putString("pk_id", _id);
        b2.putString("lead_stage", lead_stage);
        add_act.putExtra("lead", b2);
        startActivity(add_act);
    }

    /**
     * Passes the values from the last successful fetch to Edit_Lead. The close date is reformatted
     * with DateUtils.getDate, and cmpny_name is the last contact's organisation from contact_org.
     * When Edit_Lead returns, onResume fetches the lead again.
     */
    public void edit_lead(View view) {
        Intent edit_leads = new Intent(getApplicationContext(), Edit_Lead.class);
        Bundle b1 = new Bundle();
        b1.putString("pk_id", _id);
        b1.putString("lead_stage", lead_stage);
        b1.putString("title", title);
        b1.putString("desc", description);
        b1.putString("contact_person", contact_person);
        b1.putString("phone", phone);
        b1.putString("lead_status", lead_status);
        b1.putString("email", email);
        b1.putString("latitude", lat);
        b1.putString("longitude", lng);
        b1.putString("lead_value", expected_target);
        b1.putString("close_date", new DateUtils().getDate(expected_closedate));
        b1.putString("lead_source", lead_source);
        b1.putString("design", designation);
        b1.putString("cmpny_name", contact_org);
        b1.putString("lead_sourceid", lead_sourceid);
        b1.putString("lead_subsourceid", lead_subsourceid);
        b1.putString("location", location);
        edit_leads.putExtra("lead", b1);
        startActivity(edit_leads);
    }

    public void add_acheive(View view) {
        Intent add_acheive = new Intent(getApplicationContext(), Add_achievements.class);
        Bundle b1 = new Bundle();
        b1.putString("pk_id", _id);
        b1.putString("lead_stage", lead_stage);
        add_acheive.putExtra("lead", b1);
        startActivity(add_acheive);
    }

    /**
     * Unlike the other launchers, this one sends pk_id, the id from the server reply, so it has a
     * value only after a successful fetch.
     */
    public void close_lead(View view) {
        Intent close_leads = new Intent(getApplicationContext(), Close_Lead.class);
        Bundle b1 = new Bundle();
        b1.putString("pk_id", pk_id);
        b1.putString("lead_stage", lead_stage);
        close_leads.putExtra("lead", b1);
        startActivity(close_leads);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Called through the listener registered in onResume whenever connectivity changes.
        nointernet(isConnected);
    }

    /**
     * When the network comes back, OfflineDB is started if it isn't already running and the local
     * database holds saved locations; any offline warning is then closed and replaced with a fresh
     * one. When the network is lost, the progress dialog is closed so a pending load does not
     * block the screen, and the offline warning is shown.
     */
    public void nointernet(boolean status) {
        if (status) {
            if (!isMyServiceRunning(OfflineDB.class)) {
                LogUtils.d("Connected to Internet");
                if (db.getAllLocations().isEmpty()) {
                    LogUtils.d("DATABASE", "Empty");
                } else {
                    startService(new Intent(getBaseContext(), OfflineDB.class));
                }
            } else {
                LogUtils.d("Service already running");
            }
            if ((no_internet != null) && ((no_internet.isShowing()))) {
                no_internet.dismiss();
            }
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        } else {
            if (dialog != null) {
                dialog.dismiss();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            if (no_internet != null) {
                // The same no_internet instance is reused, so repeated disconnect events redisplay
                // one dialog instead of stacking several.
                no_internet.dismiss();
                no_internet.setTitleText("No Internet Connection").setConfirmText("OK");
                no_internet.show();
            }
        }
    }

    @Override
    protected void onResume() {
        // init must run first, because everything after it reads the views and dialogs that it
        // binds and recreates. Fetching on every resume means the details are reloaded when the
        // user comes back from the edit, add or close screens.
        init();
        AppController.getInstance().setConnectivityListener(this);
        if (fab_menu.isOpened()) {
            fab_menu.close(true);
        }
        if (dv.isNetworkAvailable(this)) {
            fetch_data();
        } else {
            if (no_internet != null) {
                no_internet.dismiss();
            }
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection").setConfirmText("OK");
            no_internet.show();
        }
        // Tapping the header area toggles the extra sections through expand.
        relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expand();
            }
        });
        // Restarts the tracker schedule only when TrackerService is not running and Datavalues
        // reports the status "Punched In".
        if (!isMyServiceRunning(TrackerService.class)) {
            if (dv.getstatus_dashboard().equals("Punched In")) {
                tracking();
            }
        }
        super.onResume();
    }

    /**
     * Compares class names with the services the system reports as running. Integer.MAX_VALUE asks
     * for as many entries as the system will return.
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

    /**
     * PendingIntent.getService with a fixed request code and FLAG_UPDATE_CURRENT returns the same
     * PendingIntent on every call, and setRepeating with that PendingIntent replaces any earlier
     * alarm instead of adding a second one. ELAPSED_REALTIME alarms do not wake the device. send()
     * then starts the service at once, without waiting for the alarm.
     */
    public void tracking() {
        Intent alarmIntent = new Intent(getApplicationContext(), TrackerService.class);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 14562, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Repeats every 15 minutes
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 900000L, pendingIntent);
        LogUtils.d("Tracking started from Dash board");
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Replaces the msg item's action view with a badge layout whose click opens the messages
        // screen.
        getMenuInflater().inflate(R.menu.main, menu);
        menuitem = (MenuItem) menu.findItem(R.id.msg);
        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        final RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        img = (ImageView) notifCount.findViewById(R.id.image_view);
        notificationCountView = (MyTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
        LogUtils.d("count", new Datavalues(getApplicationContext()).get_set_msg_count());
        // The stored count is a string. It is parsed with Integer.parseInt, which throws
        // NumberFormatException if the value is not numeric.
        updateHotCount(Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count()));
        LogUtils.d("i am here0");
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent k = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(k);
            }
        });
        return true;
    }

    /**
     * Returns early if the badge view does not exist yet, which is the case until
     * onCreateOptionsMenu has run. It uses runOnUiThread so it can be called from any thread. A
     * count of 0 hides the badge, 1 to 9 shows the digit, and anything above 9 shows "9+"; for
     * example, 12 shows "9+".
     */
    public void updateHotCount(final int new_hot_number) {
        LogUtils.d("i am here1", String.valueOf(new_hot_number));
        if (notificationCountView == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (new_hot_number == 0) {
                    notificationCountView.setVisibility(View.INVISIBLE);
                    LogUtils.d("i am here2", String.valueOf(new_hot_number));
                } else {
                    if (new_hot_number > 9) {
                        notificationCountView.setVisibility(View.VISIBLE);
                        notificationCountView.setText("9+");
                        LogUtils.d("i am here3", String.valueOf(new_hot_number));
                    } else {
                        notificationCountView.setVisibility(View.VISIBLE);
                        notificationCountView.setText(Integer.toString(new_hot_number));
                        LogUtils.d("i am here3", String.valueOf(new_hot_number));
                    }

                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The selected menu item is handled here, and the call is then always passed on to the
        // superclass.
        int id = item.getItemId();
        switch (id) {
            case R.id.ratethisapp:
                RateThisApp.showRateDialog(this);
                break;
            case R.id.panicbell:
                alertdialog();
                break;
            case R.id.msg:
                Intent messages = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(messages);
                break;
            case R.id.aboutus:
                AboutUs about = new AboutUs(this);
                about.getAlert();
                break;
            case android.R.id.home:
                // The up arrow enabled in onCreate only finishes this screen.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Gives a three-second chance to cancel before dv.panic_alert runs. Each tick shows the
     * remaining whole seconds, truncated by integer division, so 2950 ms shows "00:2". Pressing
     * Dismiss cancels the timer, so onFinish never runs and no alert is sent.
     */
    public void alertdialog() {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).setTitleText("Panic Alert!")
                .setConfirmText("Dismiss").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        timer.cancel();
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
        pDialog.show();
        timer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                pDialog.setContentText("Alert have been send in 00:" + millisUntilFinished / 1000);
            }

            // Runs only if the countdown was not cancelled. A JSONException from panic_alert is
            // printed, and the dialog is still dismissed.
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

    int count = 0;
    /**
     * Only its parity matters to expand: odd values show the extra sections and even values hide
     * them.
     */
    int ed_count=0;
}
