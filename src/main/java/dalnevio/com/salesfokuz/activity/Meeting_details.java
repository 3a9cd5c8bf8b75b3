/*
 * Shows one scheduled activity that is fetched from the server by its pk_id, lets the user punch
 * in and out of it, and hands off to the alarm, reschedule, complete, edit and delete screens.
 * onResume binds every view again through resmapping and then calls fetch_data. A 200 response
 * fills the shared fields (status, lat/lng, contact and lead data) that the button handlers and
 * the bundles for other screens read later. The text of the meeting button doubles as state:
 * start_meeting goes to meet_comp when it reads "Complete Meeting" and to meet_start otherwise,
 * and meet_start posts the punch_type held in status. Every server call goes through the Volley
 * queue in AppController, with a SweetAlert progress dialog that the response code then turns into
 * a result or warning dialog.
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
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.manager.AboutUs;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.manager.LocationTracker;
import dalnevio.com.salesfokuz.receiver.ConnectivityReceiver;
import dalnevio.com.salesfokuz.services.OfflineDB;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;

/**
 * Listens for connectivity changes through the listener that onResume registers with
 * AppController, and reacts in nointernet.
 */
public class Meeting_details extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Used here only to check whether saved locations exist before OfflineDB is started in
     * nointernet.
     */
    DatabaseHandler db;
    Button meeting;
    /**
     * Bound in resmapping on every resume and filled from the activity_details and lead objects of
     * a successful fetch_data response.
     */
    MyTextView time_txt, date_txt, title_txt, contact_txt, designation_txt, cmpny_txt, feedback_txt, feedback_txt_header, activity_status_txt, desc_txt, leadtitle_txt;
    /**
     * Panic countdown. It is assigned in alertdialog and cancelled by that dialog's Dismiss
     * button.
     */
    CountDownTimer timer;


    CardView cardview;

    /**
     * Recreated in resmapping, onResume and nointernet so a fresh warning can be shown; the old
     * instance is dismissed first each time.
     */
    SweetAlertDialog no_internet;
    Datavalues dv;
    Intent inc;
    MapFragment mapFragment;
    /**
     * pk_id first comes from the launching intent and is then replaced by the server's _id.
     * location_acc is "1" for a live fix and "0" for a stored fallback. lat/lng are the meeting's
     * coordinates as server strings, and lat1/lng1 are the device position sent with a punch.
     */
    String pk_id, location_acc = "1", lat, lng, phone, email, feedback, lat1, lng1;
    /**
     * status holds the punch_type the next meet_start will send, either "punched_in" or
     * "punched_out"; set_punch_status is written only by punchdata.
     */
    String dat, tim, contact_per, designation, place, desc, org_id, _id, activity_type, status, set_punch_status;
    LinearLayout linear_map;
    ImageView img;
    RelativeLayout relative_top;
    /**
     * Filled from the "lead" object of the details response and passed on to Complete_Activity,
     * Meeting_Reschedule and Edit_Meeting.
     */
    String lead_stage, lead_status, lead_contact_per, lead_phone, lead_email;

    /**
     * Request code that onRequestPermissionsResult matches to call() after the CALL_PHONE prompt.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * dialog is the shared progress and result dialog that fetch_data, meet_start, delete and
     * del_act each replace or reuse; pdialog belongs to punchdata alone.
     */
    SweetAlertDialog dialog, pdialog;

    private FloatingActionMenu menuRed;
    private FloatingActionButton fab1, fab2, fab3, fab4, fab5;
    String lead_title;

    MenuItem menuitem;
    MyTextView tv;
    LocationTracker location;
    /**
     * Parsed from lat/lng in fetch_data and used by nav_but for the directions URL and by the map
     * marker.
     */
    Double latitude, longitude;
    /**
     * Shared by nav_but, start_meeting and phone, so a tap on any of them blocks all three for the
     * next 1000 ms.
     */
    private long mLastClickTime = 0;
    private PhoneCallListener phoneListener;

    //for bottom menu button click event handling
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps each floating button id to its flow. fetch_data and meet_start disable all five
            // buttons when the lead or activity is closed or punched in, and a disabled button
            // delivers no click.
            switch (v.getId()) {
                case R.id.fab1:
                    meet_alarm();
                    break;
                case R.id.fab2:
                    meet_resch();
                    break;
                case R.id.fab3:
                    meet_comp();
                    break;
                case R.id.fab4:
                    meet_edit();
                    break;
                case R.id.fab5:
                    delete();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and dialogs are not bound here; resmapping does that in onResume, which always
        // runs before any click handler can fire.
        setContentView(R.layout.meeting_details);
        SpannableString s = new SpannableString("Meeting");
        // Styles the action bar title with a TypefaceSpan that carries this family string as
        // given.
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        inc = getIntent();
        // The launching intent must carry a "meeting" bundle holding pk_id, as the call listener
        // and the 214 branch of meet_start both do; without the bundle this line throws.
        pk_id = inc.getBundleExtra("meeting").getString("pk_id");
        LogUtils.d("id is", pk_id);

    }

    /**
     * Runs on every onResume. It recreates the helpers and the two dialogs and binds all views and
     * fab listeners again. Old dialogs are dismissed before their references are replaced so no
     * window from the previous resume stays on screen.
     */
    public void resmapping() {
        dv = new Datavalues(getApplicationContext());
        location = new LocationTracker(this);
        db = new DatabaseHandler(getApplicationContext());
        // Looked up through the framework fragment manager, so the layout must hold a MapFragment
        // under R.id.map; fetch_data and nav_but both rely on this reference.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        if (null != dialog)
            dialog.dismiss();
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        if (null != no_internet)
            no_internet.dismiss();
        no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        relative_top = (RelativeLayout) findViewById(R.id.meeting_details_relative);
        // Hidden until fetch_data or meet_start receives a 200, so a failed load never shows stale
        // or empty details.
        relative_top.setVisibility(View.GONE);
        meeting = (Button) findViewById(R.id.next_stage);
        date_txt = (MyTextView) findViewById(R.id.date_txt_com);
        time_txt = (MyTextView) findViewById(R.id.time_txt_com);
        title_txt = (MyTextView) findViewById(R.id.title_txt_com);
        contact_txt = (MyTextView) findViewById(R.id.contact_txt_com);
        designation_txt = (MyTextView) findViewById(R.id.designation_txt_com);
        cmpny_txt = (MyTextView) findViewById(R.id.cmpny_txt_com);
        feedback_txt = (MyTextView) findViewById(R.id.feeback_txt_com);
        feedback_txt_header = (MyTextView) findViewById(R.id.feedback_txt);
        cardview = (CardView) findViewById(R.id.card_view_lead3);
        activity_status_txt = (MyTextView) findViewById(R.id.activity_status_txt);
        desc_txt = (MyTextView) findViewById(R.id.desc_txt_com);
        leadtitle_txt = (MyTextView) findViewById(R.id.leadtitle_txt);
        linear_map = (LinearLayout) findViewById(R.id.linear_map);
        menuRed = (FloatingActionMenu) findViewById(R.id.menu_red);
        fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab4 = (FloatingActionButton) findViewById(R.id.fab4);
        fab5 = (FloatingActionButton) findViewById(R.id.fab5);
        // Lets a touch outside the expanded floating menu close it; onResume also closes it if it
        // was left open.
        menuRed.setClosedOnTouchOutside(true);
        fab1.setOnClickListener(clickListener);
        fab2.setOnClickListener(clickListener);
        fab3.setOnClickListener(clickListener);
        fab4.setOnClickListener(clickListener);
        fab5.setOnClickListener(clickListener);
    }

    /**
     * Opens Meeting_alarm with fields from the last fetch, for example contact_per "Sales Head"
     * gives the title "Meeting with Sales Head". The bundle key "meeting" and the "source" value
     * tell that screen where the call came from.
     */
    public void meet_alarm() {
        Intent incc = new Intent(getApplicationContext(), Meeting_alarm.class);
        Bundle bn = new Bundle();
        bn.putString("pk_id", pk_id);
        bn.putString("title", "Meeting with " + contact_per);
        bn.putString("location", place);
        bn.putString("desc", desc);
        bn.putString("source", "meeting");
        incc.putExtra("meeting", bn);
        startActivity(incc);
    }

    /**
     * Opens Meeting_Reschedule with the whole meeting state under the "lead" key. The coordinates
     * use the keys "lat" and "long" here, while meet_edit uses "latitude" and "longitude". date
     * and time are the display strings from DateUtils, not the raw server date.
     */
    public void meet_resch() {
        Intent incc = new Intent(getApplicationContext(), Meeting_Reschedule.class);
        Bundle bn = new Bundle();
        bn.putString("pk_id", pk_id);
        bn.putString("lead_stage", lead_stage);
        bn.putString("phone", phone);
        bn.putString("email", email);
        bn.putString("contact", contact_per);
        bn.putString("lead_status", lead_status);
        bn.putString("activity_type", activity_type);
        bn.putString("date", dat);
        bn.putString("time", tim);
        bn.putString("lat", lat);
        bn.putString("long", lng);
        bn.putString("lead_id", _id);
        bn.putString("designation", designation);
        bn.putString("desc", desc);
        bn.putString("place", place);
        bn.putString("organisation", org_id);
        incc.putExtra("lead", bn);
        startActivity(incc);
    }

    /**
     * Starts Google Maps turn-by-turn directions to the meeting, offers to install Maps if it is
     * missing, and shows an error when the server gave no coordinates.
     */
    public void nav_but(View v) {
        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (isGoogleMapsInstalled()) {
            // The server string "0.0" is treated as meaning no destination; lat is only set after
            // fetch_data succeeds.
            if (!lat.equals("0.0")) {
                if (mapFragment != null) {
                    // Built from the parsed doubles, so a latitude of 12.5 and a longitude of
                    // 76.25 give daddr=12.5,76.25.
                    String addr = "http://maps.google.com/maps?f=d&daddr=" + latitude + "," + longitude + "&dirflg=d&layer=t";
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(addr));
                    // Pins the intent to the Maps app's activity, which works because
                    // isGoogleMapsInstalled was checked just above.
                    intent2.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(intent2);
                }
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("Destination not available!").setConfirmText("OK").show();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please install Google Maps");
            // Not cancelable, so the user must tap Install (which leaves for the store and
            // finishes this screen) to close it.
            builder.setCancelable(false);
            builder.setPositiveButton("Install", getGoogleMapsListener());
            AlertDialog mapDialog = builder.create();
            mapDialog.show();
        }
    }

    public void start_meeting(View v) {
        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // Both punch and complete need the server, so the network is checked before the button
        // text picks the flow.
        if (dv.isNetworkAvailable((Meeting_details.this))) {
            String value = meeting.getText().toString();
            // After a punch-out, meet_start sets this text, and the "3" status in fetch_data does
            // as well, so the next tap opens the completion screen instead of punching again.
            if (value.equals("Complete Meeting")) {
                meet_comp();

            } else {
                meet_start();
            }
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("No Internet Connection!").setConfirmText("OK").show();

        }
    }

    /**
     * Opens Complete_Activity with the lead's stage and status and key "meeting"; the same bundle
     * is also built in the punch-out success dialog of meet_start.
     */
    public void meet_comp() {
        Intent in = new Intent(getApplicationContext(), Complete_Activity.class);
        Bundle bn = new Bundle();
        bn.putString("pk_id", pk_id);
        bn.putString("stage", lead_stage);
        bn.putString("status", lead_status);
        bn.putString("key", "meeting");
        in.putExtra("meeting", bn);
        startActivity(in);
    }

    public boolean isGoogleMapsInstalled() {
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, which is
            // the only path that returns false.
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public DialogInterface.OnClickListener getGoogleMapsListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.google.android.apps.maps"));
                startActivity(intent);
                finish();
            }
        };
    }

    /**
     * Dials the meeting contact. Each tap replaces the previous PhoneCallListener with a new one so
     * this screen reopens after the call, and the permission flow runs if CALL_PHONE is not granted.
     */
    public void phone(View v) {
        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // phone is the activity_details value from fetch_data; the server may send an empty
        // string, which gives the warning instead of a call.
        if (!phone.isEmpty()) {
            TelephonyManager telephonyManager = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneListener != null) {
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneListener = new PhoneCallListener();
            // Registering makes the TelephonyManager report the current state at once, typically
            // IDLE; the listener ignores it because isPhoneCalling is still false.
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

            if (!checkPermission()) {

                LogUtils.d(" DEVICE ADMIN PH READ PERMISSION " );

                insertDummyContactWrapper();
            } else {

                call();
            }
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Number not available!").setConfirmText("OK").show();

        }

    }

    public void call() {
        // Checks the permission again, so a permission revoked since the last check goes back into
        // the request flow instead of starting ACTION_CALL.
        LogUtils.d(phone);
        if (!checkPermission()) {
            insertDummyContactWrapper();
        } else {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // Builds a tel: URI from the raw number string, for example "9876543210" becomes
            // tel:9876543210.
            callIntent.setData(Uri.parse("tel:" + phone));
            startActivity(callIntent);
        }
    }

    private boolean checkPermission() {
        // Checked against the application context; true only for PERMISSION_GRANTED.
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Watches one call. OFFHOOK sets the flag, and the next IDLE reopens this screen for the same
     * pk_id so the user returns to the meeting details after hanging up.
     */
    private class PhoneCallListener extends PhoneStateListener {

        /**
         * Set on OFFHOOK and cleared after the relaunch, so one finished call gives exactly one
         * relaunch.
         */
        private boolean isPhoneCalling = false;

        String LOG_TAG = "LOGGING 123";

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            if (TelephonyManager.CALL_STATE_RINGING == state) {
                // phone ringing
                Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
            }

            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                // active
                Log.i(LOG_TAG, "OFFHOOK");

                isPhoneCalling = true;
            }

            if (TelephonyManager.CALL_STATE_IDLE == state) {
                // run when class initial and phone call ended,
                // need detect flag from CALL_STATE_OFFHOOK
                Log.i(LOG_TAG, "IDLE");

                if (isPhoneCalling) {

                    Log.i(LOG_TAG, "restart app");

                    // restart app
                    Intent i = new Intent(Meeting_details.this, Meeting_details.class);
                    Bundle bn = new Bundle();
                    bn.putString("pk_id", pk_id);
                    i.putExtra("meeting", bn);
                    // CLEAR_TOP removes activities above an existing instance of this screen in
                    // the task, so it does not stack a second copy on top.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    isPhoneCalling = false;
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);

                }

            }

        }
    }

    /**
     * Requests CALL_PHONE at runtime, and places the call if it is already granted. Below API 23
     * it does nothing, because permissions there are granted at install.
     */
    private void insertDummyContactWrapper() {
        int hasWriteContactsPermission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasWriteContactsPermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                // shouldShowRequestPermissionRationale returns false on the first request and
                // after "don't ask again". In that case the user sees an explanation whose OK
                // button sends the request; when it returns true, the request goes out directly.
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
                // A grant places the call at once, so the user does not have to tap the phone
                // button again.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call();
                } else {
                    Toast.makeText(this, "WRITE_CONTACTS Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Cancel has a null listener, so it only closes the dialog and no permission request is
        // made.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Opens a mail chooser addressed to the meeting contact. The subject and body are empty
     * strings, left for the user to fill in.
     */
    public void mail(View v) {
        if (!email.isEmpty()) {
            LogUtils.d(email);
            Intent email_intent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type narrows the chooser to mail apps; if none is installed,
            // startActivity throws ActivityNotFoundException and the warning below appears.
            email_intent.setType("message/rfc822");
            email_intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            email_intent.putExtra(Intent.EXTRA_SUBJECT, "");
            email_intent.putExtra(Intent.EXTRA_TEXT, "");
            try {
                startActivity(Intent.createChooser(email_intent, "Sending  mail via..."));
            } catch (ActivityNotFoundException ex) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("No email clients installed.!").setConfirmText("OK").show();
            }
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Email ID not available!").setConfirmText("OK").show();
        }
    }

    /**
     * Loads the activity and its lead from the server and fills the screen. The response code
     * decides between filling the views and one of the warning dialogs. Because resmapping creates
     * dialog, this must run after it, as onResume does.
     */
    public void fetch_data() {
        dialog.setTitleText("Loading...");
        dialog.show();
        dialog.setCancelable(false);

        JSONObject put_data = new JSONObject();
        try {
            // Every request in this class sends the same identity trio from Datavalues (device id,
            // org code, hash) plus the current datetime.
            put_data.put("device_unique_id", dv.getunique_id());
            put_data.put("org_code", dv.getorg_id());
            put_data.put("hashvalue", dv.gethash());

            put_data.put("datetime", new DateUtils().CurrentDateTime());
            // pk_id comes from the launching intent on the first load and from the server's _id
            // after that.
            put_data.put("activity_id", pk_id);

            System.out.println("SEND VALUE:::" + put_data);
            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().meeting_details);

            JsonObjectRequest jsonObj = new JsonObjectRequest(
                    Request.Method.POST,
                    new ApiUrl().base_url + new ApiUrl().meeting_details, put_data,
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
                                System.out.println("Json value....." + response.toString());
                                try {

                                    // getString throws when response_code is missing, which lands
                                    // in the catch below with the connection message.
                                    String getResponsecode = response.getString("response_code");
                                    LogUtils.d("RESONSE CODE::", getResponsecode);
                                    SweetAlertDialog sd = new SweetAlertDialog(Meeting_details.this);
                                    switch (getResponsecode) {
                                        case "200": {
                                            // The details panel becomes visible and the progress
                                            // dialog closes before parsing; a parse error later
                                            // still shows the error through dialog.
                                            relative_top.setVisibility(View.VISIBLE);
                                            dialog.dismiss();
                                            LogUtils.d("response", "success");

                                            // getJSONObject throws JSONException when "lead" is
                                            // absent, so a response without it goes to the catch
                                            // below.
                                            JSONObject lead = response.getJSONObject("lead");
                                            if (lead != null) {
                                                lead_phone = lead.getString("phone");
                                                lead_email = lead.getString("email");
                                                lead_title = lead.getString("title");
                                                if (!lead_title.isEmpty()) {
                                                    leadtitle_txt.setText(lead_title);
                                                }
                                                _id = lead.getString("_id");
                                                lead_stage = lead.getString("lead_stage");
                                                lead_contact_per = lead.getString("contact_person");
                                                lead_status = lead.getString("lead_status");
                                                // A lead whose stage is Completed or Failed locks
                                                // every floating action and the main button,
                                                // whatever the activity status says below.
                                                switch (lead_stage) {
                                                    case "Completed":
                                                        fab1.setEnabled(false);
                                                        fab2.setEnabled(false);
                                                        fab3.setEnabled(false);
                                                        fab4.setEnabled(false);
                                                        fab5.setEnabled(false);
                                                        meeting.setClickable(false);
                                                        break;
                                                    case "Failed":
                                                        fab1.setEnabled(false);
                                                        fab2.setEnabled(false);
                                                        fab3.setEnabled(false);
                                                        fab4.setEnabled(false);
                                                        fab5.setEnabled(false);
                                                        meeting.setClickable(false);
                                                        break;
                                                }
                                            }

                                            JSONObject o = response.getJSONObject("activity_details");
                                            if (o != null) {
                                                // phone, email, contact_per, place, lat and lng set
                                                // here are later read by the call, mail, navigation,
                                                // alarm, reschedule and edit handlers.
                                                phone = o.getString("phone");
                                                email = o.getString("email");
                                                contact_per = o.getString("contact_person");
                                                place = o.getString("place");
                                                lat = o.getString("latitude");
                                                lng = o.getString("longitude");
                                                LogUtils.d("LATITUDE", lat);
                                                // Double.parseDouble throws NumberFormatException on
                                                // an empty or non-numeric string; the surrounding
                                                // catch(Exception) handles that too.
                                                latitude = Double.parseDouble(lat);
                                                longitude = Double.parseDouble(lng);
                                                feedback = o.getString("feedback");
                                                // The feedback card becomes visible only when the
                                                // server sends non-empty feedback; otherwise it
                                                // keeps its layout default.
                                                if (!feedback.isEmpty()) {
                                                    cardview.setVisibility(View.VISIBLE);
                                                    feedback_txt_header.setVisibility(View.VISIBLE);
                                                    feedback_txt.setText(feedback);
                                                }

                                                final LatLng POSITION = new LatLng(latitude, longitude);
                                                // The marker is added once the map is ready, which
                                                // may be after this method returns; POSITION is
                                                // final so the callback can capture it.
                                                mapFragment.getMapAsync(new OnMapReadyCallback() {
                                                    @Override
                                                    public void onMapReady(GoogleMap map) {
                                                        map.addMarker(new MarkerOptions()
                                                                .position(POSITION).title("Meeting"))
                                                                .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.landmark));
                                                        // The camera jumps to the marker at zoom 15 and then
                                                        // runs a 2000 ms zoom animation to that same level.
                                                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(POSITION, 15));
                                                        LogUtils.d(String.valueOf(POSITION));
                                                        map.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
                                                    }
                                                });

                                                // Status codes map to the next punch_type and the
                                                // labels: "1" New (next punch in), "2" Punched In
                                                // (next punch out, fabs locked), "3" Punched Out
                                                // (button reads Complete Meeting). "4", "5" and "6"
                                                // (Complete, Cancel, Rescheduled) hide the menu and
                                                // the button.
                                                if (o.getString("status").equals("1")) {
                                                    status = "punched_in";
                                                    LogUtils.d("meeting status", status);
                                                    meeting.setText("Punch In Meeting");
                                                    activity_status_txt.setText("New");
                                                    activity_status_txt.setTextColor(getResources().getColor(R.color.color_new));

                                                } else if (o.getString("status").equals("2")) {
                                                    status = "punched_out";
                                                    LogUtils.d("meeting status", status);
                                                    meeting.setText("Punch Out Meeting");
                                                    // While punched in, edit, reschedule, delete and the
                                                    // rest stay disabled until the user punches out.
                                                    fab1.setEnabled(false);
                                                    fab2.setEnabled(false);
                                                    fab3.setEnabled(false);
                                                    fab4.setEnabled(false);
                                                    fab5.setEnabled(false);
                                                    activity_status_txt.setText("Punched In");
                                                    activity_status_txt.setTextColor(getResources().getColor(R.color.color_inprogress));
                                                } else if (o.getString("status").equals("3")) {
                                                    status = "punched_in";
                                                    LogUtils.d("meeting status", status);
                                                    meeting.setText("Complete Meeting");
                                                    activity_status_txt.setText("Punched Out");
                                                    activity_status_txt.setTextColor(getResources().getColor(R.color.color_proposal));

                                                } else if (o.getString("status").equals("4")) {
                                                    // For the closed states "4" to "6" the button is
                                                    // hidden and unclickable, so the status value stored
                                                    // here is never sent.
                                                    menuRed.setVisibility(View.GONE);
                                                    fab1.setEnabled(false);
                                                    fab2.setEnabled(false);
                                                    fab3.setEnabled(false);
                                                    fab4.setEnabled(false);
                                                    fab5.setEnabled(false);
                                                    meeting.setClickable(false);
                                                    status = "punched_in";
                                                    LogUtils.d("meeting status", status);
                                                    meeting.setText("Complete Meeting");
                                                    meeting.setVisibility(View.GONE);
                                                    activity_status_txt.setText("Complete");
                                                    activity_status_txt.setTextColor(getResources().getColor(R.color.color_completed));
                                                } else if (o.getString("status").equals("5")) {
                                                    menuRed.setVisibility(View.GONE);
                                                    fab1.setEnabled(false);
                                                    fab2.setEnabled(false);
                                                    fab3.setEnabled(false);
                                                    fab4.setEnabled(false);
                                                    fab5.setEnabled(false);
                                                    meeting.setClickable(false);
                                                    status = "punched_in";
                                                    LogUtils.d("meeting status", status);
                                                    meeting.setText("Complete Meeting");
                                                    meeting.setVisibility(View.GONE);
                                                    activity_status_txt.setText("Cancel");
                                                    activity_status_txt.setTextColor(getResources().getColor(R.color.color_failed));
                                                } else if (o.getString("status").equals("6")) {
                                                    menuRed.setVisibility(View.GONE);
                                                    fab1.setEnabled(false);
                                                    fab2.setEnabled(false);
                                                    fab3.setEnabled(false);
                                                    fab4.setEnabled(false);
                                                    fab5.setEnabled(false);
                                                    meeting.setClickable(false);
                                                    status = "punched_in";
                                                    LogUtils.d("meeting status", status);
                                                    meeting.setText("Complete Meeting");
                                                    meeting.setVisibility(View.GONE);
                                                    activity_status_txt.setText("Rescheduled");
                                                    activity_status_txt.setTextColor(getResources().getColor(R.color.pending));
                                                }
                                                // Only "meeting" keeps the punch button and the map;
                                                // "call" and every other value (shown as Email) hide
                                                // both.
                                                activity_type = o.getString("activity_type");
                                                switch (activity_type) {
                                                    case "call":
                                                        title_txt.setText("Call with " + contact_per);
                                                        meeting.setVisibility(View.GONE);
                                                        linear_map.setVisibility(View.GONE);
                                                        break;
                                                    case "meeting":
                                                        title_txt.setText("Meeting with " + contact_per);
                                                        break;
                                                    default:
                                                        title_txt.setText("Email with " + contact_per);
                                                        meeting.setVisibility(View.GONE);
                                                        linear_map.setVisibility(View.GONE);
                                                        break;
                                                }
                                                dat = o.getString("date");
                                                // dat is replaced by its display form, so the next
                                                // line reads the raw "date" from the object again to
                                                // get the time.
                                                dat = new DateUtils().getDate(dat);

                                                date_txt.setText(dat);
                                                tim = new DateUtils().getTimeDisp(o.getString("date"));
                                                time_txt.setText(tim);
                                                contact_txt.setText(contact_per);
                                                designation = o.getString("designation");
                                                designation_txt.setText(designation);
                                                desc = o.getString("description");
                                                desc_txt.setText(desc);
                                                org_id = o.getString("organisation");
                                                cmpny_txt.setText(org_id);
                                                // From here on, pk_id is the server's _id, and
                                                // punches, deletes and the bundles use that value.
                                                pk_id = o.getString("_id");
                                            }
                                        }
                                        break;

                                        // Codes 202 to 205 each close the progress dialog and show
                                        // a separate warning dialog with a fixed message; sd is
                                        // created before the switch for that purpose.
                                        case "202":
                                            dialog.dismiss();
                                            sd.setCancelable(true);
                                            sd.setCanceledOnTouchOutside(true);
                                            sd.setTitleText("Warning!!");
                                            sd.setContentText("Organization ID or OTP  is not valid");
                                            sd.show();
                                            break;
                                        case "203":
                                            dialog.dismiss();
                                            sd.setCancelable(true);
                                            sd.setTitleText("Warning!!");
                                            sd.setCanceledOnTouchOutside(true);
                                            sd.setContentText("Organization is not Active");
                                            sd.show();
                                            break;

                                        case "204":
                                            dialog.dismiss();
                                            sd.setCancelable(true);
                                            sd.setTitleText("Warning!!");
                                            sd.setCanceledOnTouchOutside(true);
                                            sd.setContentText("User is already Registered");
                                            sd.show();
                                            break;

                                        case "205":
                                            dialog.dismiss();
                                            sd.setCancelable(true);
                                            sd.setTitleText("Warning!!");
                                            sd.setCanceledOnTouchOutside(true);
                                            sd.setContentText("Device is already Registered");
                                            sd.show();
                                            break;
                                        // Any other code dismisses the progress dialog, changes
                                        // its title and type, and shows it again.
                                        default:
                                            LogUtils.d("Step 1");
                                            dialog.dismiss();
                                            dialog.setTitleText("Oops..")
                                                    .setContentText("Not Successfull!!")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            dialog.show();
                                            break;
                                    }
                                } catch (Exception e) {
                                    LogUtils.d("Step 2");
                                    e.printStackTrace();
                                    // Any parse or view exception in the success path ends here
                                    // and turns the progress dialog into an error.
                                    dialog.setTitleText("Oops..")
                                            .setContentText("Check your Internet Connection!!")
                                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);


                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // hide the progress dialog
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    Toast.makeText(getApplicationContext(),
                            "Network Problem occurred", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            // The request runs on the app-wide Volley queue, and both listeners are called back on
            // the main thread, so they can touch the views directly.
            AppController.getInstance().addToRequestQueue(jsonObj);
        } catch (Exception e) {
            LogUtils.d(String.valueOf(e));
            dialog.dismiss();
        }
    }

    /**
     * Sends a punch for this activity with the device position. The punch_type is whatever status
     * holds, and the punch_status in the reply moves the screen between the punched-in and
     * punched-out states.
     */
    public void meet_start() {
        // A latitude of exactly 0 is treated as no fix. getloc is asked for one, and the send
        // falls back to the last coordinates stored in Datavalues with accuracy "0". For example,
        // a live fix of 12.97, 77.59 is sent as those strings with accuracy "1".
        if (location.getLatitude() == 0) {
            location.getloc();
            LogUtils.d("Network location", String.valueOf(location.getLatitude()));

            lat1 = dv.getLatitude();
            lng1 = dv.getLongitude();

            location_acc = "0";
        } else {
            lat1 = String.valueOf(location.getLatitude());
            lng1 = String.valueOf(location.getLongitude());
            location_acc = "1";
        }

        // Replaces the shared dialog with a fresh progress dialog; its callbacks below turn it
        // into the success or error result.
        dialog = new SweetAlertDialog((Meeting_details.this), SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        dialog.setTitleText("Loading...");
        dialog.show();
        dialog.setCancelable(false);

        JSONObject put_data = new JSONObject();
        try {

            put_data.put("device_unique_id", dv.getunique_id());
            put_data.put("org_code", dv.getorg_id());
            put_data.put("hashvalue", dv.gethash());

            put_data.put("datetime", new DateUtils().CurrentDateTime());
            put_data.put("activity_id", pk_id);
            put_data.put("latitude", lat1);
            put_data.put("longitude", lng1);
            put_data.put("location_accurracy", location_acc);
            // status was set by fetch_data or by a previous punch, so this alternates between
            // punched_in and punched_out across taps.
            put_data.put("punch_type", status);

            System.out.println("SEND VALUE:::" + put_data);
            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().punch_meeting);

            JsonObjectRequest jsonObj = new JsonObjectRequest(
                    Request.Method.POST, new ApiUrl().base_url + new ApiUrl().punch_meeting, put_data,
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
                                String activity_id;


                                try {

                                    String getResponsecode = response.getString("response_code");
                                    LogUtils.d("RESONSE CODE::", getResponsecode);
                                    SweetAlertDialog sd = new SweetAlertDialog(Meeting_details.this);
                                    switch (getResponsecode) {
                                        case "200": {

                                            relative_top.setVisibility(View.VISIBLE);
                                            String Status = response.getString("punch_status");
                                            // "punch_out" means the user just left the meeting.
                                            // The next punch_type becomes punched_in, the stored
                                            // punch status becomes "Punched Out", and the user
                                            // must choose to complete or reschedule.
                                            if (Status.equals("punch_out")) {
                                                meeting.setText("Punch In Meeting");
                                                status = "punched_in";
                                                dv.setPunchStatus("Punched Out");

                                                // The progress dialog itself becomes the success
                                                // prompt: Complete opens Complete_Activity and
                                                // Reschedule opens Meeting_Reschedule with the same
                                                // bundle as meet_resch, and both finish this screen.
                                                dialog.setConfirmText("Complete")
                                                        .setNeutralText(null)
                                                        .setCancelText("Reschedule")
                                                        .setTitleText("Success")
                                                        .setContentText("Want to Complete Meeting?")
                                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sDialog) {

                                                                Intent in = new Intent(getApplicationContext(), Complete_Activity.class);
                                                                Bundle bn = new Bundle();
                                                                bn.putString("pk_id", pk_id);
                                                                bn.putString("stage", lead_stage);
                                                                bn.putString("status", lead_status);
                                                                bn.putString("key", "meeting");
                                                                in.putExtra("meeting", bn);
                                                                startActivity(in);
                                                                finish();
                                                            }
                                                        })
                                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sDialog) {
                                                                Intent incc = new Intent(getApplicationContext(), Meeting_Reschedule.class);
                                                                Bundle bn = new Bundle();
                                                                bn.putString("pk_id", pk_id);
                                                                bn.putString("lead_stage", lead_stage);
                                                                bn.putString("phone", phone);
                                                                bn.putString("email", email);
                                                                bn.putString("contact", contact_per);
                                                                bn.putString("lead_status", lead_status);
                                                                bn.putString("activity_type", activity_type);
                                                                bn.putString("date", dat);
                                                                bn.putString("time", tim);
                                                                bn.putString("lat", lat);
                                                                bn.putString("long", lng);
                                                                bn.putString("lead_id", _id);
                                                                bn.putString("designation", designation);
                                                                bn.putString("desc", desc);
                                                                bn.putString("place", place);
                                                                bn.putString("organisation", org_id);
                                                                incc.putExtra("lead", bn);
                                                                startActivity(incc);
                                                                finish();
                                                            }
                                                        })
                                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                            } else {
                                                // Any other punch_status is treated as a punch in:
                                                // the button offers Punch Out, the stored status
                                                // becomes "Punched In", and all floating actions are
                                                // locked.
                                                dialog.dismissWithAnimation();
                                                meeting.setText("Punch Out Meeting");
                                                status = "punched_out";
                                                dv.setPunchStatus("Punched In");
                                                fab1.setEnabled(false);
                                                fab2.setEnabled(false);
                                                fab3.setEnabled(false);
                                                fab4.setEnabled(false);
                                                fab5.setEnabled(false);
                                            }
                                            // Replaces the "Punch In Meeting" text set above, so
                                            // that if the prompt is dismissed, start_meeting sends
                                            // the next tap to meet_comp.
                                            if (Status.equals("punch_out")) {
                                                meeting.setText("Complete Meeting");
                                            }
                                            LogUtils.d("response", "success");
                                        }
                                        break;

                                        // 213 means the device itself is not punched in. "Yes"
                                        // runs punchdata, and its success dialog then retries
                                        // meet_start or meet_comp according to the button text.
                                        case "213":
                                            dialog.dismiss();
                                            sd.setCancelable(true);
                                            sd.setTitleText("Device not Punched In!");
                                            sd.setCanceledOnTouchOutside(true);
                                            sd.setContentText("Want to Punched In?");
                                            sd.setConfirmText("Yes");
                                            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlert) {
                                                    try {
                                                        // The prompt is closed before punchdata opens its
                                                        // own progress dialog, so only one dialog is on
                                                        // screen.
                                                        sd.dismiss();
                                                        punchdata();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                            sd.setCancelText("No");
                                            sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlert) {
                                                    sd.dismissWithAnimation();
                                                }
                                            });


                                            sd.show();
                                            break;
                                        case "203":
                                            dialog.dismiss();
                                            sd.setCancelable(true);
                                            sd.setTitleText("Warning!!");
                                            sd.setCanceledOnTouchOutside(true);
                                            sd.setContentText("Your organization is not active,please contact with your administrator!");
                                            sd.show();
                                            break;
                                        case "206":
                                            dialog.dismiss();
                                            sd.setCancelable(true);
                                            sd.setTitleText("Warning!!");
                                            sd.setCanceledOnTouchOutside(true);
                                            sd.setContentText("Your device removed,please contact with your administrator!");
                                            sd.show();
                                            break;
                                        case "212":
                                            dialog.dismiss();
                                            sd.setCancelable(true);
                                            sd.setTitleText("Warning!!");
                                            sd.setCanceledOnTouchOutside(true);
                                            sd.setContentText("Cannot access your Location!");
                                            sd.show();
                                            break;
                                        case "215":
                                            dialog.dismiss();
                                            sd.setCancelable(true);
                                            sd.setTitleText("Warning!!");
                                            sd.setCanceledOnTouchOutside(true);
                                            sd.setContentText("A Meeting is already going on");
                                            sd.show();
                                            break;
                                        // 214 carries the id of the meeting that is already
                                        // running. Confirming opens the details for that id and
                                        // finishes this screen.
                                        case "214":

                                            activity_id = response.getString("activity_id");
                                            dialog.dismiss();
                                            sd.setCancelable(true);
                                            sd.setCanceledOnTouchOutside(true);
                                            sd.setTitleText("Warning!!");
                                            sd.setContentText("A meeting is already going on");
                                            final String id = activity_id;
                                            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismiss();
                                                    Intent i = new Intent(Meeting_details.this, Meeting_details.class);
                                                    Bundle bn = new Bundle();
                                                    bn.putString("pk_id", id);
                                                    // The replacement screen receives the id under
                                                    // "pk_id" in a "meeting" bundle, which is what
                                                    // onCreate reads; "key" is also set to "dashboard".
                                                    bn.putString("key", "dashboard");
                                                    i.putExtra("meeting", bn);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            });
                                            sd.show();
                                            break;

                                        case "210":
                                            dialog.dismiss();
                                            sd.setCancelable(true);
                                            sd.setTitleText("Warning!!");
                                            sd.setCanceledOnTouchOutside(true);
                                            sd.setContentText("Meeting punch was not successful!");
                                            sd.show();
                                            break;
                                        // Unlisted codes dismiss the progress dialog, change its
                                        // text and show it again, as in fetch_data.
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
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // hide the progress dialog
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    Toast.makeText(getApplicationContext(),
                            "Network Problem occurred", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObj);
        } catch (Exception e) {
            LogUtils.d(String.valueOf(e));
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super; for this activity that has the same effect as
        // the default back action.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before destruction so their windows are not left attached to
        // a destroyed activity.
        if (null != dialog)
            dialog.dismiss();
        if (null != no_internet)
            no_internet.dismiss();
        if (phoneListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }

        super.onDestroy();
    }

    /**
     * Reacts to connectivity changes. On reconnect it starts OfflineDB, but only if it is not
     * already running and DatabaseHandler holds saved locations, and it prepares a fresh warning
     * dialog. On disconnect it closes the progress dialog and shows the no-internet warning.
     */
    public void nointernet(boolean isConnected) {
        if (isConnected) {
            if (!isMyServiceRunning(OfflineDB.class)) {
                LogUtils.d("Connected to Internet");
                // An empty list means there is nothing for OfflineDB to process, so the service is
                // not started.
                if ((db.getAllLocations().isEmpty())) {
                    LogUtils.d("DATABASE", "Empty");
                } else {
                    startService(new Intent(getBaseContext(), OfflineDB.class));
                }
            } else {
                LogUtils.d("Service already running");
            }
            if (null != no_internet && no_internet.isShowing()) {
                no_internet.dismiss();
            }
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        } else {
            if (null != dialog) {
                dialog.dismiss();
                // The second dismiss runs only if the dialog still reports that it is showing
                // after the first call.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            if (null != no_internet) {
                no_internet.dismiss();
                // The warning instance is dismissed and shown again, so repeated disconnect events
                // reuse one dialog instead of stacking several.
                no_internet.setTitleText("No Internet Connection").setConfirmText("OK").show();

            }
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Called through the listener that onResume registers with AppController; each resume
        // registers this instance again.
        nointernet(isConnected);
    }

    @Override
    protected void onResume() {

        // Order matters: the listener is set and resmapping binds the views and dialogs before
        // menuRed and fetch_data use them.
        AppController.getInstance().setConnectivityListener(this);
        resmapping();
        if (menuRed.isOpened()) {
            menuRed.close(true);
        }
        // Check internet connection
        if (dv.isNetworkAvailable(getApplicationContext())) {
            fetch_data();
        } else {
            if (null != no_internet)
                no_internet.dismiss();
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection")
                    .setConfirmText("OK")
                    .show();
        }
        // If the stored dashboard status is "Punched In" but TrackerService is not running, the
        // repeating tracking alarm is set up again.
        if (!isMyServiceRunning(TrackerService.class)) {
            if (dv.getstatus_dashboard().equals("Punched In")) {
                tracking();
            }
        }
        LogUtils.d("Onresume");
        // super.onResume is called last, after the fetch has already been queued.
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menuitem = menu.findItem(R.id.msg);
        // Replaces the message item with a custom layout so a badge count can sit over the icon;
        // tapping that layout opens Messages_notifications.
        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        img = (ImageView) notifCount.findViewById(R.id.image_view);

        tv = (MyTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
        LogUtils.d("count", new Datavalues(getApplicationContext()).get_set_msg_count());
        // The stored count is a string, and Integer.parseInt throws NumberFormatException if it is
        // not numeric.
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
     * Shows the unread count on the menu badge: 0 hides it, 1 to 9 show the digit, and anything
     * above 9 shows "9+" (12 gives "9+"). It returns early while tv is null, before the menu
     * exists, and posts to the UI thread so it can be called from other threads.
     */
    public void updateHotCount(final int new_hot_number) {
        LogUtils.d("i am here1", String.valueOf(new_hot_number));
        if (tv == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (new_hot_number == 0) {
                    // INVISIBLE rather than GONE, so the layout of the badge area stays the same.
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
        switch (item.getItemId()) {
            case R.id.ratethisapp:
                RateThisApp.showRateDialog(this);
                break;
            case R.id.panicbell:
                alertdialog();
                break;
            case R.id.msg:

                startActivity(new Intent(getApplicationContext(), Messages_notifications.class));
                break;
            case R.id.aboutus:
                AboutUs abtus = new AboutUs(this);
                abtus.getAlert();
                break;
            // Home finishes the screen and then falls through to default and super, so the return
            // value comes from super as for the other items.
            case android.R.id.home:
                finish();
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives the user a three-second panic countdown. Dismiss cancels the timer before
     * dv.panic_alert runs; otherwise onFinish sends the alert and closes the dialog.
     */
    public void alertdialog() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(Meeting_details.this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert!")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // timer is assigned right after the dialog is shown, so this cancel stops
                        // the CountDownTimer created below for this dialog.
                        timer.cancel();

                        sDialog.dismissWithAnimation();
                    }
                });
        pDialog.show();
        // 3000 ms in total with a tick every 1000 ms. The seconds shown use integer division, so
        // 2999 ms left shows "00:2" and 1500 ms shows "00:1".
        timer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                pDialog.setContentText("Alert have been send in 00:" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                try {
                    // panic_alert may throw JSONException; it is only logged, and the dialog still
                    // closes.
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
     * Opens Edit_Meeting with the same fields as meet_resch, but the coordinates go under
     * "latitude" and "longitude" instead of "lat" and "long".
     */
    public void meet_edit() {
        Intent incc = new Intent(getApplicationContext(), Edit_Meeting.class);
        Bundle bn = new Bundle();
        bn.putString("pk_id", pk_id);
        bn.putString("lead_stage", lead_stage);
        bn.putString("phone", phone);
        bn.putString("email", email);
        bn.putString("contact", contact_per);
        bn.putString("lead_status", lead_status);
        bn.putString("activity_type", activity_type);
        bn.putString("date", dat);
        bn.putString("time", tim);
        bn.putString("latitude", lat);
        bn.putString("longitude", lng);
        bn.putString("lead_id", _id);
        bn.putString("designation", designation);
        bn.putString("desc", desc);
        bn.putString("place", place);
        bn.putString("organisation", org_id);
        incc.putExtra("lead", bn);
        startActivity(incc);
    }

    public void delete() {
        if (dv.isNetworkAvailable(getApplicationContext())) {
            // The confirm prompt is stored in the shared dialog field, so the Cancel listener and
            // del_act both act on this same instance.
            dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
            dialog.setTitleText("Delete Meeting");
            dialog.setConfirmText("OK")
                    .setCancelText("Cancel");
            dialog.setContentText("Are you sure?")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            del_act();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            dialog.dismissWithAnimation();
                        }
                    })
                    .show();
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("No Internet Connection!").setConfirmText("OK").show();
        }
    }

    /**
     * Deletes the activity on the server. The confirm dialog is replaced by a progress dialog, and
     * a 200 response turns that dialog into a success message whose OK finishes the screen.
     */
    public void del_act() {

        // Closes the "Are you sure?" prompt before the field is replaced; without this the old
        // dialog would remain on screen.
        dialog.dismiss();
        dialog = new SweetAlertDialog((Meeting_details.this), SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        dialog.setTitleText("Loading...");
        dialog.show();
        dialog.setCancelable(false);

        JSONObject put_data = new JSONObject();
        try {

            put_data.put("device_unique_id", dv.getunique_id());
            put_data.put("org_code", dv.getorg_id());
            put_data.put("hashvalue", dv.gethash());

            put_data.put("datetime", new DateUtils().CurrentDateTime());
            put_data.put("activity_id", pk_id);

            System.out.println("SEND VALUE:::" + put_data);
            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().delactivity);

            JsonObjectRequest jsonObj = new JsonObjectRequest(
                    Request.Method.POST, new ApiUrl().base_url + new ApiUrl().delactivity, put_data,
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

                                    String getResponsecode = response.getString("response_code");
                                    LogUtils.d("RESONSE CODE::", getResponsecode);
                                    SweetAlertDialog sd = new SweetAlertDialog(Meeting_details.this);
                                    switch (getResponsecode) {
                                        case "200": {

                                            // The progress dialog becomes the success message;
                                            // finish() runs only after the user taps OK.
                                            dialog.setTitleText(getResources().getString(R.string.success))
                                                    .setContentText("Activity Deleted")
                                                    .setConfirmText("OK")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {
                                                            sDialog.dismissWithAnimation();
                                                            finish();
                                                        }
                                                    })
                                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                            LogUtils.d("response", "success");
                                        }
                                        break;
                                        // 203 and 206 close the progress dialog and explain, in a
                                        // separate dialog, that the organization or the device is
                                        // not allowed.
                                        case "203":
                                            dialog.dismiss();
                                            sd.setCancelable(true);
                                            sd.setTitleText("Warning!!");
                                            sd.setCanceledOnTouchOutside(true);
                                            sd.setContentText("Your organization is not active,please contact with your administrator!");
                                            sd.show();
                                            break;

                                        case "206":
                                            dialog.dismiss();
                                            sd.setCancelable(true);
                                            sd.setTitleText("Warning!!");
                                            sd.setCanceledOnTouchOutside(true);
                                            sd.setContentText("Your device removed,please contact with your administrator!");
                                            sd.show();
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
                                } catch (Exception e) {
                                    LogUtils.d("Step 2");
                                    e.printStackTrace();
                                    dialog.setTitleText("Oops..")
                                            .setContentText("Check your Internet Connection!!")
                                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // hide the progress dialog
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    Toast.makeText(getApplicationContext(),
                            "Network Problem occurred", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObj);
        } catch (Exception e) {
            LogUtils.d(String.valueOf(e));
            dialog.dismiss();
        }

    }


    /**
     * Compares the class name with each entry that ActivityManager reports as running;
     * Integer.MAX_VALUE asks for the whole list. It returns false when nothing matches.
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
     * Starts TrackerService now and every 15 minutes (15 * 60 * 1000 = 900000 ms) through a
     * repeating alarm on the elapsed-realtime clock, which does not wake the device.
     */
    public void tracking() {
        Intent i = new Intent(this, TrackerService.class);
        // A fixed request code with FLAG_UPDATE_CURRENT means repeated calls update one
        // PendingIntent instead of creating new ones, so setRepeating replaces the earlier alarm.
        PendingIntent pi = PendingIntent.getService(this, 14562, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        mgr.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(),
                15 * 60 * 1000, pi);
        LogUtils.d("Tracking started from Dash board");
        try {
            // Sends the PendingIntent at once, in addition to the alarm's first trigger; a
            // cancelled intent is only logged.
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Punches the device itself in, with the user's position. On success it shows a dialog whose
     * OK resumes the meeting flow. Without a network it does nothing at all.
     */
    public void punchdata() throws JSONException {
        if (dv.isNetworkAvailable(getApplicationContext())) {
            pdialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pdialog.setTitleText("Loading...");
            pdialog.show();
            pdialog.setCancelable(false);
            String org_id = this.dv.getorg_id();
            String hash = this.dv.gethash();
            String unique_id = this.dv.getunique_id();
            String ts = new DateUtils().getTimeStapp();
            // The device position is sent: the live tracker position (accuracy "1"), or the stored
            // one from Datavalues if location is null (accuracy "0"). The meeting's own lat and
            // lng, which nav_but and the reschedule and edit bundles read, stay as they are.
            if (location != null) {
                lat1 = String.valueOf(location.getLatitude());
                lng1 = String.valueOf(location.getLongitude());
                location_acc = "1";
            } else {
                lat1 = dv.getLatitude();
                lng1 = dv.getLongitude();
                location_acc = "0";
                System.out.println("location cannot access");
            }
            LogUtils.d("Latitude:::", lat1);
            LogUtils.d("Longitude::", lng1);
            JSONObject data = new JSONObject();
            data.put("org_code", org_id);
            data.put("hashvalue", hash);
            data.put("datetime", new DateUtils().CurrentDateTime());
            data.put("device_unique_id", unique_id);
            data.put("timestamp", ts);
            data.put("longitude", lng1);
            data.put("latitude", lat1);
            data.put("location_accuracy", location_acc);
            LogUtils.d("JSON:", String.valueOf(data));
            LogUtils.d("Org_id", org_id);
            LogUtils.d("Hash", hash);
            LogUtils.d("Unique", unique_id);
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().punch_url, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String value = response.getString("response_code");
                        Log.e("response_code", "response_code" + value);
                        LogUtils.d("Exception  1 onsuccess", response.toString());
                        // Dispatch on the response code: each hash constant is paired with an
                        // equals check, so only the exact strings "200", "210" and "212" select
                        // cases 0, 1 and 2, and any other code leaves which at -1.
                        int which = -1;
                        int hashCode = value.hashCode();
                        if (hashCode != 49586) {
                            if (hashCode != 49617) {
                                if (hashCode == 49619 && value.equals("212")) {
                                    which = 2;
                                }
                            } else if (value.equals("210")) {
                                which = 1;
                            }
                        } else if (value.equals("200")) {
                            which = 0;
                        }
                        switch (which) {
                            case 0:

                                // Every outcome except cases 1 and 2 resets the app validity to
                                // "valid", including the default and the JSON error paths.
                                dv.setAppValidity("valid");
                                String UserStatus = response.getString("UserStatus");
                                if (UserStatus.equals("punch_in")) {
                                    set_punch_status = "Punched In";
                                    pdialog.setTitleText("Success!").setConfirmText("OK")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                    // After punching in, the earlier action is retried
                                                    // according to the button text: Complete Meeting
                                                    // goes to meet_comp, anything else goes to
                                                    // meet_start.
                                                    if (!(meeting.getText().toString().equals("Complete Meeting"))) {
                                                        meet_start();
                                                    } else {
                                                        meet_comp();

                                                    }
                                                }
                                            }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    LogUtils.d("punched status1", set_punch_status);
                                }
                                // A null set_punch_status is mapped to "" so the string switch
                                // does not throw and takes the error branch instead.
                                switch (set_punch_status != null ? set_punch_status : "") {
                                    case "Punched In":

                                        Calendar c = Calendar.getInstance();
                                        c.setTimeInMillis(System.currentTimeMillis());
                                        //storing punched in userStatus
                                        new Datavalues(getApplicationContext())
                                                .setPunchStatus(set_punch_status);
                                        //start Tracking
                                        tracking();
                                        LogUtils.d("punched status5", set_punch_status);
                                        break;
                                    default:
                                        pdialog.setTitleText("Oops..")
                                                .setContentText("Check your internet connection")
                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                        break;
                                }
                                break;
                            case 1:

                                pdialog.setTitleText("Oops..")
                                        .setContentText("Punching not success.")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;

                            case 2:
                                pdialog.setTitleText("Oops..")
                                        .setContentText("Cannot access your Latitude & Longitude")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;
                            default:
                                dv.setAppValidity("valid");
                                pdialog.setTitleText("Oops..")
                                        .setContentText("Punching is not success.,Please Try again")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        pdialog.setTitleText("Oops..")
                                .setContentText("An error occurred please try again")
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dv.setAppValidity("valid");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The instanceof chain only logs the error type; every kind of VolleyError
                    // ends with the same error dialog below.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        LogUtils.d("VolleyError", "Timeout or NoConnection");
                    } else if (error instanceof AuthFailureError) {
                        LogUtils.d("VolleyError", "AuthFailureError");
                    } else if (error instanceof ServerError) {
                        LogUtils.d("VolleyError", "ServerError");
                    } else if (error instanceof NetworkError) {
                        LogUtils.d("VolleyError", "NetworkError");
                    } else if (error instanceof ParseError) {
                        LogUtils.d("VolleyError", "ParseError");
                    }
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    pdialog.setTitleText("Oops..")
                            .setContentText("An error occurred please try again")
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
            });
            Log.e("Login request", "jsont " + req);
            // A 5000 ms timeout with one retry and a backoff multiplier of 1.0 keeps the timeout
            // at 5000 ms, so there are at most two attempts of 5000 ms each.
            req.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(req);
        }
    }
}
