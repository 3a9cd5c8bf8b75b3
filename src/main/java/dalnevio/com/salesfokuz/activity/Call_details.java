/*
 * Shows one call or email activity that the server returns for the id passed in the "meeting"
 * bundle, and lets the user call or mail the contact, complete, edit or delete the activity, or
 * set a reminder for it. onCreate only reads that id. Each onResume rebinds the views and dialogs
 * through resmapping and then runs fetch_data, which posts the id and copies the reply into fields
 * and views. phone, mail, edit_activity, add_alarm and start_activity later read those fields.
 * Starting a call registers a PhoneCallListener that relaunches this screen once the call ends,
 * and the connectivity callback starts the offline upload service or warns that the network is
 * gone.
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
 * Implements the connectivity listener so that, once onResume registers this instance with
 * AppController, network changes arrive at onNetworkConnectionChanged.
 */
public class Call_details extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    RelativeLayout relative, relative_top;
    MyTextView contact_txt, designation_txt, cmpny_txt, date_txt, feedback_header, time_txt, feedback_txt, title_txt,
            desc_txt, tv, leadtitle_txt, activity_status_txt, page_title;
    /**
     * dialog is the shared progress dialog that the request callbacks turn into error or success
     * messages; resmapping, del_activity and del_act replace it. no_internet is the warning dialog
     * shown when there is no network.
     */
    SweetAlertDialog dialog, no_internet;
    Intent inc;
    Datavalues dv;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * any other code is handed to the superclass.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    ImageView img;
    MenuItem menuitem;
    LocationTracker location;
    /**
     * Apart from pk_id, which comes from the launching intent, these stay null until fetch_data
     * gets a 200 reply and fills them from the "lead" and "activity_details" objects. phone, email
     * and activity_type feed phone() and mail(). The rest are forwarded by edit_activity,
     * add_alarm and start_activity.
     */
    String status, pk_id, phone, email, feedback, contact_per, designation, desc, _id, org_id, lead_phone, lead_email, lead_title, dat, tim, lead_stage, lead_contact_per, lead_status, activity_type;
    FloatingActionMenu fab;
    FloatingActionButton fab_del, fab_edit, fab_alarm;
    Button call_button, complete_act;
    /**
     * Countdown started by alertdialog; the panic dialog's Dismiss button cancels it through this
     * field.
     */
    CountDownTimer timer;
    DatabaseHandler db;
    /**
     * Time of the last accepted tap, in elapsedRealtime milliseconds, shared by start_activity and
     * phone so that a second tap within 1000 ms of the first is ignored.
     */
    private long mLastClickTime = 0;
    private PhoneCallListener phoneListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_details);
        SpannableString s = new SpannableString("Activity");
        // The typeface span covers the whole title, from index 0 to its length.
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        inc = getIntent();
        // The launching intent must carry a bundle under "meeting" holding "pk_id"; without that
        // bundle, getBundleExtra returns null and this line throws.
        pk_id = inc.getBundleExtra("meeting").getString("pk_id");
    }

    /**
     * Called first in every onResume. It recreates the helpers and both dialogs and looks up every
     * view that fetch_data and the click handlers write to, so those methods must not run before
     * it.
     */
    public void resmapping() {

        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        location = new LocationTracker(this);

        // Dismisses the dialogs left from an earlier resume before replacing them, so the old
        // windows are not left on screen with nothing referring to them.
        if (dialog != null) {
            LogUtils.d("BUGGING");
            dialog.dismiss();
        }
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        if (no_internet != null) {
            no_internet.dismiss();
        }
        no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);

        relative_top = (RelativeLayout) findViewById(R.id.meeting_details_relative);
        // Kept hidden until fetch_data receives a 200 reply, so empty detail fields are never
        // shown.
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
        leadtitle_txt = (MyTextView) findViewById(R.id.leadtitle_txt);
        desc_txt = (MyTextView) findViewById(R.id.desc_txt_com);
        page_title = (MyTextView) findViewById(R.id.add_txt_meet);
        fab = (FloatingActionMenu) findViewById(R.id.fab_menu);
        fab_edit = (FloatingActionButton) findViewById(R.id.edit_activity);
        fab_del = (FloatingActionButton) findViewById(R.id.del_activity);
        fab_alarm = (FloatingActionButton) findViewById(R.id.add_alarm);
    }

    public void start_activity(View v) {
        // Debounce, for example: a tap at 5000 ms is accepted; a tap at 5600 ms gives 600 < 1000
        // and is dropped; a tap at 6100 ms gives 1100 and is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // Both buttons open Complete_Activity with the same id, stage and status; they differ only
        // in "key", "call_complete" or "call_create", which tells that screen which option was
        // picked.
        new SweetAlertDialog(this)
                .setConfirmText("Complete")
                .setCancelText("Complete & Create")
                .setTitleText("Complete Activity")
                .setContentText("Select an Option")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Sends the stage and status from the last fetch, then finishes so that
                        // going back from the completion screen does not return to this one.
                        Intent i = new Intent(getApplicationContext(), Complete_Activity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("pk_id", pk_id);
                        mBundle.putString("stage", lead_stage);
                        mBundle.putString("status", lead_status);
                        mBundle.putString("key", "call_complete");
                        i.putExtra("meeting", mBundle);
                        startActivity(i);
                        finish();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        Intent i = new Intent(getApplicationContext(), Complete_Activity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("pk_id", pk_id);
                        mBundle.putString("stage", lead_stage);
                        mBundle.putString("status", lead_status);
                        mBundle.putString("key", "call_create");
                        i.putExtra("meeting", mBundle);
                        startActivity(i);
                        finish();
                    }
                })
                .show();
    }

    /**
     * Dials the contact for a "call" activity; any other activity_type is handled as email,
     * matching the "Email" label that fetch_data puts on the button.
     */
    public void phone(View v) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (activity_type.equals("call")) {
            if (!phone.isEmpty()) {
                // The listener is registered before dialing so it sees this call go off-hook and
                // then back to idle. Each accepted tap replaces the previous listener with a new one.
                TelephonyManager telephonyManager = (TelephonyManager) this
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (phoneListener != null) {
                    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                }
                phoneListener = new PhoneCallListener();
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

                // Without CALL_PHONE the permission flow runs, and call() is reached later from
                // its callbacks. call() checks the permission again before dialing.
                if (!checkPermission()) {
                    LogUtils.d(" DEVICE ADMIN PH READ PERMISSION ");
                    insertDummyContactWrapper();
                } else {
                    call();
                }

            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Number not available!")
                        .setConfirmText("OK").show();
            }
        } else {
            mail();
        }
    }

    /**
     * Opens a chooser for an ACTION_SEND with type message/rfc822, addressed to the activity's
     * email with an empty subject and body. If the email is empty, a warning is shown instead.
     */
    public void mail() {
        if (!email.isEmpty()) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            i.putExtra(Intent.EXTRA_SUBJECT, "");
            i.putExtra(Intent.EXTRA_TEXT, "");
            try {
                // If no app can handle the intent, ActivityNotFoundException is caught and the
                // user sees a warning instead of a crash.
                startActivity(Intent.createChooser(i, "Sending  mail via..."));
            } catch (ActivityNotFoundException ex) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("No email clients installed.!")
                        .setConfirmText("OK").show();
            }
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Email ID not available!")
                    .setConfirmText("OK").show();
        }
    }

    /**
     * ACTION_CALL dials at once with no confirmation screen, so it needs CALL_PHONE; without it,
     * the request flow is started instead.
     */
    public void call() {
        if (!checkPermission()) {
            insertDummyContactWrapper();
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    private boolean checkPermission() {
        // Checks against the application context and is true only when CALL_PHONE is granted.
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runtime permission flow for API 23 and above. If the system will not show a rationale,
     * meaning a first request or "don't ask again", an OK/Cancel dialog is shown and OK sends the
     * request. Otherwise the request is sent at once. If the permission is already granted, call()
     * runs. On older API levels nothing happens here.
     */
    private void insertDummyContactWrapper() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                // shouldShowRequestPermissionRationale returns false both before the first request
                // and after "don't ask again", so both cases get the explanatory dialog first.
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
                    // Returns so that the request is sent only when the user presses OK, not
                    // twice.
                    return;
                }
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return;
            } else call();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only this screen's request code is handled; the answer to it either places the call or
        // shows a toast.
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty grantResults array, which happens when the request is interrupted,
                // counts as a denial.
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
     * Cancel has no listener, so it only closes the dialog and no permission request is made.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    // checking phone state
    private class PhoneCallListener extends PhoneStateListener {
        String LOG_TAG = "LOGGING 123";
        /**
         * Remembers that the line went off-hook, so that an IDLE report received before any call
         * has started does not relaunch the screen.
         */
        private boolean isPhoneCalling = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (TelephonyManager.CALL_STATE_RINGING == state) {
                Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
            }
            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                Log.i(LOG_TAG, "OFFHOOK");
                isPhoneCalling = true;
            }
            if (TelephonyManager.CALL_STATE_IDLE == state) {
                Log.i(LOG_TAG, "IDLE");
                if (isPhoneCalling) {
                    Log.i(LOG_TAG, "restart app");
                    // Rebuilds the same "meeting" bundle that onCreate expects. CLEAR_TOP clears
                    // any activities above an existing instance of this screen in the task.
                    Intent i = new Intent(Call_details.this, Call_details.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("pk_id", pk_id);
                    i.putExtra("meeting", mBundle);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    // Cleared after relaunching so that later IDLE reports do not start the screen
                    // again until another call goes off-hook.
                    isPhoneCalling = false;
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                }
            }
        }
    }

    // meeting details starts here

    public void fetch_data() {
        dialog.setTitleText("Loading...");
        dialog.show();
        dialog.setCancelable(false);
        JSONObject params = new JSONObject();
        try {
            // The same five request fields are sent by del_act; only the endpoint differs.
            params.put("device_unique_id", dv.getunique_id());
            params.put("org_code", dv.getorg_id());
            params.put("hashvalue", dv.gethash());
            params.put("datetime", new DateUtils().CurrentDateTime());
            params.put("activity_id", pk_id);
            System.out.println("SEND VALUE:::" + params);
            dialog.setTitleText("Loading");
            dialog.show();
            dialog.setCancelable(false);
            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().meeting_details);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    new ApiUrl().base_url + new ApiUrl().meeting_details, params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    LogUtils.d("JSON OBJECT RESPONSE", response.toString());
                    if (response.toString().equals("") && response.toString().equals("null")) {
                        LogUtils.d("Step 3");
                        dialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    } else {
                        Log.e("Json value.....", "lll " + response.toString());
                        try {
                            // getString throws JSONException when "response_code" is missing; the
                            // catch below then shows the connectivity error in the progress
                            // dialog.
                            String resno = response.getString("response_code");
                            LogUtils.d("RESONSE CODE::", resno);
                            // Built for every reply but shown only by the warning cases 202 to
                            // 205.
                            SweetAlertDialog pdialog = new SweetAlertDialog(Call_details.this);
                            switch (resno) {
                                case "200":
                                    relative_top.setVisibility(View.VISIBLE);
                                    dialog.dismiss();
                                    LogUtils.d("response", "success");

                                    JSONObject lead = null;
                                    // org.json's getJSONObject throws when the key is missing
                                    // rather than returning null, so a reply without "lead" ends
                                    // in the catch block.
                                    lead = response.getJSONObject("lead");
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

                                        // A lead in the "Completed" or "Failed" stage disables
                                        // edit, delete and completion. Any other stage leaves
                                        // those controls as they are.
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

                                    JSONObject activity_details = null;
                                    activity_details = response.getJSONObject("activity_details");
                                    // Fields read here are used later by phone(), mail(),
                                    // edit_activity and add_alarm. A missing key throws, so the
                                    // screen may be left partly filled when the error dialog
                                    // appears.
                                    if (activity_details != null) {
                                        phone = activity_details.getString("phone");
                                        email = activity_details.getString("email");
                                        contact_per = activity_details.getString("contact_person");
                                        activity_type = activity_details.getString("activity_type");
                                        feedback = activity_details.getString("feedback");
                                        if (!feedback.isEmpty()) {
                                            feedback_header.setVisibility(View.VISIBLE);
                                            relative.setVisibility(View.VISIBLE);
                                            feedback_txt.setText(feedback);
                                        }

                                        // Maps activity status "1" to New, "4" to Complete, "5" to
                                        // Cancel and "6" to Rescheduled. Any other value leaves
                                        // the status label and buttons untouched. Each branch sets
                                        // the status field to "punched_in".
                                        if (activity_details.getString("status").equals("1")) {
                                            status = "punched_in";
                                            LogUtils.d("meeting status", status);
                                            complete_act.setText("Complete Activity");
                                            activity_status_txt.setText("New");
                                            activity_status_txt.setTextColor(getResources().getColor(R.color.color_new));
                                        } else if (activity_details.getString("status").equals("4")) {
                                            // For the closed states 4, 5 and 6, the action menu
                                            // and the completion button are hidden and disabled,
                                            // so a finished activity cannot be edited, deleted or
                                            // completed again.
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
                                        } else if (activity_details.getString("status").equals("5")) {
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
                                        } else if (activity_details.getString("status").equals("6")) {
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

                                        // Only "call" counts as a call; every other type is
                                        // labelled as email, matching the branch taken in phone().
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

                                        // dat is overwritten with the display form of the raw
                                        // "date". tim is read from the raw value again, so date
                                        // and time both come from the same server field.
                                        dat = activity_details.getString("date");
                                        dat = new DateUtils().getDate(dat);
                                        date_txt.setText(dat);
                                        tim = new DateUtils().getTimeDisp(activity_details.getString("date"));
                                        time_txt.setText(tim);
                                        contact_txt.setText(contact_per);
                                        designation = activity_details.getString("designation");
                                        designation_txt.setText(designation);
                                        desc = activity_details.getString("description");
                                        desc_txt.setText(desc);
                                        org_id = activity_details.getString("organisation");
                                        cmpny_txt.setText(org_id);
                                        // The id is replaced with the server's own "_id". Edit,
                                        // delete, alarm and completion all use this value from
                                        // here on.
                                        pk_id = activity_details.getString("_id");
                                    }
                                    break;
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
                                // Any code not listed, including unexpected values, ends here as a
                                // generic failure.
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
                            // Any parse or lookup failure while handling the reply is reported to
                            // the user as a connectivity problem.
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
            }
            );
            // Sent through the app-wide Volley queue; the listeners above are called back on the
            // main thread, which is why they can touch views directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {
            LogUtils.d(e + "");
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back simply closes this screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before the activity is destroyed so their windows do not stay
        // attached to a dead activity.
        if (dialog != null)
            dialog.dismiss();
        if (no_internet != null)
            no_internet.dismiss();
        if (phoneListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Delivered by AppController after onResume registers this screen as the listener.
        nointernet(isConnected);
    }

    /**
     * When the connection returns and OfflineDB is not already running, that service is started
     * only if the local database still holds saved locations. A fresh warning dialog is then
     * prepared. When the connection is lost, the progress dialog is closed and the no-internet
     * warning is shown.
     */
    public void nointernet(boolean isConnected) {
        if (isConnected) {
            // checking is my service is running or not
            if (!isMyServiceRunning(OfflineDB.class)) {
                LogUtils.d("Connected to Internet");
                // An empty location list means there is nothing to upload, so the service is not
                // started.
                if (db.getAllLocations().isEmpty()) {
                    LogUtils.d("DATABASE", "Empty");
                } else {
                    Intent i = new Intent(getBaseContext(), OfflineDB.class);
                    startService(i);
                }
            } else LogUtils.d("Service already running");

            if (no_internet != null && no_internet.isShowing())
                no_internet.dismiss();
            // A new dialog replaces the old one so the next no-internet warning starts from a
            // clean dialog.
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);  // Internet Alert
        } else {
            if (dialog != null) {
                dialog.dismiss();
                if (dialog.isShowing()) {
                    dialog.dismissWithAnimation();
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
        resmapping();
        AppController.getInstance().setConnectivityListener(Call_details.this);
        if (fab.isOpened()) {
            fab.close(true);
        }
        if (dv.isNetworkAvailable(getApplicationContext())) {
            fetch_data();
        } else {
            if (no_internet != null)
                no_internet.dismiss();
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);  // Internet Alert
            no_internet.setTitleText("No Internet Connection").setConfirmText("OK").show();
        }
        LogUtils.d("Onresume");
        // Tracking is restarted only when TrackerService is not running and the stored dashboard
        // status is "Punched In".
        if (!isMyServiceRunning(TrackerService.class) && dv.getstatus_dashboard().equals("Punched In")) {
            tracking();
        }
        super.onResume();


    }


    /**
     * Schedules TrackerService every 1000 * 60 * 15 = 900000 ms, which is 15 minutes, on the
     * ELAPSED_REALTIME clock starting now, then fires the PendingIntent once at once.
     * FLAG_UPDATE_CURRENT with the same request code reuses one PendingIntent, so setting the
     * alarm again replaces the schedule instead of adding a second one.
     */
    public void tracking() {
        Intent alarmIntent = new Intent(getApplicationContext(), TrackerService.class);
        PendingIntent pending = PendingIntent.getService(getApplicationContext(), 14562, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1000 * 60 * 15, pending);
        LogUtils.d("Tracking started from Dash board");
        try {
            pending.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

//Notification

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menuitem = menu.findItem(R.id.msg);
        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        img = (ImageView) notifCount.findViewById(R.id.image_view);
        tv = (MyTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);

        Datavalues dv = new Datavalues(this.getApplicationContext());
        // retrieve the unread message count and show it on the badge

        LogUtils.d("count", dv.get_set_msg_count());

        int counter = 0;
        // The stored count is parsed as an int; a value that is not a number throws
        // NumberFormatException here.
        counter = Integer.parseInt(dv.get_set_msg_count());
        updateHotCount(counter);

        LogUtils.d("i am here0");
        // A custom action view takes its own clicks, which do not reach onOptionsItemSelected, so
        // the badge needs this listener to open the messages screen.
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(in);
            }
        });

        return true;
    }

    // ui thread for set notification count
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
        int id = item.getItemId();
        if (id == R.id.ratethisapp) {
            RateThisApp.showRateDialog(this);
        } else if (id == R.id.panicbell) {
            alertdialog();
        } else if (id == R.id.msg) {
            startActivity(new Intent(getApplicationContext(), Messages_notifications.class));
            finish();
        } else if (id == R.id.aboutus) {
            AboutUs au = new AboutUs(this);
            au.getAlert();
        } else if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);

    }

    // Panic alrt (menu)

    public void alertdialog() {

        SweetAlertDialog pdialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert!")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        timer.cancel();
                        sDialog.dismissWithAnimation();
                    }
                });
        pdialog.show();

        // The timer is assigned only after the dialog is shown, so the Dismiss listener reads this
        // field when it is pressed, not when it is built.
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction of a second; for example, 2500 ms left shows
                // "00:2".
                pdialog.setContentText("Alert have been send in 00:" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                try {
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("DATA SENT");
                pdialog.dismissWithAnimation();
            }
        }.start();
    }

    /**
     * Sends the values from the last fetch under the "lead" key, unlike the "meeting" key used by
     * the other screens this activity launches.
     */
    public void edit_activity(View v) {
        Intent intent = new Intent(getApplicationContext(), Edit_Activity.class);
        Bundle mbundle = new Bundle();
        mbundle.putString("pk_id", pk_id);
        mbundle.putString("lead_stage", lead_stage);
        mbundle.putString("phone", phone);
        mbundle.putString("email", email);
        mbundle.putString("contact", contact_per);
        mbundle.putString("lead_status", lead_status);
        mbundle.putString("activity_type", activity_type);
        mbundle.putString("date", dat);
        mbundle.putString("time", tim);
        mbundle.putString("designation", designation);
        mbundle.putString("desc", desc);
        mbundle.putString("organisation", org_id);
        intent.putExtra("lead", mbundle);
        startActivity(intent);
    }

    /**
     * Asks for confirmation only when the network is available; otherwise it just warns. The
     * confirm dialog replaces the shared dialog field, which del_act then dismisses and replaces.
     */
    public void del_activity(View v) {
        if (dv.isNetworkAvailable(getApplicationContext())) {
            dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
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
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("No Internet Connection!")
                    .setConfirmText("OK").show();
        }
    }

    /**
     * Builds the reminder title from the activity type and contact person, for example "call with"
     * followed by the name. The location is left empty and the source is marked "call".
     */
    public void add_alarm(View v) {
        Intent intent = new Intent(getApplicationContext(), Meeting_alarm.class);
        Bundle mbundle = new Bundle();
        mbundle.putString("pk_id", pk_id);
        mbundle.putString("title", activity_type + " with " + contact_per);
        mbundle.putString("location", "");
        mbundle.putString("source", "call");
        mbundle.putString("desc", desc);
        intent.putExtra("meeting", mbundle);
        startActivity(intent);
    }

    /**
     * Closes the confirmation dialog and puts a progress dialog in the shared field, then posts
     * the delete. On a 200 reply, that dialog turns into a success message whose OK closes this
     * screen. 203 and 206 show warnings, and any other reply shows an error.
     */
    public void del_act() {
        dialog.dismiss();
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        dialog.setTitleText("Loading...");
        dialog.show();
        dialog.setCancelable(false);
        JSONObject params = new JSONObject();
        try {
            params.put("device_unique_id", dv.getunique_id());
            params.put("org_code", dv.getorg_id());
            params.put("hashvalue", dv.gethash());
            params.put("datetime", new DateUtils().CurrentDateTime());
            params.put("activity_id", pk_id);
            System.out.println("SEND VALUE:::" + params);

            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().delactivity);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    new ApiUrl().base_url + new ApiUrl().delactivity, params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    LogUtils.d("JSON OBJECT RESPONSE", response.toString());
                    if (response.toString().equals("") && response.toString().equals("null")) {
                        LogUtils.d("Step 3");
                        dialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    } else {
                        Log.e("Json value.....", "lll " + response.toString());
                        try {
                            String resno = response.getString("response_code");
                            LogUtils.d("RESONSE CODE::", resno);
                            SweetAlertDialog pdialog = new SweetAlertDialog(Call_details.this);
                            switch (resno) {
                                case "200":
                                    // The progress dialog is turned into a success dialog in
                                    // place; the screen closes only when the user presses OK.
                                    dialog.setTitleText(getResources().getString(R.string.success)).setContentText("Activity Deleted").setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            finish();
                                        }
                                    }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    LogUtils.d("response", "success");
                                    break;
                                case "203":
                                    dialog.dismiss();
                                    pdialog.setCancelable(true);
                                    pdialog.setTitleText("Warning!!");
                                    pdialog.setCanceledOnTouchOutside(true);
                                    pdialog.setContentText("Your organization is not active,please contact with your administrator!");
                                    pdialog.show();
                                    break;
                                case "206":
                                    dialog.dismiss();
                                    pdialog.setCancelable(true);
                                    pdialog.setTitleText("Warning!!");
                                    pdialog.setCanceledOnTouchOutside(true);
                                    pdialog.setContentText("Your device removed,please contact with your administrator!");
                                    pdialog.show();
                                    break;
                                default:
                                    LogUtils.d("Step 1");
                                    dialog.dismiss();
                                    // Unlisted codes are shown with the same connectivity text
                                    // used for parse failures.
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

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    Toast.makeText(getApplicationContext(), "Network Problem occurred", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
            );
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {
            LogUtils.d(e + "");
            dialog.dismiss();
        }
    }

    /**
     * Searches the running services for one whose class name exactly matches the given class and
     * returns true on the first match, or false if none matches.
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
