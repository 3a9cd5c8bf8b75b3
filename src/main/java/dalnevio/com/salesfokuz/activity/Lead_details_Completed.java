/*
 * Shows one lead, fetched by its id from the server, with expandable details, a product list and a
 * two-tab pager, and offers call, mail, edit, close, add-activity and add-achievement actions.
 * Each onResume runs init to bind views and build fresh dialogs, then fetch_data posts the lead id
 * through the shared Volley queue. A successful reply fills the views and the fields that the
 * action methods later put into intent bundles, replaces the locally stored contacts and products,
 * and only then builds the pager and shows the main layout. Connectivity changes arrive through
 * onNetworkConnectionChanged, which shows or clears a warning and may start the offline upload
 * service. The options menu adds a message badge, a panic alert with a three-second countdown, and
 * rating and about dialogs.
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

public class Lead_details_Completed extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    FloatingActionButton fab1,fab2,fab3,fab4;
    MyTextView title_txt,designation_txt,phno_txt,text_expand,loc_txt;
    TabLayout tabLayout;
    ViewPager viewPager;
    TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
    Intent inc;
    FloatingActionMenu fab_menu;

    /**
     * Request code for the CALL_PHONE request; onRequestPermissionsResult acts on a result only
     * when its code matches this value.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    String phone,email_id;
    MyTextView lead_stage_txt,lead_status_txt,cmpny_txt,cntact_per_txt,phone_num_txt,email_id_txt,desc_txt,lead_source_txt,product_cost;
    String title,designation,description,desc,contact_person,lead_stage,phone_num,email,pk_id,location,contact_org,organisation;
    String expected_target,expected_closedate,createdby,created,lat,lng;
    MyTextView date_txt,user_txt;
    MyTextView close_date_txt;
    MyTextView contact_txt,add_activity_txt;
    DatabaseHandler db;
    LinearLayout relative4;
    RelativeLayout relative2,relative3,relative6,relative7;
    CountDownTimer timer;
    Contact_Details contacts;
    LinearLayout linear7, linearLayout,linearlayout2,linearlayout3,linear4;
    RelativeLayout relative;
    /**
     * _id is the lead id taken from the launching intent, while pk_id is filled later from the
     * server's "_id" field. The lead_sourceid, lead_subsourceid, product_id and product_name
     * values also come only from fetch_data.
     */
    String lead_source,lead_sub_source,_id,lead_status,lead_sourceid,lead_subsourceid,product_id,product_name;
    Datavalues dv;
    SweetAlertDialog dialog;
    SweetAlertDialog no_internet;
    LinearLayout linear_send_mail,linear_call;
    Projects c_projects;
    MenuItem menuitem;
    CoordinatorLayout coordinatorLayout;
    /**
     * Parallel lists built from the reply's contact_list, so entry i in every list belongs to
     * contact i. They stay null until the first successful fetch, and call_alert and mail_alert
     * read them.
     */
    ArrayList<String> id_list,org_list,design_list,name_list,email_list,phno_list;
    JSONObject response;
    MyTextView tv;
    ImageView img;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Field initializers run before onCreate, so lifecycleState reads "0" until the assignment
        // below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample);
        LogUtils.d("Class",getClass().getSimpleName());
        lifecycleState="1";
        LogUtils.d("Oncreate",lifecycleState);
        ActionBar lActionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Lead Details");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(lActionBar!=null) {
            lActionBar.setTitle(s);
            lActionBar.setDisplayHomeAsUpEnabled(true);
        }
        dv=new Datavalues(getApplicationContext());
        db=new DatabaseHandler(getApplicationContext());
        inc=getIntent();
        // Callers must pass a bundle under the key "lead" holding "pk_id", because the next line
        // reads from it without a null check.
        Bundle bd=inc.getBundleExtra("lead");
        _id=bd.getString("pk_id");
        LogUtils.d("ID iS",_id);
        dv.setid(_id);
        viewPager = (ViewPager)findViewById(R.id.viewpager_lead_details);
        tabLayout = (TabLayout)findViewById(R.id.tabs_lead_details);
        // Only the two tabs are added here. The adapter is attached later by setupViewPager, once
        // fetch_data succeeds, so the pager stays empty until the lead has loaded.
        tabLayout.addTab(tabLayout.newTab().setText("Complete"));
        tabLayout.addTab(tabLayout.newTab().setText("Sales"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly instead of relying on the default back handling.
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

    int count=0;
    /**
     * Counts taps on the expand row. ed_count is never reset, so its parity keeps deciding the
     * state across onResume calls.
     */
    int ed_count=0;
    /**
     * Toggles the five extra detail sections based on the parity of ed_count. With ed_count at 0,
     * the first tap makes it 1, which is odd, so the sections show and the label reads "Less
     * info". A second tap makes it 2, so they hide again.
     */
    public void expand()
    {
        ed_count++;
        System.out.println("Count After Increment::: "+ed_count);
        if(ed_count%2==0) {
            linear4.setVisibility(View.GONE);
            linearlayout2.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            linearlayout3.setVisibility(View.GONE);
            linear7.setVisibility(View.GONE);
            text_expand.setText("More info");
        }else {
            linear4.setVisibility(View.VISIBLE);
            linearlayout2.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
            linearlayout3.setVisibility(View.VISIBLE);
            linear7.setVisibility(View.VISIBLE);
            text_expand.setText("Less info");
        }

    }

    /**
     * Runs on every onResume, before fetch_data, because fetch_data and the handlers set up below
     * use the views and dialogs bound here.
     */
    public void init()
    {
        CollapsingToolbarLayout collapsingToolbarLayout1 = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // A single space rather than an empty string keeps the collapsing toolbar from showing a
        // title of its own.
        collapsingToolbarLayout1.setTitle(" ");
        dv=new Datavalues(getApplicationContext());
        db=new DatabaseHandler(getApplicationContext());
        // Any dialog left over from an earlier resume is dismissed before its reference is
        // replaced, so an older dialog is not left on screen with nothing able to close it.
        if (dialog != null) {
            dialog.dismiss();
        }

        // Non-cancelable progress dialog that fetch_data shows during the request. The response
        // handlers dismiss it or turn it into an error message.
        dialog = new SweetAlertDialog(Lead_details_Completed.this, SweetAlertDialog.PROGRESS_TYPE);

        dialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        if (no_internet != null) {
            no_internet.dismiss();
        }

        no_internet = new SweetAlertDialog(Lead_details_Completed.this,SweetAlertDialog.WARNING_TYPE);
        date_txt=(MyTextView)findViewById(R.id.date_txt);
        user_txt=(MyTextView)findViewById(R.id.user_txt);
        title_txt=(MyTextView)findViewById(R.id.title_lead_details);
        lead_stage_txt=(MyTextView)findViewById(R.id.lead_stage_txt);
        contact_txt=(MyTextView)findViewById(R.id.contact_lead_details);
        add_activity_txt=(MyTextView)findViewById(R.id.activity_add_txt);
        designation_txt=(MyTextView)findViewById(R.id.designation_lead_details);
        phno_txt=(MyTextView)findViewById(R.id.phno_lead_details);
        text_expand=(MyTextView)findViewById(R.id.text_expand);
        close_date_txt=(MyTextView)findViewById(R.id.close_date_txt);
        fab_menu=(FloatingActionMenu)findViewById(R.id.menu_red);
        fab1=(FloatingActionButton)findViewById(R.id.close_lead);
        fab2=(FloatingActionButton)findViewById(R.id.edit_lead);
        fab3=(FloatingActionButton)findViewById(R.id.activity_add);
        fab4=(FloatingActionButton)findViewById(R.id.add_acheivemnts);
        // All four action buttons start disabled on each resume.
        fab1.setEnabled(false);
        fab2.setEnabled(false);
        fab3.setEnabled(false);
        fab4.setEnabled(false);
        loc_txt=(MyTextView)findViewById(R.id.loc_lead_details);
        lead_source_txt=(MyTextView)findViewById(R.id.leadsource_txt);

        product_cost=(MyTextView)findViewById(R.id.product_cost_lead_details);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinator_lead_details);
        // The whole details layout stays hidden until a successful fetch makes it visible again.
        coordinatorLayout.setVisibility(View.GONE);
        lead_status_txt=(MyTextView)findViewById(R.id.lead_status_txt);
        cmpny_txt=(MyTextView)findViewById(R.id.resident_txt);
        cntact_per_txt=(MyTextView)findViewById(R.id.test_contactname);
        phone_num_txt=(MyTextView)findViewById(R.id.phone_num_txt);
        email_id_txt=(MyTextView)findViewById(R.id.email_id_txt);
        relative=(RelativeLayout)findViewById(R.id.relative_lead5);
        desc_txt=(MyTextView)findViewById(R.id.desc_txt);
        relative4=(LinearLayout) findViewById(R.id.relative_lead11);
        relative6=(RelativeLayout)findViewById(R.id.relative_lead10);
        relative7=(RelativeLayout)findViewById(R.id.relative_lead7);
        linear7=(LinearLayout)findViewById(R.id.linear7);
        linearLayout=(LinearLayout)findViewById(R.id.linear_lead_details);

        linearlayout2=(LinearLayout)findViewById(R.id.linear_lead_details2);
        linearlayout3=(LinearLayout)findViewById(R.id.linear_lead_details3);
        linear4=(LinearLayout)findViewById(R.id.linear4);
        linear_send_mail=(LinearLayout)findViewById(R.id.send_mail);
        linear_call=(LinearLayout)findViewById(R.id.linear_call);
        // Both tap handlers go through the one-second guard in call_number and send_mail before
        // any dialing or mailing happens.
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
     * Called from the success branch of fetch_data, so a new adapter is built after every
     * successful load. The tab count, 2, sets how many pages the adapter serves.
     */
    private void setupViewPager() {

        PageAdapter_Complete adapter = new PageAdapter_Complete(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // With two pages, a limit of 1 keeps both fragments alive, so switching tabs does not
        // rebuild the other page.
        viewPager.setOffscreenPageLimit(1);
        // This pager listener moves the tab indicator when the user swipes. The tab listener below
        // does the reverse, so the two controls stay in step.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                LogUtils.d("tab position",String.valueOf(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Selecting the current tab again still sets the pager to it, so the pager returns
                // to that page if the two were out of step.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

    }

    /**
     * Shared by call_number and send_mail. A tap on either one blocks both for a second: for
     * example, a mail tap at 10,000 ms followed by a call tap at 10,600 ms gives a gap of 600,
     * which is below 1000, so the call is ignored.
     */
    private long mLastClickTime=0;

    private PhoneCallListener phoneListener;

    /**
     * Registers a call-state listener before dialing, so this activity can react when the call
     * ends. A new listener is created on each accepted tap.
     */
    public void call_number()
    {
        // ignore clicks within one second of the last accepted one
        if(SystemClock.elapsedRealtime()-mLastClickTime<1000)
        {
            return;
        }
        // The time is recorded only after a tap passes the guard, so repeated rejected taps do not
        // keep extending the blocked window.
        mLastClickTime=SystemClock.elapsedRealtime();
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneListener != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneListener = new PhoneCallListener();
        telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
        call();

    }

    /**
     * Dials phone_num, the lead's phone from the last fetch. When the permission is not yet
     * granted, the flow goes through insertDummyContactWrapper, and call runs again once the
     * permission is granted.
     */
    public void call()
    {
        if(phone_num!=null && !phone_num.isEmpty()) {

            if (!checkPermission()) {
                insertDummyContactWrapper();
            } else {
                // ACTION_CALL places the call straight away without showing the dialer, which is
                // why CALL_PHONE must be granted first.
                Intent callIntent = new Intent(Intent.ACTION_CALL);

                callIntent.setData(Uri.parse("tel:" + phone_num));
                startActivity(callIntent);
            }
        }else
        {
            SweetAlertDialog pDialog = new SweetAlertDialog(Lead_details_Completed.this,SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText("Phone NO Not Available!")
                    .setConfirmText("OK")
                    .show();
        }


    }

    /**
     * Watches the phone state and reacts only to the change from off-hook back to idle, which
     * marks the end of a call.
     */
    private class PhoneCallListener extends PhoneStateListener {
        String LOG_TAG = "LOGGING 123";
        /**
         * Set when the phone goes off-hook. An IDLE report with no earlier off-hook, for example
         * one that arrives before the call starts, leaves this false and is ignored.
         */
        private boolean isPhoneCalling = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                isPhoneCalling = true;
            }

            if (TelephonyManager.CALL_STATE_IDLE == state) {
                if (isPhoneCalling) {
                    // After the call ends, this opens Lead_Details for the server's pk_id.
                    // CLEAR_TOP clears the activities above an existing copy in the back stack
                    // instead of stacking another one.
                    Intent intent=new Intent(Lead_details_Completed.this, Lead_Details.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("pk_id",pk_id);
                    intent.putExtra("lead",bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    // Reset so that later IDLE reports do not open the screen again until another
                    // call goes off-hook.
                    isPhoneCalling = false;
                    ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
                }

            }
        }
    }

    /*get phone number from List*/

    public void call_alert()
    {
        // Lists the numbers collected in phno_list, so fetch_data must have succeeded first or the
        // loop below reads a null list.
        AlertDialog.Builder builder=new AlertDialog.Builder(Lead_details_Completed.this);
        builder.setIcon(R.drawable.fokuz);
        builder.setTitle("Select One Number");
        final ArrayAdapter<String> arrayadapter=new ArrayAdapter<String>(Lead_details_Completed.this,android.R.layout.simple_list_item_1);
        for(int i=0;i<phno_list.size();i++)
        {
            arrayadapter.add(phno_list.get(i));
        }
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setAdapter(arrayadapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String phone_no=arrayadapter.getItem(which);
                // Stores the chosen number in phone_num and logs it, then runs the same call path as
                // the call button.
                phone_num=phone_no;
                LogUtils.d("PHNO",phone_num);
                call();
            }
        });

        builder.show();
    }
    /**
     * Mail counterpart of call_number, using the same one-second guard and the same timestamp.
     */
    public void send_mail()
    {
        // ignore clicks within one second of the last accepted one
        if(SystemClock.elapsedRealtime()-mLastClickTime<1000)
        {
            return;
        }
        mLastClickTime=SystemClock.elapsedRealtime();
        mail();

    }


    /**
     * Sends to email_id, the lead's address from the last fetch. A null or empty address shows a
     * warning instead.
     */
    public void mail()
    {

        if(email_id!=null && !email_id.isEmpty()) {

                Intent send = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email.
                // EXTRA_EMAIL must be a String array, even for a single recipient.
                send.setType("message/rfc822");
                send.putExtra(Intent.EXTRA_EMAIL,new String[]{email_id});
                send.putExtra(Intent.EXTRA_SUBJECT, "");
                send.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    startActivity(Intent.createChooser(send, "Sending  mail via..."));
                } catch (ActivityNotFoundException e) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(Lead_details_Completed.this, SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("No email clients installed.!")
                            .setConfirmText("OK")
                            .show();
                }

        }else
        {
            SweetAlertDialog pDialog = new SweetAlertDialog(Lead_details_Completed.this,SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText("Email ID Not Available!")
                    .setConfirmText("OK")
                    .show();
        }
    }
    /*get mail id from mail list */

    public void mail_alert()
    {
        // Lists the addresses in email_list, which fetch_data fills, so it needs a successful
        // fetch first.
        AlertDialog.Builder builder=new AlertDialog.Builder(Lead_details_Completed.this);
        builder.setIcon(R.drawable.fokuz);
        builder.setTitle("Select One Mail ID");
        final ArrayAdapter<String> arrayadapter=new ArrayAdapter<String>(Lead_details_Completed.this,android.R.layout.simple_list_item_1);
        for(int i=0;i<email_list.size();i++)
        {
            arrayadapter.add(email_list.get(i));
        }
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setAdapter(arrayadapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String email_id=arrayadapter.getItem(which);
                // Stores the chosen address in the email_id field, logs it, and then runs mail.
                Lead_details_Completed.this.email_id=email_id;
                LogUtils.d("PHNO",email_id);
                mail();
            }
        });

        builder.show();
    }

    /**
     * Below Android M the result stays 0, and PERMISSION_GRANTED is 0, so the install-time
     * permission counts as granted. Only on M and above is the runtime state actually checked.
     */
    private boolean checkPermission() {
        int result = 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            result = checkSelfPermission(Manifest.permission.CALL_PHONE);
        }
        return result == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Reached from call only when the permission is missing. If
     * shouldShowRequestPermissionRationale returns false, an explanation dialog appears first and
     * the request is made only when OK is tapped. Otherwise the request is made at once. The
     * result comes back through onRequestPermissionsResult.
     */
    private void insertDummyContactWrapper()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                    showMessageOKCancel("You need to allow access to Call",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                        requestPermissions(new String[] {Manifest.permission.CALL_PHONE},
                                                REQUEST_CODE_ASK_PERMISSIONS);
                                    }
                                }
                            });
                    return;
                }
                requestPermissions(new String[] {Manifest.permission.CALL_PHONE},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return;
            }
            // Reached when the permission turned out to be granted after all, so the call goes
            // ahead.
            call();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // grantResults[0] is the answer for CALL_PHONE, the only permission in the
                // request. When it is granted, call runs again and now passes checkPermission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call();
                } else {
                    Toast.makeText(this, "WRITE_CONTACTS Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                // Codes that do not belong to this class are passed to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Posts the lead request and fills the screen from the reply. It needs init to have run first
     * for the dialog, dv and the views. Every reply code other than 200 only shows a message and
     * leaves the previous values in place.
     */
    public void  fetch_data()
    {
        dialog.setTitleText("Loading...");
        dialog.show();
        dialog.setCancelable(false);

        JSONObject obj=new JSONObject();
        try {
            // The device id, org code and hash come from Datavalues and are sent with each request
            // together with the current date-time and timestamp.
            obj.put("device_unique_id",dv.getunique_id());
            obj.put("org_code",dv.getorg_id());
            obj.put("hashvalue",dv.gethash());
            obj.put("datetime",new DateUtils().CurrentDateTime());
            obj.put("timestamp",new DateUtils().getTimeStapp());
            obj.put("lead_id",_id);
            System.out.println("SEND VALUE:::"+obj);
            dialog.setTitleText("Loading");
            dialog.show();
            dialog.setCancelable(false);
            LogUtils.d("SEND URL:::",new ApiUrl().base_url+new ApiUrl().lead_details);
            // The request runs on the shared queue from AppController, and both listeners run on
            // the main thread. That lets them touch views and dialogs directly.
            JsonObjectRequest json=new JsonObjectRequest(Request.Method.POST,new ApiUrl().base_url+new ApiUrl().lead_details,obj,new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtils.d("JSON OBJECT RESPONSE",response.toString());

                    if(response.toString().equals("") && response.toString().equals("null"))
                    {
                        LogUtils.d("Step 3");
                        dialog.setTitleText("Oops..")
                                .setContentText("Check your Internet Connection!!")
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                    }
                    else
                    {
                        Log.e("Json value.....","lll "+response.toString());
                        try {
                            // A reply without response_code throws here, and the catch below turns
                            // the progress dialog into an error message.
                            String resp_code=response.getString("response_code");
                            LogUtils.d("RESONSE CODE::",resp_code);
                            // Warning dialog that the 202 to 205 branches fill in. It is built for
                            // every reply but shown only in those branches.
                            SweetAlertDialog pdialog = new SweetAlertDialog(Lead_details_Completed.this);

                            switch (resp_code)
                            {
                                case "200":
                                    dialog.dismiss();
                                    LogUtils.d("response","success");

                                    // getJSONObject throws on a missing key instead of returning
                                    // null, so a reply without lead_details goes to the catch
                                    // block.
                                    JSONObject lead_details=response.getJSONObject("lead_details");
                                    if(lead_details!=null) {
                                        // New lists are made on every successful fetch, so
                                        // contacts from an earlier load never mix with the current
                                        // ones.
                                        id_list =new ArrayList<>();
                                        org_list=new ArrayList<>();
                                        design_list=new ArrayList<>();
                                        name_list=new ArrayList<>();
                                        email_list=new ArrayList<>();
                                        phno_list=new ArrayList<>();
                                        title=lead_details.getString("title");
                                        phone_num=lead_details.getString("phone");
                                        email_id=lead_details.getString("email");
                                        description=lead_details.getString("description");
                                        desc_txt.setText(description);
                                        contact_person=lead_details.getString("contact_person");
                                        // phone and email hold the same values as phone_num and
                                        // email_id. The edit screen reads phone and email, while
                                        // the call and mail buttons read phone_num and email_id.
                                        phone=lead_details.getString("phone");
                                        email=lead_details.getString("email");
                                        expected_target=lead_details.getString("expected_target");
                                        expected_closedate=lead_details.getString("expected_closedate");
                                        designation=lead_details.getString("designation");
                                        lead_stage=lead_details.getString("lead_stage");
                                        created=lead_details.getString("created");
                                        createdby=lead_details.getString("createdby");
                                        lat=lead_details.getString("latitude");
                                        lng=lead_details.getString("longitude");
                                        // pk_id comes from the server, while _id came from the
                                        // intent. close_lead and the call-end handler use pk_id;
                                        // the other actions use _id.
                                        pk_id=lead_details.getString("_id");
                                        lead_sourceid=lead_details.getString("lead_source");
                                        lead_subsourceid=lead_details.getString("leadsource_subcategory");
                                        lead_source=lead_details.getString("lead_source_name");
                                        lead_sub_source=lead_details.getString("leadsource_subcategory_name");
                                        lead_status=lead_details.getString("lead_status");
                                        location=lead_details.getString("location");
                                        lead_sub_source=lead_details.getString("leadsource_subcategory_name");
                                        organisation=lead_details.getString("organisation");
                                        loc_txt.setText(location);

                                        // Empty or missing dates are skipped, so the date view
                                        // keeps its earlier text.
                                        if (created!=null && !created.isEmpty() ) {
                                            String date1 = new DateUtils().getDateMonthShort(created);
                                            date_txt.setText(date1);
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
                                        if (expected_closedate!=null && !expected_closedate.isEmpty() ) {
                                            String date2 = new DateUtils().getDateMonthShort(expected_closedate);
                                            close_date_txt.setText(date2);
                                        } else {
                                            close_date_txt.setText("");
                                        }

                                        // Shows the sub-source in brackets when there is one. For
                                        // example, "Web" and "Ads" give "Web (Ads)", and an empty
                                        // sub-source gives just "Web".
                                        if(!lead_sub_source.isEmpty()) {
                                            lead_source_txt.setText(lead_source + " (" + lead_sub_source + ")");
                                        }
                                        else
                                        {
                                            lead_source_txt.setText(lead_source);
                                        }


                                        product_cost.setText(expected_target);
                                        LogUtils.d("TITLE is", title);

                                    }
                                /*contact detail list*/
                                    JSONArray contact_list=response.getJSONArray("contact_list");
                                    LogUtils.d("contact step");
                                    // Stored contacts are cleared only when the reply has at least
                                    // one contact. An empty list leaves the earlier rows in the
                                    // database.
                                    if(contact_list.length()>0) {
                                        if(!db.getcontacts().isEmpty()) {
                                            db.deleteAllContacts();
                                        }
                                    }
                                    for(int i=0;i<contact_list.length();i++)
                                    {
                                        LogUtils.d("Step 1");
                                        String id=contact_list.getJSONObject(i).getString("_id");
                                        // contact_org is a field, so after the loop it holds the
                                        // last contact's organisation, and edit_lead passes that
                                        // as cmpny_name. The other values below are locals that
                                        // hide the fields of the same name, so the lead's own
                                        // phone, email and designation are not overwritten.
                                        contact_org=contact_list.getJSONObject(i).getString("organisation");
                                        String contact_person=contact_list.getJSONObject(i).getString("contact_person");
                                        String designation=contact_list.getJSONObject(i).getString("designation");
                                        String email=contact_list.getJSONObject(i).getString("email");
                                        String phone=contact_list.getJSONObject(i).getString("phone");
                                        LogUtils.d("id",id);
                                        LogUtils.d("organisation",contact_org);
                                        LogUtils.d("contact_person",contact_person);
                                        LogUtils.d("designation",designation);
                                        LogUtils.d("email",email);
                                        LogUtils.d("phone",phone);
                                        LogUtils.d("Product is",contact_person);
                                        id_list.add(id);
                                        org_list.add(contact_org);
                                        name_list.add(contact_person);
                                        design_list.add(designation);
                                        email_list.add(email);
                                        phno_list.add(phone);
                                        // Each contact is added to the database and to the
                                        // parallel lists in the same pass, so both have the same
                                        // order.
                                        contacts=new Contact_Details(id,contact_person,contact_org,designation,email,phone);
                                        db.addcontacts(contacts);
                                    }

                                    /*project list detail*/
                                    JSONArray project_list=lead_details.getJSONArray("products");
                                    // Same rule as the contacts: stored products are replaced only
                                    // when the reply has at least one.
                                    if(project_list.length()>0) {
                                        if(!db.getprojects().isEmpty()) {
                                            db.deleteAllProjects();
                                        }
                                    }


                                    // The product rows from an earlier fetch are removed first, so
                                    // each resume shows the list once and not twice.
                                    relative4.removeAllViews(); //remove all previous values

                                    for(int i=0;i<project_list.length();i++) {
                                        product_id = project_list.getJSONObject(i).getString("id");
                                        product_name = project_list.getJSONObject(i).getString("product_name");

                                        c_projects = new Projects(product_id, product_name);
                                        db.addprojects(c_projects);
                                        // One projectlayout row is inflated for each product and
                                        // added to relative4 in the reply's order.
                                        LinearLayout linearLayout=(LinearLayout)View.inflate(getApplicationContext(),R.layout.projectlayout,null);
                                        MyTextView lead_product = (MyTextView) linearLayout.findViewById(R.id.project_name_lead_details);
                                        lead_product.setText(product_name);
                                        relative4.addView(linearLayout);
                                    }
                                    // The pager and the main layout appear only after all parsing
                                    // has succeeded. If parsing fails partway, the catch leaves
                                    // the layout hidden.
                                    setupViewPager();
                                    coordinatorLayout.setVisibility(View.VISIBLE);


                                    LogUtils.d("Contact list complete");
                                    LogUtils.d("id_list size",String.valueOf(id_list.size()));
                                    LogUtils.d("org_list size",String.valueOf(org_list.size()));
                                    LogUtils.d("name_list size",String.valueOf(name_list.size()));
                                    LogUtils.d("design_list size",String.valueOf(design_list.size()));
                                    LogUtils.d("email_list size",String.valueOf(email_list.size()));
                                    LogUtils.d("phno_list size",String.valueOf(phno_list.size()));


                                    break;

                                // Codes 202 to 205 each close the progress dialog and show a
                                // dismissible warning with the server's meaning for that code.
                                case "202":
                                    dialog.dismiss();
                                    pdialog.setCancelable(true);
                                    pdialog.setCanceledOnTouchOutside(true);
                                    pdialog.setTitleText("Warning!!");
                                    pdialog.setContentText("Organization ID or OTP  is not valid");
                                    pdialog.show();
                                    break;


                                case "203":
                                    dialog.dismiss();
                                    pdialog.setCancelable(true);
                                    pdialog.setTitleText("Warning!!");
                                    pdialog.setCanceledOnTouchOutside(true);
                                    pdialog.setContentText("Organization is not Active");
                                    pdialog.show();
                                    break;


                                case "204":
                                    dialog.dismiss();
                                    pdialog.setCancelable(true);
                                    pdialog.setTitleText("Warning!!");
                                    pdialog.setCanceledOnTouchOutside(true);
                                    pdialog.setContentText("User is already Registered");
                                    pdialog.show();
                                    break;


                                case "205":
                                    dialog.dismiss();
                                    pdialog.setCancelable(true);
                                    pdialog.setTitleText("Warning!!");
                                    pdialog.setCanceledOnTouchOutside(true);
                                    pdialog.setContentText("Device is already Registered");
                                    pdialog.show();
                                    break;

                                default:
                                    LogUtils.d("Step 1");
                                    dialog.dismiss();
                                    dialog.setTitleText("Oops..")
                                            .setContentText("Check your Internet Connection!!")
                                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    dialog.show();
                                    break;
                            }


                        } catch (Exception ex) {
                            // Any parse error, including a missing key read by getString, ends
                            // here. The progress dialog turns into the connection error message.
                            LogUtils.d("Step 2");
                            ex.printStackTrace();
                            dialog.setTitleText("Oops..")
                                    .setContentText("Check your Internet Connection!!")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }

                    }
                }},new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures and error HTTP statuses come here. A toast is shown and the
                    // progress dialog is closed.
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response","rchd error response");
                    Toast.makeText(getApplicationContext(), "Network Problem occurred", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            AppController.getInstance().addToRequestQueue(json);
        }catch (Exception ex)
        {
            // Errors while building the request body or queueing it end up here. The progress
            // dialog is closed so it does not stay up with nothing to dismiss it.
            LogUtils.d(String.valueOf(ex));
            dialog.dismiss();
        }
    }

    /**
     * Opens Add_Activity with this lead's id and stage and then finishes this activity, so going
     * back does not return to this screen.
     */
    public void add_activity(View view)
    {
        Intent intent = new Intent(getApplicationContext(), Add_Activity.class);
        Bundle bundle=new Bundle();
        bundle.putString("pk_id",_id);
        bundle.putString("lead_stage",lead_stage);
        intent.putExtra("lead", bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the values gathered by fetch_data to Edit_Lead under the keys that screen reads, and
     * then finishes this activity. The values are only filled after a successful fetch.
     */
    public void edit_lead(View view)
    {
        Intent intent = new Intent(getApplicationContext(), Edit_Lead.class);
        Bundle bundle=new Bundle();
        bundle.putString("pk_id",_id);
        bundle.putString("lead_stage",lead_stage);
        bundle.putString("title",title);
        bundle.putString("desc",description);
        bundle.putString("contact_person",contact_person);
        bundle.putString("phone",phone);
        bundle.putString("lead_status",lead_status);
        bundle.putString("email",email);
        bundle.putString("latitude",lat);
        bundle.putString("longitude",lng);
        bundle.putString("lead_value",expected_target);
        // The close date is converted with DateUtils.getDate before it is sent, while the other
        // values are sent as received.
        bundle.putString("close_date",new DateUtils().getDate(expected_closedate));
        bundle.putString("design",designation);
        bundle.putString("lead_sourceid",lead_sourceid);
        bundle.putString("lead_subsourceid",lead_subsourceid);

        bundle.putString("cmpny_name",contact_org);
        bundle.putString("location",location);
        intent.putExtra("lead", bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike the other actions, this one does not finish. Coming back runs onResume again, which
     * reloads the lead.
     */
    public void add_acheive(View view)
    {
        Intent intent = new Intent(getApplicationContext(), Add_achievements.class);
        Bundle bundle=new Bundle();
        bundle.putString("pk_id",_id);
        bundle.putString("lead_stage",lead_stage);
        intent.putExtra("lead", bundle);
        startActivity(intent);
    }

    public void close_lead(View view)
    {
        Intent intent = new Intent(getApplicationContext(), Close_Lead.class);
        Bundle bundle=new Bundle();
        // Uses pk_id from the server reply, so it needs a completed fetch. The other launchers use
        // _id from the intent.
        bundle.putString("pk_id",pk_id);
        bundle.putString("lead_stage",lead_stage);
        intent.putExtra("lead", bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        nointernet(isConnected);
    }
    /**
     * When online: starts OfflineDB only if it is not already running and stored locations are
     * waiting, then clears the warning. When offline: closes the loading dialog and shows the
     * warning.
     */
    public void nointernet(boolean connected)
    {
        if (connected) {

            if (!isMyServiceRunning(OfflineDB.class)) {
                LogUtils.d("Connected to Internet");
                if (!db.getAllLocations().isEmpty()) {
                    startService(new Intent(getBaseContext(), OfflineDB.class));


                } else {
                    LogUtils.d("DATABASE","Empty");
                }
            }else
            {
                LogUtils.d("Service already running");
            }
            if(no_internet!=null) {
                if (no_internet.isShowing())
                    no_internet.dismiss();
            }
            // A new warning dialog replaces the old one after each reconnect, so the next
            // disconnect shows a fresh dialog.
            no_internet = new SweetAlertDialog(Lead_details_Completed.this,SweetAlertDialog.WARNING_TYPE);
        }

        else {
            if(dialog!=null) {
                dialog.dismiss();
                if (dialog.isShowing())
                    dialog.dismiss();
            }
            if(no_internet!=null)
            {
                // The dialog is dismissed before it is shown again, so repeated disconnect events
                // reuse the same dialog instead of opening several.
                no_internet.dismiss();
                no_internet.setTitleText("No Internet Connection")
                        .setConfirmText("OK")
                        .show();
            }


        }

    }
    String lifecycleState="0";
    /**
     * Rebinds the views, reloads the lead and re-registers the connectivity listener on every
     * resume, so changes made in screens opened from here appear when the user comes back.
     */
    @Override
    protected void onResume() {
        LogUtils.d("Onresume",lifecycleState);
        init();
        AppController.getInstance().setConnectivityListener(this);

        // A menu left open when the user went to another screen is closed, with animation, on
        // return.
        if(fab_menu.isOpened())
        {
            fab_menu.close(true);
        }

        // With no network, no request is made and only the warning appears. The layout stays
        // hidden until a later resume succeeds.
        if(dv.isNetworkAvailable(this)) {
            fetch_data();
        }else
        {
            if(no_internet!=null)
            {
                no_internet.dismiss();
            }
            no_internet =new SweetAlertDialog(Lead_details_Completed.this,SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection")
                    .setConfirmText("OK")
                    .show();
        }

        relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand();
            }
        });

        // Location tracking is started from here only when the stored status reads "Punched In"
        // and TrackerService is not already running.
        if(!isMyServiceRunning(TrackerService.class) && dv.getstatus_dashboard().equals("Punched In"))
        {
            tracking();
        }
        // super.onResume runs last, after the reload has been started.
        super.onResume();
    }
    /**
     * Checks whether a service is running by comparing its class name with the names of all
     * running services. Integer.MAX_VALUE removes the limit on how many services are listed.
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
    public void tracking()
    {
        Intent intent =new Intent(getApplicationContext(), TrackerService.class);
        // A fixed request code with FLAG_UPDATE_CURRENT gives the same PendingIntent on every
        // call, so the repeating alarm set below replaces the earlier one instead of adding
        // another.
        final PendingIntent pIntent = PendingIntent.getService(getApplicationContext(), 14562, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Repeats every 900 × 1000 ms, which is 15 minutes. ELAPSED_REALTIME does not wake a
        // sleeping device; the alarm fires at the next wake.
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime(),900*1000,pIntent);
        LogUtils.d("Tracking started from Dash board");

        try {
            // Starts the service right away, without waiting for the first alarm.
            pIntent.send();
        }catch (PendingIntent.CanceledException e)
        {
            e.printStackTrace();
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // The msg item gets a custom badge view. Taps on that view go to its own listener below,
        // not to onOptionsItemSelected.
        menuitem=menu.findItem(R.id.msg);

        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);

        RelativeLayout notifyCount = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        img=(ImageView)notifyCount.findViewById(R.id.image_view);
        tv=(MyTextView)notifyCount.findViewById(R.id.actionbar_notifcation_textview);
        LogUtils.d("count",new Datavalues(getApplicationContext()).get_set_msg_count());
        // The stored count must be a numeric string, since parseInt throws otherwise.
        updateHotCount(Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count()));
        LogUtils.d("i am here0");
        notifyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(intent);
            }
        });


        return true;
    }

    /**
     * Does nothing until onCreateOptionsMenu has bound tv. The count is shown as follows: 0 hides
     * the badge while keeping its space, 1 to 9 show the digit, and anything above 9, such as 12,
     * shows "9+".
     */
    public void updateHotCount(final int new_hot_number) {
        LogUtils.d("i am here1",String.valueOf(new_hot_number));
        if (tv == null) return;
        // Posted to the UI thread so the method can also be called from other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (new_hot_number == 0) {
                    tv.setVisibility(View.INVISIBLE);
                    LogUtils.d("i am here2", String.valueOf(new_hot_number));
                }

                else if(new_hot_number>9)
                {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("9+");
                    LogUtils.d("i am here3", String.valueOf(new_hot_number));
                }
                else
                {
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
            RateThisApp.showRateDialog(this);
        }else if(id == R.id.panicbell)
        {
            alertdialog();
        }else if(id == R.id.msg)
        {
            Intent intent= new Intent(getApplicationContext(),Messages_notifications.class);
            startActivity(intent);
        }else if(id == R.id.aboutus)
        {
            AboutUs aboutUs=new AboutUs(Lead_details_Completed.this);
            aboutUs.getAlert();
        }else if(id == android.R.id.home)
        {
            finish();
        }

        // Every branch falls through to the default handling, which returns false for items it
        // does not handle itself.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a panic dialog and sends the alert after three seconds unless Dismiss is tapped first.
     * timer is a field because the Dismiss handler must cancel it.
     */
    public void alertdialog() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(Lead_details_Completed.this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert!")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Cancelling before onFinish stops dv.panic_alert from running, so no
                        // alert is sent.
                        timer.cancel();

                        sDialog.dismissWithAnimation();
                    }
                });
        pDialog.show();

        // A 3000 ms countdown with ticks every 1000 ms. Integer division drops the fraction, so
        // for example 2999 ms left shows as "00:2".
        timer = new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                pDialog.setContentText("Alert have been send in 00:" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                try {
                    // The alert is sent only when the countdown finishes. A JSONException from
                    // building it is logged, and the dialog still closes.
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("DATA SENT");


                pDialog.dismissWithAnimation();
            }
        }.start();


    }
}
