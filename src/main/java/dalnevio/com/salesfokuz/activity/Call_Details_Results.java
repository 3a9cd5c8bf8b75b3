/*
 * Shows one call or email activity, loaded from the server by the id passed in the launching
 * intent's "meeting" bundle, and lets the user call, mail, complete, edit or delete it. onCreate
 * reads that id. Each onResume runs resmapping to rebind views and rebuild the shared dialogs,
 * then runs fetch_data, whose success handler fills the views and the fields (phone, email,
 * activity_type, lead stage and status) that the button handlers and forwarded bundles read. So
 * resmapping must run before fetch_data, and the handlers expect a successful fetch first. A
 * call-state listener reopens this screen after a call ends, and connectivity callbacks show or
 * clear a no-internet warning and can start an offline upload service.
 */
package dalnevio.com.salesfokuz.activity;

import android.Manifest;
import android.annotation.TargetApi;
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
 * Implements the connectivity listener so that AppController can call onNetworkConnectionChanged.
 * onResume registers this instance on every resume, so the callback always targets the screen most
 * recently resumed.
 */
public class Call_Details_Results extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    Datavalues dv;
    /**
     * dialog is one shared progress dialog. fetch_data and del_act turn it into success or error
     * states, and del_activity replaces it with a confirmation. no_internet is the warning dialog,
     * rebuilt on each resume and on each reconnect.
     */
    SweetAlertDialog dialog, no_internet;
    RelativeLayout relative_top, relative;
    MyTextView cmpny_txt, contact_txt, desc_txt, feedback_txt, designation_txt, title_txt, time_txt, date_txt, tv,
            feedback_header, activity_status_txt, leadtitle_txt, page_title;
    Intent inc;
    /**
     * These fields stay null until fetch_data handles a "200" response. phone(), mail() and
     * edit_activity read them, so those handlers depend on a completed fetch.
     */
    String tab = "search", feedback, contact_per, desc, designation, org_id, status, _id, activity_type, phone, email, tim, dat;
    LocationTracker location;
    /**
     * pk_id starts as the id from the intent and is then overwritten by the activity "_id" from
     * the response. lead_stage and lead_status are forwarded to Complete_Activity and
     * Edit_Activity.
     */
    String pk_id, lead_stage, lead_status, lead_email, lead_phone, lead_title, lead_contact_per;
    ImageView img;
    /**
     * Holds the panic countdown that alertdialog starts, so that the dialog's Dismiss button can
     * cancel it before the alert is sent.
     */
    CountDownTimer timer;
    DatabaseHandler db;
    FloatingActionMenu fab;
    FloatingActionButton fab_edit, fab_del;
    Button call_button, complete_act;
    MenuItem menuitem;
    /**
     * start_activity and phone share this timestamp, so one tap blocks both for a second. For
     * example, a tap at 5000 ms followed by another at 5600 ms gives a gap of 600, which is under
     * 1000, and the second tap is ignored. elapsedRealtime is not affected by changes to the wall
     * clock.
     */
    private long mLastClickTime=0;
    /**
     * Created on the first call tap and unregistered in onDestroy. The null check in phone() keeps
     * a single registration per activity instance.
     */
    private PhoneCallListener phoneListener;

    /**
     * Only sets the title and reads the activity id. Views are not bound here because resmapping
     * does that on every onResume. The launching intent must carry a "meeting" bundle: without
     * one, getBundleExtra returns null and the getString call throws.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_details);
        SpannableString s = new SpannableString("Activity Details");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(s);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // resmapping creates both helpers again on each resume, so these instances only serve the
        // time between onCreate and the first onResume.
        dv=new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        inc = this.getIntent();
        Bundle bundle = inc.getBundleExtra("meeting");
        pk_id = bundle.getString("pk_id");
        LogUtils.d("id is", pk_id);
    }

    /**
     * Runs at the start of every onResume. It creates a new LocationTracker, replaces both
     * dialogs, and binds every view that fetch_data and the click handlers use. Until it has run,
     * dialog and all view fields are null.
     */
    public void resmapping() {
        dv=new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        location = new LocationTracker(Call_Details_Results.this);
        // The old dialog is dismissed before it is replaced. Otherwise a dialog from an earlier
        // resume could stay on screen with no field left to close it.
        if (dialog != null) {
            dialog.dismiss();
        }
        // This progress dialog is the one fetch_data shows and then reshapes into an error or
        // result state.
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        if (no_internet != null) {
            no_internet.dismiss();
        }
        no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        relative_top = (RelativeLayout) findViewById(R.id.meeting_details_relative);
        // The top section stays hidden until a "200" response from fetch_data makes it visible, so
        // a failed load never shows empty fields.
        relative_top.setVisibility(View.GONE);
        relative = (RelativeLayout) findViewById(R.id.relative_2);
        feedback_header = (MyTextView) findViewById(R.id.feedback_txt);
        feedback_txt = (MyTextView) findViewById(R.id.feedback_txt_com);
        call_button = (Button) findViewById(R.id.call_button);
        complete_act = (Button) findViewById(R.id.next_stage);
        date_txt = (MyTextView) findViewById(R.id.date_txt_com);
        time_txt = (MyTextView) findViewById(R.id.time_txt_com);
        title_txt = (MyTextView) findViewById(R.id.title_txt_com);
        contact_txt = (MyTextView) findViewById(R.id.contact_txt_com);
        designation_txt = (MyTextView) findViewById(R.id.designation_txt_com);
        cmpny_txt = (MyTextView) findViewById(R.id.cmpny_txt_com);
        activity_status_txt = (MyTextView) findViewById(R.id.activity_status_txt);
        desc_txt = (MyTextView) findViewById(R.id.desc_txt_com);
        leadtitle_txt = (MyTextView) findViewById(R.id.leadtitle_txt);
        page_title = (MyTextView) findViewById(R.id.add_txt_meet);
        fab = (FloatingActionMenu) findViewById(R.id.fab_menu);
        fab_edit = (FloatingActionButton) findViewById(R.id.edit_activity);
        fab_del = (FloatingActionButton) findViewById(R.id.del_activity);
    }

    /**
     * Opens Complete_Activity with the activity id, lead stage and status, and a fixed key of
     * "call". It then finishes, so Back does not return here; a new instance must be launched to
     * see this activity again.
     */
    public void start_activity(View view) {
        //preventing double, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
        {return ;}
        mLastClickTime = SystemClock.elapsedRealtime();
        Intent sp = new Intent(getApplicationContext(), Complete_Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("pk_id", pk_id);
        bundle.putString("stage", lead_stage);
        bundle.putString("status", lead_status);
        bundle.putString("key", "call");
        sp.putExtra("meeting", bundle);
        startActivity(sp);
        finish();
    }

    /**
     * Routes by activity_type: "call" goes to the dial path, and any other value goes to mail().
     * This matches how fetch_data labels the button. Both paths read values set by fetch_data.
     */
    public void phone(View view) {
        //preventing double, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
        {return ;}
        mLastClickTime = SystemClock.elapsedRealtime();
        if (activity_type.equals("call")) {
            if (!phone.isEmpty()) {
                // Register the PhoneStateListener with the telephony manager;
                // Listen for changes to the device call state.
                if (phoneListener == null) {
                    phoneListener = new PhoneCallListener();
                    TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                }

                // When CALL_PHONE is missing, the request flow runs; once permission is granted,
                // that flow ends in call().
                if (!checkPermission()) {
                    LogUtils.d(" DEVICE ADMIN PH READ PERMISSION ");
                    insertDummyContactWrapper();
                } else {
                    call();
                }
            } else {
                final SweetAlertDialog dialog = new SweetAlertDialog(Call_Details_Results.this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText("Number not available!")
                        .setConfirmText("OK")
                        .show();
            }
        } else {
            mail();
        }
    }

    /**
     * Builds a send intent with the address as the only recipient and an empty subject and body.
     * It shows a system chooser so the user can pick a mail app. An empty address, or no app able
     * to handle the intent, ends in a warning dialog instead.
     */
    public void mail() {
        if (!email.isEmpty()) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type narrows the chooser to apps that handle email messages.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                    email
            });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");

            try {
                startActivity(Intent.createChooser(emailIntent, "Sending  mail via..."));
            } catch (ActivityNotFoundException ex) {
                final SweetAlertDialog dialog = new SweetAlertDialog(Call_Details_Results.this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText("No email clients installed.!")
                        .setConfirmText("OK")
                        .show();
            }
        } else {
            final SweetAlertDialog dialog = new SweetAlertDialog(Call_Details_Results.this, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText("Email ID not available!")
                    .setConfirmText("OK")
                    .show();
        }
    }

    /**
     * Watches call-state changes for the call started by call(). isPhoneCalling is set on
     * off-hook. On the next idle state it relaunches this screen with the same id, so the user
     * returns here after hanging up. For example, the states IDLE, then OFFHOOK, then IDLE
     * relaunch only on the second IDLE.
     */
    private class PhoneCallListener extends PhoneStateListener {
        String LOG_TAG = "LOGGING 123";
        private boolean isPhoneCalling = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // state=1 phone is ringing
            if (TelephonyManager.CALL_STATE_RINGING == state) {
                Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
            }

            // state=2 active
            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                // active
                Log.i(LOG_TAG, "OFFHOOK");

                isPhoneCalling = true;
            }

            // state=0 idle
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                // run when class initial and phone call ended,
                // need detect flag from CALL_STATE_OFFHOOK
                Log.i(LOG_TAG, "IDLE");

                // Only an idle state that follows off-hook relaunches the screen. The idle state
                // reported when the listener is registered leaves the flag false and does nothing.
                if (isPhoneCalling) {

                    Log.i(LOG_TAG, "restart app");

                    // restart app
                    Intent i = new Intent(Call_Details_Results.this, Call_Details_Results.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("pk_id", pk_id);
                    i.putExtra("meeting", bundle);
                    // CLEAR_TOP removes any activities stacked above an existing instance of this
                    // screen, so the relaunch does not pile new copies on top of the task.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    // The flag is reset so that later idle reports, without a new call, do not
                    // relaunch the screen again.
                    isPhoneCalling = false;
                }
            }
        }
    }

    /**
     * Permission is checked again because this method is also reached from the permission result
     * and the request flow. ACTION_CALL dials at once without the dialer's confirmation, which is
     * why CALL_PHONE is required. The URI is "tel:" followed by the phone string as the server
     * sent it.
     */
    public void call() {
        if (!checkPermission()) {
            insertDummyContactWrapper();
        } else {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phone));
            startActivity(callIntent);
        }
    }

    /**
     * ContextCompat works on every API level. Below API 23, permissions are granted at install
     * time, so this returns true whenever the manifest declares CALL_PHONE.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The same code is passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @TargetApi(Build.VERSION_CODES.M)
    private void insertDummyContactWrapper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                    showMessageOKCancel("You need to allow access to Call",
                            new DialogInterface.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.M)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The inner version check repeats the outer one so that
                                    // requestPermissions is only reached on API 23 and above
                                    // inside the listener as well.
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
                // With the permission already held, control returns to call(), which checks again
                // and dials.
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
                    Toast.makeText(this, "WRITE_CONTACTS Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Cancel has no listener, so choosing it only closes the dialog and no permission request is
     * made.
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
     * Posts the device id, organisation code, hash, current time and activity id to the
     * meeting-details endpoint, then fills the screen from the reply. It needs resmapping to have
     * run, since it uses dialog and the bound views. Volley delivers both callbacks on the main
     * thread, so the views are updated directly.
     */
    public void fetch_data() {
        dialog.setTitleText("Loading...");
        dialog.show();
        dialog.setCancelable(false);
        JSONObject jobj = new JSONObject();
        try {
            // All four identity values come from Datavalues and are sent with every request, both
            // here and in del_act.
            jobj.put("device_unique_id", dv.getunique_id());
            jobj.put("org_code", dv.getorg_id());
            jobj.put("hashvalue", dv.gethash());
            jobj.put("datetime", new DateUtils().CurrentDateTime());
            jobj.put("activity_id", pk_id);

            System.out.println("SEND VALUE:::" + jobj);
            dialog.setTitleText("Loading");
            dialog.show();
            dialog.setCancelable(false);

            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().meeting_details);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    new ApiUrl().base_url + new ApiUrl().meeting_details, jobj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jObj) {
                            LogUtils.d("JSON OBJECT RESPONSE", jObj.toString());
                            if (jObj.toString().equals("") && jObj.toString().equals("null")) {
                                LogUtils.d("Step 3");
                                dialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            } else {
                                Log.e("Json value.....", "lll " + jObj.toString());
                                try {
                                    // response_code is read as a string and matched against string
                                    // cases. If the key is missing, getString throws and the catch
                                    // below turns the dialog into an error.
                                    String rm = jObj.getString("response_code");
                                    LogUtils.d("RESONSE CODE::", rm);
                                    // Created for every response but shown only for codes 202 to
                                    // 205.
                                    final SweetAlertDialog alertDialog = new SweetAlertDialog(Call_Details_Results.this);

                                    switch (rm) {
                                        case "200":
                                            // Reveals the details section and closes the progress
                                            // dialog before the fields are parsed.
                                            relative_top.setVisibility(View.VISIBLE);
                                            dialog.dismiss();
                                            LogUtils.d("response", "success");
                                            // Lead fields are kept for forwarding; only lead_title
                                            // is shown, and only when it is not empty.
                                            JSONObject lead = jObj.getJSONObject("lead");
                                            if (lead != null) {
                                                _id = lead.getString("_id");
                                                lead_phone = lead.getString("phone");
                                                lead_email = lead.getString("email");

                                                lead_title = lead.getString("title");
                                                if (!lead_title.isEmpty()) {
                                                    leadtitle_txt.setText(lead_title);
                                                }
                                                lead_stage = lead.getString("lead_stage");
                                                lead_contact_per = lead.getString("contact_person");
                                                lead_status = lead.getString("lead_status");

                                                // A lead in the "Completed" or "Failed" stage gets
                                                // the same treatment: edit and delete are disabled
                                                // and the complete button stops taking clicks. Any
                                                // other stage leaves the controls unchanged.
                                                switch (lead_stage) {
                                                    case "Completed":
                                                        fab_edit.setEnabled(false);
                                                        fab_del.setEnabled(false);
                                                        complete_act.setClickable(false);
                                                        break;

                                                    case "Failed":
                                                        fab_edit.setEnabled(false);
                                                        fab_del.setEnabled(false);
                                                        complete_act.setClickable(false);
                                                        break;

                                                }

                                            }
                                            JSONObject activity = jObj.getJSONObject("activity_details");
                                            if (activity != null) {

                                                // These values feed phone(), mail() and the bundle
                                                // built by edit_activity.
                                                phone = activity.getString("phone");
                                                email = activity.getString("email");
                                                contact_per = activity.getString("contact_person");
                                                activity_type = activity.getString("activity_type");

                                                feedback = activity.getString("feedback");
                                                // The feedback header and section are made visible
                                                // only when feedback text exists; otherwise they
                                                // keep their layout defaults.
                                                if (!feedback.isEmpty()) {
                                                    feedback_header.setVisibility(View.VISIBLE);
                                                    relative.setVisibility(View.VISIBLE);
                                                    feedback_txt.setText(feedback);
                                                }
                                                // Status "1" shows "New". Statuses "4", "5" and "6"
                                                // show "Complete", "Cancel" and "Rescheduled", and
                                                // also hide the action menu and the complete button.
                                                // Any other status leaves the controls and label
                                                // unchanged. All four branches set status to
                                                // "punched_in".
                                                if (activity.getString("status").equals("1")) {
                                                    status = "punched_in";
                                                    LogUtils.d("meeting status", status);
                                                    complete_act.setText("Complete Activity");
                                                    activity_status_txt.setText("New");
                                                    activity_status_txt.setTextColor(getResources().getColor(R.color.color_new));
                                                } else if (activity.getString("status").equals("4")) {
                                                    fab.setVisibility(View.GONE);
                                                    fab_del.setEnabled(false);
                                                    fab_edit.setEnabled(false);
                                                    complete_act.setClickable(false);
                                                    status = "punched_in";
                                                    LogUtils.d("meeting status", status);
                                                    complete_act.setText("Complete Activity");
                                                    complete_act.setVisibility(View.GONE);
                                                    activity_status_txt.setText("Complete");
                                                    activity_status_txt.setTextColor(getResources().getColor(R.color.color_completed));
                                                } else if (activity.getString("status").equals("5")) {
                                                    fab.setVisibility(View.GONE);
                                                    fab_del.setEnabled(false);
                                                    fab_edit.setEnabled(false);
                                                    complete_act.setClickable(false);
                                                    status = "punched_in";
                                                    LogUtils.d("meeting status", status);
                                                    complete_act.setText("Complete Activity");
                                                    complete_act.setVisibility(View.GONE);
                                                    activity_status_txt.setText("Cancel");
                                                    activity_status_txt.setTextColor(getResources().getColor(R.color.color_failed));
                                                } else if (activity.getString("status").equals("6")) {
                                                    fab.setVisibility(View.GONE);
                                                    fab_del.setEnabled(false);
                                                    fab_edit.setEnabled(false);
                                                    complete_act.setClickable(false);
                                                    status = "punched_in";
                                                    LogUtils.d("meeting status", status);
                                                    complete_act.setText("Complete Activity");
                                                    complete_act.setVisibility(View.GONE);
                                                    activity_status_txt.setText("Rescheduled");
                                                    activity_status_txt.setTextColor(getResources().getColor(R.color.pending));

                                                }
                                                // Only "call" gets call wording. Every other type,
                                                // such as "email", gets mail wording, which matches
                                                // phone() sending every non-call type to mail().
                                                switch (activity_type) {
                                                    case "call":
                                                        title_txt.setText("Call with " + contact_per);
                                                        call_button.setText("Call");
                                                        page_title.setText("Call Activity");
                                                        break;
                                                    default:
                                                        title_txt.setText("Email with " + contact_per);
                                                        call_button.setText("Email");
                                                        page_title.setText("Mail Activity");
                                                        break;
                                                }
                                                // The raw date string is passed through two
                                                // DateUtils converters, one for the date part and
                                                // one for the time part. dat and tim keep the
                                                // display forms, and edit_activity forwards those
                                                // forms.
                                                dat = activity.getString("date");
                                                dat = new DateUtils().getDate(dat);
                                                date_txt.setText(dat);
                                                tim = new DateUtils().getTimeDisp(activity.getString("date"));
                                                time_txt.setText(tim);
                                                contact_txt.setText(contact_per);
                                                designation = activity.getString("designation");
                                                designation_txt.setText(designation);
                                                desc = activity.getString("description");
                                                desc_txt.setText(desc);
                                                // org_id holds the organisation name from the
                                                // activity and is shown as the company. It is
                                                // separate from the organisation code that
                                                // Datavalues sends in requests.
                                                org_id = activity.getString("organisation");
                                                cmpny_txt.setText(org_id);
                                                // From here on, the server's id replaces the id from
                                                // the intent for delete, edit and complete.
                                                pk_id = activity.getString("_id");

                                            }

                                            break;

                                        // Codes 202 through 205 close the progress dialog and show
                                        // a cancelable warning that can be dismissed by touching
                                        // outside it, each with its own message.
                                        case "202":
                                            dialog.dismiss();
                                            alertDialog.setCancelable(true);
                                            alertDialog.setCanceledOnTouchOutside(true);
                                            alertDialog.setTitleText("Warning!!");
                                            alertDialog.setContentText("Organization ID or OTP  is not valid");
                                            alertDialog.show();
                                            break;

                                        case "203":
                                            dialog.dismiss();
                                            alertDialog.setCancelable(true);
                                            alertDialog.setTitleText("Warning!!");
                                            alertDialog.setCanceledOnTouchOutside(true);
                                            alertDialog.setContentText("Organization is not Active");
                                            alertDialog.show();
                                            break;


                                        case "204":
                                            dialog.dismiss();
                                            alertDialog.setCancelable(true);
                                            alertDialog.setTitleText("Warning!!");
                                            alertDialog.setCanceledOnTouchOutside(true);
                                            alertDialog.setContentText("User is already Registered");
                                            alertDialog.show();
                                            break;
                                        case "205":
                                            dialog.dismiss();
                                            alertDialog.setCancelable(true);
                                            alertDialog.setTitleText("Warning!!");
                                            alertDialog.setCanceledOnTouchOutside(true);
                                            alertDialog.setContentText("Device is already Registered");
                                            alertDialog.show();
                                            break;

                                        // For unlisted codes the progress dialog is dismissed,
                                        // reconfigured as an error and shown again.
                                        default:
                                            LogUtils.d("Step 1");
                                            dialog.dismiss();
                                            dialog.setTitleText("Oops..").setContentText("Not Successfull!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            dialog.show();
                                            break;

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
            // The request runs asynchronously on AppController's shared queue; the callbacks above
            // handle the result.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {
            LogUtils.d(String.valueOf(e));
            dialog.dismiss();
        }
    }

    @Override
    public void  onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (no_internet != null) {
            no_internet.dismiss();
        }
        if (phoneListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        nointernet(isConnected);
    }

    /**
     * On reconnect, it starts OfflineDB to upload stored locations, but only if that service is
     * not already running and the database handler returns a non-empty list. For example, with
     * three stored rows and no running service, the service starts; with none, it only logs. It
     * also clears any no-internet warning. On disconnect, it closes the progress dialog and shows
     * the warning.
     */
    public void nointernet(boolean isConnected) {
        if (isConnected) {
            if (!isMyServiceRunning(OfflineDB.class)) {
                LogUtils.d("Connected to Internet");
                if (db.getAllLocations().isEmpty()) {
                    LogUtils.d("DATABASE", "Empty");
                } else {
                    Intent db_service = new Intent(getBaseContext(), OfflineDB.class);
                    startService(db_service);
                }
            } else {
                LogUtils.d("Service already running");
            }
            if (no_internet != null && no_internet.isShowing()) {
                no_internet.dismiss();
            }
            // A fresh warning dialog is prepared so the next disconnect starts from a clean dialog
            // rather than a dismissed one.
            no_internet = new SweetAlertDialog(Call_Details_Results.this, SweetAlertDialog.WARNING_TYPE);
        } else {
            if (dialog != null) {
                dialog.dismiss();
                if (dialog.isShowing()) {
                    dialog.dismissWithAnimation();
                }
            }
            if (no_internet != null) {
                no_internet.dismiss();
                no_internet.setTitleText("No Internet Connection")
                        .setConfirmText("OK").show();
            }
        }
    }

    @Override
    protected void onResume() {
        resmapping();
        AppController.getInstance().setConnectivityListener(this);
        if (fab.isOpened()) {
            fab.close(true);
        }
        if (dv.isNetworkAvailable(getApplicationContext())) {
            fetch_data();

        } else {
            if (no_internet != null) {
                no_internet.dismiss();
            }
            no_internet = new SweetAlertDialog(Call_Details_Results.this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection")
                    .setConfirmText("OK").show();
        }

        if (!isMyServiceRunning(TrackerService.class)) {
            if (dv.getstatus_dashboard().equals("Punched In")) {
                tracking();
            }
        }

        super.onResume();
    }

    /**
     * Schedules TrackerService every 15 * 60000 = 900000 ms, starting now, on the ELAPSED_REALTIME
     * clock, which does not wake the device. The same request code and FLAG_UPDATE_CURRENT reuse
     * one PendingIntent, so calling this again replaces the existing alarm instead of adding a
     * second one.
     */
    public void tracking() {
        Intent intent = new Intent(getApplicationContext(), TrackerService.class);
        PendingIntent pintent = PendingIntent.getService(getApplicationContext(), 14562, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Start service every 15 minutes
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 15 * 60000L, pintent);
        LogUtils.d("Tracking started from Dash board");

        try {
            // Sending the PendingIntent starts the service right away instead of waiting for the
            // alarm's first delivery.
            pintent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        menuitem = menu.findItem(R.id.msg);
        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        RelativeLayout notificationCount = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        img = (ImageView) notificationCount.findViewById(R.id.image_view);
        tv = (MyTextView) notificationCount.findViewById(R.id.actionbar_notifcation_textview);
        Datavalues dv = new Datavalues(getApplicationContext());
        LogUtils.d("count", dv.get_set_msg_count());
        updateHotCount(Integer.parseInt(dv.get_set_msg_count()));
        LogUtils.d("i am here0");
        // A custom action view receives its own taps. So this listener, not the msg branch of
        // onOptionsItemSelected, handles taps on the badge; it opens the messages screen and
        // finishes this one.
        notificationCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notification_intent = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(notification_intent);
                finish();
            }
        });

        return true;
    }

    /**
     * Does nothing until the menu has bound tv. A count of 0 hides the badge, but INVISIBLE keeps
     * its space. Counts from 1 to 9 show the digit. Anything above 9 shows "9+", so 12 becomes
     * "9+". runOnUiThread lets this be called from any thread.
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
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == R.id.ratethisapp) {
            RateThisApp.showRateDialog(this);
        } else if (id == R.id.panicbell) {
            alertdialog();
        } else if (id == R.id.msg) {
            startActivity(new Intent(getApplicationContext(), Messages_notifications.class));
            finish();
        } else if (id == R.id.aboutus) {
            new AboutUs(this).getAlert();
        } else if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a panic dialog and sends the alert after a three-second countdown unless Dismiss is
     * tapped first. The timer is assigned in the same main-thread turn as show(), so a Dismiss tap
     * can never run before timer is set.
     */
    public void alertdialog() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(Call_Details_Results.this, SweetAlertDialog.NORMAL_TYPE);

        pDialog.setTitleText("Panic Alert!")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sDialog) {
                        timer.cancel();
                        sDialog.dismissWithAnimation();
                    }
                });
        pDialog.show();


        timer = new CountDownTimer(3000, 1000) {


            public void onTick(long millisUntilFinished) {

                // millisUntilFinished / 1000 gives whole seconds left, so 2400 ms displays "00:2".
                pDialog.setContentText("Alert have been send in 00:" + millisUntilFinished / 1000);
            }

            // Runs only if the countdown was not cancelled. A JSONException from the send is
            // logged, and the dialog closes either way.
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
     * Passes the fetched values to Edit_Activity under the key "lead", not "meeting". Date and
     * time go in their display forms. Fields are null if no fetch has succeeded yet. The screen
     * then finishes, so returning requires a new launch.
     */
    public void edit_activity(View view) {
        Intent i = new Intent(getApplicationContext(), Edit_Activity.class);
        Bundle b = new Bundle();
        b.putString("pk_id", pk_id);
        b.putString("lead_stage", lead_stage);
        b.putString("phone", phone);
        b.putString("email", email);
        b.putString("contact", contact_per);
        b.putString("lead_status", lead_status);
        b.putString("activity_type", activity_type);
        b.putString("date", dat);
        b.putString("time", tim);
        b.putString("designation", designation);
        b.putString("desc", desc);
        b.putString("organisation", org_id);

        i.putExtra("lead", b);
        startActivity(i);
        finish();
    }

    /**
     * Deletion is offered only when the network is available. The shared dialog field is replaced
     * by a confirmation whose OK runs del_act and whose Cancel only closes it. Offline, a separate
     * local warning is shown and the field is left alone.
     */
    public void del_activity(View view) {
        if (dv.isNetworkAvailable(getApplicationContext())) {
            dialog = new SweetAlertDialog(Call_Details_Results.this, SweetAlertDialog.NORMAL_TYPE);
            dialog.setTitleText("Delete Activity");
            dialog.setConfirmText("OK").setCancelText("Cancel");
                dialog.setContentText("Are you sure?").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        del_act();
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismissWithAnimation();
                    }
                }).show();
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(Call_Details_Results.this, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText("No Internet Connection!")
                    .setConfirmText("OK")
                    .show();

        }
    }

    /**
     * Closes the confirmation that dialog currently holds, then creates a new progress dialog in
     * the same field so that the callbacks below update it. It posts the same identity fields as
     * fetch_data to the delete endpoint.
     */
    public void del_act() {

        dialog.dismiss();

        dialog = new SweetAlertDialog(Call_Details_Results.this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        dialog.setTitleText("Loading...");
        dialog.show();
        dialog.setCancelable(false);
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("device_unique_id", dv.getunique_id());
            jobj.put("org_code", dv.getorg_id());
            jobj.put("hashvalue", dv.gethash());
            jobj.put("datetime", new DateUtils().CurrentDateTime());
            jobj.put("activity_id", pk_id);

            System.out.println("SEND VALUE:::" + jobj);

            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().delactivity);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    new ApiUrl().base_url + new ApiUrl().delactivity, jobj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jObj) {
                            LogUtils.d("JSON OBJECT RESPONSE", jObj.toString());
                            if (jObj.toString().equals("") && jObj.toString().equals("null")) {
                                LogUtils.d("Step 3");
                                dialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            } else {
                                Log.e("Json value.....", "lll " + jObj.toString());
                                try {
                                    String rm = jObj.getString("response_code");
                                    LogUtils.d("RESONSE CODE::", rm);
                                    final SweetAlertDialog alertDialog = new SweetAlertDialog(Call_Details_Results.this);

                                    switch (rm) {
                                        case "200":

                                            // On success, the still-visible progress dialog
                                            // becomes a success dialog. Its OK button closes the
                                            // dialog and finishes the screen, because the deleted
                                            // activity can no longer be shown.
                                            dialog.setTitleText(getResources().getString(R.string.success))
                                                    .setContentText("Activity Deleted").setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                    finish();
                                                }
                                            }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                            LogUtils.d("response", "success");

                                            break;

                                        // Codes 203 and 206 close the progress dialog and show a
                                        // cancelable warning. Any other code becomes a connection
                                        // error in the progress dialog.
                                        case "203":
                                            dialog.dismiss();
                                            alertDialog.setCancelable(true);
                                            alertDialog.setTitleText("Warning!!");
                                            alertDialog.setCanceledOnTouchOutside(true);
                                            alertDialog.setContentText("Your organization is not active,please contact with your administrator!");
                                            alertDialog.show();
                                            break;

                                        case "206":
                                            dialog.dismiss();
                                            alertDialog.setCancelable(true);
                                            alertDialog.setTitleText("Warning!!");
                                            alertDialog.setCanceledOnTouchOutside(true);
                                            alertDialog.setContentText("Your device removed,please contact with your administrator!");
                                            alertDialog.show();
                                            break;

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
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                // On a network failure, the progress dialog is closed and the activity stays on
                // screen, not deleted.
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    Toast.makeText(getApplicationContext(), "Network Problem occurred", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {
            LogUtils.d(String.valueOf(e));
            dialog.dismiss();
        }
    }

    /**
     * Returns true when any running service reported by ActivityManager has the same fully
     * qualified class name as the given class. onResume and nointernet use it to avoid starting
     * TrackerService or OfflineDB twice.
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
