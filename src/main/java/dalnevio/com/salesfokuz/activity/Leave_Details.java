/*
 * Shows one leave request fetched from the server by its id, and lets the user open or download
 * its attachment, edit the leave while it is pending, or delete it. onCreate reads the id from the
 * "leave" bundle and checks validity flags stored in Datavalues. onResume binds the views through
 * resmapping, wires the click handlers and calls getdata, whose Volley reply fills the views and
 * sets which actions are live from the status. Server codes 203 and 206 store "invalid" and
 * "removed" flags, which log the user out and which onCreate checks on later launches. Downloads
 * run in DownloadFileFromURL, with progress shown in the static pDialog that Dialog_fragment
 * creates.
 */
package dalnevio.com.salesfokuz.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialcamera.MaterialCamera;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServiceHandler.ServiceHandler;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.manager.AboutUs;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.receiver.ConnectivityReceiver;
import dalnevio.com.salesfokuz.services.OfflineDB;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;

/**
 * Registers with AppController as the connectivity listener in onResume, so nointernet runs
 * whenever the network state changes while this screen is in front.
 */
public class Leave_Details extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    CoordinatorLayout coordinatorLayout;
    Intent inc;
    /**
     * Leave fields copied from the details reply. The disp_ dates are the DateUtils.getDate forms
     * shown on screen and passed to Edit_Leave, and the send_ dates are the raw server values.
     * timestamp is sent by getdata but is assigned only in DetailsExpenseList.
     */
    String leave_type, pk_id, hash, disp_startdate, disp_enddate, send_startdate, send_enddate, uniqueid, orgid, timestamp, reason, status, filename, path;
    MyTextView from_txt, to_txt, desc_txt, file_txt, duration;
    Button delete;
    FloatingActionButton fab;
    RelativeLayout filedownload;
    MyTextView view;
    DatabaseHandler db;
    Datavalues dv;
    DateUtils du;
    private long mLastClickTime = 0;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the latest JSON reply from either Volley request; both listeners overwrite it before
     * reading any field from it.
     */
    JSONObject res = null;
    /**
     * doc is the server's flag for an attachment and is compared with the exact string "true";
     * extension is the text after the last dot of the file name.
     */
    String doc, extension;
    RelativeLayout comment_relative, relative_duration;
    MyTextView comment_txt;
    /**
     * Folder the camera saves to and, once set, the parent of file1; it stays null until the
     * storage permission is held in onStart.
     */
    File saveDir = null;
    /**
     * Static so that the static Dialog_fragment can assign it; DownloadFileFromURL updates and
     * dismisses whichever dialog was created last.
     */
    private static ProgressDialog pDialog;
    String root;
    private static final int PERMISSION_RQ = 84;
    CountDownTimer timer;
    MaterialCamera materialCamera;
    MenuItem menuitem;
    /**
     * pdialog is the screen's reusable progress and result dialog, rebuilt in every resmapping;
     * no_internet is kept ready so that nointernet can show it as soon as the connection drops.
     */
    SweetAlertDialog pdialog,no_internet;
    /**
     * Static, and reassigned to "Salesfokuz" in onStart, so every path built after the first
     * onStart uses that folder name instead of the initial value.
     */
    private static String IMAGE_DIRECTORY_NAME = "SalezFokuz";
    /**
     * file1 is the attachment's expected location under saveDir and is the file view() opens; f,
     * file and aFile are rebuilt by file_down for its existence check.
     */
    File f, file, file1, aFile;
    /**
     * Set from the status in the details reply: 0 for pending, 1 for approved, 2 for rejected.
     */
    int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_details);
        ActionBar actionBar = getSupportActionBar();
        inc = getIntent();
        // The caller must pass a Bundle under "leave" that holds "pk_id". Without it
        // getBundleExtra returns null and the next call throws. edit() builds its Bundle under the
        // same key.
        Bundle bundle = inc.getBundleExtra("leave");
        pk_id = bundle.getString("pk_id");

        // The title is a spannable so that one typeface span can cover the whole text, from index
        // 0 to its length.
        SpannableString s = new SpannableString("Leave On");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (actionBar != null) {
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        // These flags are stored by earlier server replies (codes 203 and 206 in getdata and
        // delete_request). If either is set, a blocking alert appears, and its OK logs the user
        // out. onResume still runs its own load afterwards.
        if (dv.gettAppValidity().equals("invalid")) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("Alert!")
                    .setContentText("Your App validity has been expired,please contact with your administrator!")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Tracking is stopped only when the dashboard status reads "Punched
                            // In", the same condition under which onResume restarts
                            // TrackerService.
                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                stopService(new Intent(Leave_Details.this, TrackerService.class));
                            }
                            sweetAlertDialog.dismiss();

                            // Login is opened and this activity finished, so the user does not
                            // come back to this screen from Login.
                            Intent logout = new Intent(Leave_Details.this, Login.class);
                            startActivity(logout);
                            finish();
                        }
                    })
                    .show();
        } else if (dv.getDevicestatus().equals("removed")) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("Alert!")
                    .setContentText("Your device removed,please contact with your administrator!")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                stopService(new Intent(Leave_Details.this, TrackerService.class));
                            }
                            sweetAlertDialog.dismiss();

                            Intent logout = new Intent(Leave_Details.this, Login.class);
                            startActivity(logout);
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Binds every view and resets the state kept per resume. It runs first in onResume, so the
     * other methods can assume these fields are set once the activity is resumed.
     */
    public void resmapping() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_leave);
        from_txt = (MyTextView) findViewById(R.id.from_txt);
        to_txt = (MyTextView) findViewById(R.id.to_txt);
        desc_txt = (MyTextView) findViewById(R.id.leave_details_txt);
        file_txt = (MyTextView) findViewById(R.id.filename_txt);
        file_txt.setClickable(false);
        filedownload = (RelativeLayout) findViewById(R.id.linear_leave_download);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_leave);
        comment_relative = (RelativeLayout) findViewById(R.id.linear_leave_comment);
        // The details area stays hidden until a 200 reply makes it visible, so empty fields are
        // not shown while loading.
        coordinatorLayout.setVisibility(View.INVISIBLE);
        fab = (FloatingActionButton) findViewById(R.id.fab_leavedetails);
        comment_txt = (MyTextView) findViewById(R.id.comment_txt_comment);
        delete = (Button) findViewById(R.id.delete_leave);
        relative_duration = (RelativeLayout) findViewById(R.id.leave_relative1);
        duration = (MyTextView)findViewById(R.id.duration_txt);
        view = (MyTextView) findViewById(R.id.view_leave_details);
        // Editing starts off and is turned on by the reply only for a pending leave.
        fab.setClickable(false);
        // The dialog from an earlier resume is dismissed before it is replaced, so only the newest
        // pdialog stays attached to the window.
        if (pdialog != null) {
            pdialog.dismiss();
        }
        pdialog = new SweetAlertDialog(Leave_Details.this, SweetAlertDialog.PROGRESS_TYPE);
        pdialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        // The old no-connection dialog is closed and a fresh, unshown one is prepared for
        // nointernet and the refresh handler.
        if(no_internet!=null)
        {
            no_internet.dismiss();
            no_internet=null;
        }
        no_internet=new SweetAlertDialog(Leave_Details.this, 3);
        du = new DateUtils();
        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
    }
    /**
     * Opens file1 in an outside viewer through the app's FileProvider. The MIME type is looked up
     * from the URI's extension, so a name ending in .pdf gives application/pdf. The read-grant
     * flag lets the viewer open the content URI. Any failure ends in the "No supported viewer
     * found" alert, including a null file1 or a file outside the provider's paths, either of which
     * makes getUriForFile throw.
     */
    public void view() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = null;
            uri = FileProvider.getUriForFile(this, "dalnevio.com.salesfokuz.utils.GenericFileProvider", file1);
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.d("Error file opening", e.getMessage());
            new SweetAlertDialog(Leave_Details.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No supported viewer found").setConfirmText("OK")
                    .show();
        }
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // From here on the static folder name is "Salesfokuz" for every File built in this class.
        IMAGE_DIRECTORY_NAME = "Salesfokuz";
        // From API 23 writing to storage is a runtime permission. If it is missing, the permission
        // is requested and saveDir is left unchanged for this start. The folder is created only
        // once the permission is held. Below 23 the install-time grant is enough.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_RQ);
            else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                saveDir = new File(Environment.getExternalStorageDirectory()
                        + File.separator + IMAGE_DIRECTORY_NAME);
                saveDir.mkdirs();
            }
        } else {
            saveDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + IMAGE_DIRECTORY_NAME);
            saveDir.mkdirs();
        }
        // The camera is rebuilt on every start with the current saveDir, which may still be null
        // before the permission is granted.
        materialCamera = new MaterialCamera(this)
                .saveDir(saveDir)
                .showPortraitWarning(true)
                .allowRetry(true)
                .defaultToFrontFacing(false)
                .allowRetry(true)
                .autoSubmit(false);
    }

    /**
     * Sends a delete for pk_id and turns one dialog, sd, from a spinner into the result. The
     * spinner cannot be cancelled, so the user waits for one of the listeners. The error listener
     * shows a toast and dismisses it; the success listener changes its type and text in place.
     */
    public void delete_request() {
        final SweetAlertDialog sd = new SweetAlertDialog(Leave_Details.this);
        sd.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        sd.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        sd.setTitleText("Loading...");
        sd.showCancelButton(false);
        sd.show();
        sd.setCancelable(false);
        // The body carries the stored device id, org code and hash with the leave id and the
        // current time; getdata sends the same credential fields.
        JSONObject request = new JSONObject();
        try {
            request.put("device_unique_id", dv.getunique_id());
            request.put("org_code", dv.getorg_id());
            request.put("hashvalue", dv.gethash());
            request.put("leave_id", pk_id);
            DateUtils du = new DateUtils();
            request.put("datetime", du.CurrentDateTime());
            System.out.println("SEND VALUE:::" + request);
            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().delete_leave);
            JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().delete_leave, request,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.d("JSON OBJECT RESPONSE", response.toString());
                            res = response;
                            if (res.toString().equals("") && res.toString().equals("null")) {
                                sd.dismiss();
                                LogUtils.d("Step 3");
                            } else {
                                Log.e("Json value.....", "lll " + res.toString());

                                try {
                                    // Stops any pull-to-refresh spinner that is still running.
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    String response_code = res.getString("response_code");
                                    LogUtils.d("RESONSE CODE::", response_code);
                                    // Server codes are first mapped to local ints and then
                                    // dispatched: 200 to 0, 210 to 1, 211 to 2, 203 to 3, 206 to
                                    // 4, anything else to -1. These ints belong to this method
                                    // only; getdata maps 203 and 206 to other numbers.
                                    int res_code = 0;
                                    switch (response_code) {
                                        case "200":
                                            res_code = 0;
                                            break;
                                        case "210":
                                            res_code = 1;
                                            break;
                                        case "211":
                                            res_code = 2;
                                            break;
                                        case "203":
                                            res_code = 3;
                                            break;
                                        case "206":
                                            res_code = 4;
                                            break;
                                        default:
                                            res_code = -1;
                                    }
                                    switch (res_code) {
                                        case 0:
                                            LogUtils.d("response", "success");
                                            sd.setTitleText(getResources().getString(R.string.success))
                                                    .setContentText("Leave Deleted")
                                                    .setConfirmText("OK")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {
                                                            sDialog.dismissWithAnimation();
                                                            Intent dash = new Intent(getApplicationContext(), Leave_List.class);
                                                            dash.putExtra("postion", 0);
                                                            startActivity(dash);

                                                            finish();
                                                        }
                                                    })
                                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                            break;
                                        case 1:
                                            sd.setTitleText("Oops..")
                                                    .setContentText("Validation Error,Something went wrong")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        case 2:
                                            sd.setTitleText("Oops..")
                                                    .setContentText("File Not Supported")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        case 3:
                                            System.out.println("Error occured");
                                            // Storing "invalid" makes onCreate show the expiry
                                            // alert on every later launch of this screen, not only
                                            // now.
                                            dv.setAppValidity("invalid");
                                            sd.setTitleText("Alert")
                                                    .setContentText("Your organization is not active,please contact with your administrator")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                                stopService(new Intent(Leave_Details.this, TrackerService.class));
                                                            }
                                                            Intent logout = new Intent(Leave_Details.this, Login.class);
                                                            startActivity(logout);
                                                            finish();
                                                        }
                                                    })
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        case 4:
                                            System.out.println("Error occured");
                                            // Storing "removed" has the same lasting effect
                                            // through the device-status check in onCreate.
                                            dv.setDevicestatus("removed");
                                            sd.setTitleText("Alert")
                                                    .setContentText("Your device removed,please contact with your administrator")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                                stopService(new Intent(Leave_Details.this, TrackerService.class));
                                                            }
                                                            Intent logout = new Intent(Leave_Details.this, Login.class);
                                                            startActivity(logout);
                                                            finish();
                                                        }
                                                    })
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        default:
                                            LogUtils.d("Step 1");
                                            // Any code not listed resets the stored validity to
                                            // "valid" before a generic error is shown.
                                            dv.setAppValidity("valid");
                                            sd.setTitleText("Oops..")
                                                    .setContentText("An Error occurred")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                    }
                                } catch (Exception e) {
                                    sd.dismiss();
                                    LogUtils.d("Step 2");
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    Toast.makeText(getApplicationContext(), "Network Problem occurred", Toast.LENGTH_SHORT).show();
                    sd.dismiss();
                }
            });
            // The request is queued on the shared Volley queue from AppController. Volley calls
            // its listeners on the main thread, so they may touch views directly.
            AppController.getInstance().addToRequestQueue(jsonobj);
        } catch (Exception e) {
            LogUtils.d(String.valueOf(e));
        }

    }

    /**
     * Fetches the leave with id pk_id and fills the screen. It reuses the pdialog created by
     * resmapping, so it must run after that method. The dialog is shown and cannot be cancelled;
     * it is either dismissed on success or turned into an error message in place.
     */
    public void getdata() {
        pdialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        pdialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        pdialog.setTitleText("Loading...");
        pdialog.showCancelButton(false);
        pdialog.show();
        pdialog.setCancelable(false);
        JSONObject jsonreq1 = new JSONObject();
        try {
            jsonreq1.put("device_unique_id", dv.getunique_id());
            jsonreq1.put("org_code", dv.getorg_id());
            jsonreq1.put("hashvalue", dv.gethash());
            jsonreq1.put("leave_id", pk_id);
            // timestamp is assigned only by DetailsExpenseList, so it is still null here until
            // that task has run.
            jsonreq1.put("timestamp", timestamp);
            DateUtils du = new DateUtils();
            jsonreq1.put("datetime", du.CurrentDateTime());
            System.out.println("SEND VALUE:::" + jsonreq1);
            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().leave_details);
            JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().leave_details, jsonreq1,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.d("JSON OBJECT RESPONSE", response.toString());
                            res = response;
                            if (res.toString().equals("") && res.toString().equals("null")) {
                                pdialog.dismiss();
                                LogUtils.d("Step 3");
                            } else {
                                Log.e("Json value.....", "lll " + res.toString());
                                // res2 holds the "Results" object. Every key read below must be
                                // present: a missing one throws JSONException, which the inner
                                // catch logs, and the views keep only what was set before it.
                                JSONObject res2 = null;
                                try {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    String response_code = res.getString("response_code");
                                    LogUtils.d("RESONSE CODE::", response_code);
                                    int res_code = 0;
                                    switch (response_code) {
                                        case "200":
                                            res_code = 0;
                                            break;
                                        case "210":
                                            res_code = 1;
                                            break;
                                        case "206":
                                            res_code = 2;
                                            break;
                                        case "203":
                                            res_code = 3;
                                            break;
                                        default:
                                            res_code = -1;
                                    }
                                    switch (res_code) {
                                        case 0:
                                            LogUtils.d("1");
                                            // A 200 reply resets the stored validity flag, and
                                            // pull-to-refresh is switched off once the leave has
                                            // loaded.
                                            dv.setAppValidity("valid");
                                            LogUtils.d("2");
                                            mSwipeRefreshLayout.setEnabled(false);
                                            LogUtils.d("3");
                                            pdialog.dismiss();
                                            LogUtils.d("4");
                                            try {
                                                LogUtils.d("5");
                                                coordinatorLayout.setVisibility(View.VISIBLE);
                                                res2 = res.getJSONObject("Results");
                                                if (res2 != null) {
                                                    pk_id = res2.getString("leave_id");
                                                    reason = res2.getString("reason");
                                                    send_startdate = res2.getString("from_date");
                                                    // Dates are converted for display with
                                                    // DateUtils.getDate, while the raw from_date and
                                                    // to_date stay in send_startdate and send_enddate.
                                                    disp_startdate = du.getDate(send_startdate);
                                                    System.out.println("disp_startdate IN DETAILS"+disp_startdate);
                                                    send_enddate = res2.getString("to_date");
                                                    disp_enddate = du.getDate(send_enddate);
                                                    String res_created = res2.getString("created");
                                                    du.getDate(res_created);
                                                    status = res2.getString("status");
                                                    doc = res2.getString("doc");
                                                    filename = res2.getString("file");
                                                    path = res2.getString("path");
                                                    // file1 is reassigned only when a file name came
                                                    // back, so a reply with an empty name keeps the
                                                    // earlier value.
                                                    if(!filename.isEmpty()) {
                                                        file1 = new File(saveDir != null ? saveDir : new File(Environment.getExternalStorageDirectory(), IMAGE_DIRECTORY_NAME), filename);
                                                    }
                                                    leave_type = res2.getString("leave_type");
                                                    String comment = res2.getString("comment");

                                                        duration.setText(leave_type);

                                                        // INVISIBLE, not GONE, keeps the comment row's space
                                                        // in the layout.
                                                        if (!comment.isEmpty()) {
                                                            comment_relative.setVisibility(View.VISIBLE);
                                                            comment_txt.setText(comment);

                                                        } else {

                                                    comment_relative.setVisibility(View.INVISIBLE);

                                                        }


                                                    System.out.println("STATUS:::::::"+status);
                                                    // Only "Approved" and "Rejected" lock the leave. Any
                                                    // other status, including an unexpected one, is
                                                    // treated as pending: edit icon, a clickable fab and
                                                    // a visible delete button. For Approved only the fab
                                                    // tint changes, and its icon stays as it was.
                                                    switch (status) {
                                                        case "Approved":
                                                            LogUtils.d("Approved");
                                                            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.Approved)));
                                                            fab.setClickable(false);
                                                            position = 1;
                                                            break;
                                                        case "Rejected":
                                                            LogUtils.d("Rejected");
                                                            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.Rejected)));
                                                            fab.setImageResource(R.drawable.ic_action_close);
                                                            fab.setClickable(false);
                                                            position = 2;
                                                            break;
                                                        default:
                                                            LogUtils.d("Pending");
                                                            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.Pending)));
                                                            fab.setImageResource(R.drawable.ic_action_edit);
                                                            position = 0;
                                                            fab.setClickable(true);
                                                            delete.setVisibility(View.VISIBLE);

                                                    }

                                                    from_txt.setText(disp_startdate);
                                                    System.out.println("DISP START DATE ISSS"+disp_startdate);
                                                    to_txt.setText(disp_enddate);
                                                    desc_txt.setText(reason);
                                                    // doc must be exactly "true" for the attachment row
                                                    // to appear.
                                                    if (doc.equals("true")) {
                                                        filedownload.setVisibility(View.VISIBLE);
                                                        File file = new File(Environment.getExternalStorageDirectory(),
                                                                IMAGE_DIRECTORY_NAME);

                                                        // These locals shadow the fields of the same names.
                                                        // The existence check uses external storage plus
                                                        // IMAGE_DIRECTORY_NAME, while the click handler
                                                        // below opens the field file1, which is built from
                                                        // saveDir.
                                                        File file1 = new File(file.getAbsolutePath(), filename);
                                                        File f = new File(file1.getAbsolutePath());
                                                        // extension is the text after the last dot:
                                                        // "medical.cert.pdf" splits into three parts and
                                                        // gives "pdf", and a name with no dot gives the
                                                        // whole name.
                                                        String list_string[] = filename.split("\\.");
                                                        extension = list_string[list_string.length - 1];
                                                        // A file already on the device gets the view link.
                                                        // Otherwise, tapping the download row fetches path,
                                                        // and this handler replaces the file_down handler
                                                        // set in onResume.
                                                        if (f.exists()) {
                                                            file_txt.setText(filename);
                                                            view.setVisibility(View.VISIBLE);
                                                            file_txt.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    try {
                                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                        Uri uri = null;
                                                                        uri = FileProvider.getUriForFile(Leave_Details.this, "dalnevio.com.salesfokuz.utils.GenericFileProvider", Leave_Details.this.file1);
                                                                        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                                                                        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                                                                        intent.setDataAndType(uri, type);
                                                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                        startActivity(intent);

                                                                    } catch (Exception e) {
                                                                        LogUtils.d("Error file opening", e.getMessage());
                                                                        new SweetAlertDialog(Leave_Details.this, SweetAlertDialog.ERROR_TYPE)
                                                                                .setTitleText("No supported viewer found").setConfirmText("OK")
                                                                                .show();
                                                                    }
                                                                }
                                                            });
                                                        } else {
                                                           file_txt.setText(filename);
                                                            filedownload.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    // Downloads straight from path, without the
                                                                    // existence check that file_down makes first.
                                                                    new DownloadFileFromURL().execute(path);
                                                                }
                                                            });

                                                        }
                                                    }
                                                    else
                                                    {
                                                        // With no attachment, the view link is hidden and
                                                        // the no_file text is shown.
                                                        view.setVisibility(View.GONE);
                                                        file_txt.setText(R.string.no_file);
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case 1:
                                            // A validation failure keeps the dialog open as an
                                            // error, with no follow-up action.
                                            pdialog.setTitleText("Oops..")
                                                    .setContentText("Validation Error,Something went wrong")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        case 2:
                                            System.out.println("Error occurred");
                                            // Here 206 maps to 2 and 203 to 3, unlike in
                                            // delete_request. Both cases store a flag and log out
                                            // on confirm.
                                            dv.setDevicestatus("removed");
                                            pdialog.setTitleText("Alert")
                                                    .setContentText("Your device removed,please contact with your administrator")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                                stopService(new Intent(Leave_Details.this, TrackerService.class));
                                                            }
                                                            Intent logout = new Intent(Leave_Details.this, Login.class);
                                                            startActivity(logout);
                                                            finish();
                                                        }
                                                    })
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        case 3:
                                            System.out.println("Error occured");
                                            dv.setAppValidity("invalid");
                                            pdialog.setTitleText("Alert")
                                                    .setContentText("Your Organization is not active,please contact with your administrator")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                                stopService(new Intent(Leave_Details.this, TrackerService.class));
                                                            }
                                                            Intent logout = new Intent(Leave_Details.this, Login.class);
                                                            startActivity(logout);
                                                            finish();
                                                        }
                                                    })
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        default:
                                            // An unknown code resets validity to "valid" and shows
                                            // a generic error.
                                            dv.setAppValidity("valid");
                                            pdialog.setTitleText("Oops..")
                                                    .setContentText("An error occured")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                    }
                                } catch (Exception e) {
                                    // An exception outside the inner JSON handling, such as a
                                    // missing response_code, closes the dialog with no message.
                                    pdialog.dismiss();
                                    LogUtils.d("Step 2");
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    Toast.makeText(getApplicationContext(), "Network Problem occurred", Toast.LENGTH_SHORT).show();
                    pdialog.dismiss();
                }
            });
            AppController.getInstance().addToRequestQueue(jsonobj);
        } catch (Exception e) {
            // An error while building or queueing the request turns the progress dialog into an
            // error in place.
            pdialog.setTitleText("Oops..")
                    .setContentText("An error occured")
                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            LogUtils.d(String.valueOf(e));
        }
    }



    /**
     * Replaces the msg item's view with a custom badge layout and keeps its text view in tv for
     * updateHotCount. The stored message count is parsed with Integer.parseInt, so it must be a
     * decimal string. Tapping the badge opens Messages_notifications itself, because a custom
     * action view does not pass clicks on to onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        menuitem = menu.findItem(R.id.msg);
        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        RelativeLayout notifCount = (RelativeLayout)     MenuItemCompat.getActionView(menuitem);
        img = (ImageView) notifCount.findViewById(R.id.image_view);
        tv = (MyTextView)  notifCount.findViewById(R.id.actionbar_notifcation_textview);
        Datavalues dv = new Datavalues(getApplicationContext());
        LogUtils.d("count",dv.get_set_msg_count());
        updateHotCount(Integer.parseInt(dv.get_set_msg_count()));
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
     * Set only after the options menu is built; updateHotCount returns early while tv is still
     * null.
     */
    MyTextView tv;
    ImageView img;

   /**
    * Shows the unread count on the badge. 0 hides it, 1 to 9 show the number, and anything above 9
    * shows "9+": 4 gives "4", 12 gives "9+". A negative value falls to the last branch and is
    * shown as it is. The update is posted to the UI thread, so it may be called from other
    * threads.
    */
   public void updateHotCount(int new_hot_number) {
        LogUtils.d("i am here1",String.valueOf(new_hot_number));
        if (tv == null)
            return;
        runOnUiThread(new Runnable() {

           @Override
            public void run() {

                if (new_hot_number == 0){
                    tv.setVisibility(View.INVISIBLE);
                    LogUtils.d("i am here2",String.valueOf(new_hot_number));

                }
                else if(new_hot_number>9){
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("9+");
                    LogUtils.d("i am here3",String.valueOf(new_hot_number));
                }
                else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(Integer.toString(new_hot_number));
                    LogUtils.d("i am here3",String.valueOf(new_hot_number));

                }


            }
        });
    }
    /**
     * Every branch falls through to the superclass call, so its return value is what the menu
     * framework receives.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home behaves like Back and finishes this screen.
            finish();
        } else if (id == R.id.ratethisapp){
            RateThisApp.showRateDialog(this);
        }
        else if (id == R.id.panicbell){
            // The panic alert is sent only when alertdialog's countdown ends.
            alertdialog();
        }else if (id == R.id.msg){
            Intent i = new Intent(getApplicationContext(), Messages_notifications.class);
            startActivity(i);
        }
        else if (id == R.id.aboutus) {
            AboutUs au = new AboutUs(Leave_Details.this);
            au.getAlert();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives the user three seconds to cancel a panic alert, with the dialog and the countdown
     * sharing the timer field. Pressing Dismiss cancels the countdown, so onFinish, and with it
     * dv.panic_alert, never runs. The click can only arrive on the UI thread after this method
     * returns, and by then timer is assigned.
     */
    public void alertdialog()
    {
        final  SweetAlertDialog alert = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).setTitleText("Panic Alert").setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog)
                    {
                        timer.cancel();
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
        alert.show();


        // 3000 ms in all, ticking every 1000 ms. The text shows whole seconds left by integer
        // division, so 2999 ms reads "00:2".
        timer= new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
                alert.setContentText("Alert will be sent in 00:" + millisUntilFinished / 1000); // with seconds

            }

            // When the countdown ends without a cancel, the alert is sent and the dialog closes. A
            // JSONException from panic_alert is only logged, and the dialog still closes.
            public void onFinish() {
                try {
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                System.out.println("DATA SENT");
                alert.dismissWithAnimation();
            }
        }.start();
    }
    /**
     * Dismisses the progress dialog before the window goes away so that it does not leak. pdialog
     * is created in resmapping, so this expects onResume to have run.
     */
    @Override
    protected void onDestroy() {
        pdialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        nointernet(isConnected);
    }
    /**
     * Reacts to a change in connectivity. On reconnect it starts OfflineDB, but only when that
     * service is not running and db.getAllLocations() has entries. It then swaps in a fresh
     * no_internet dialog for the next disconnect. On disconnect it closes the progress dialog and
     * shows no_internet.
     */
    public void nointernet(boolean isConnected) {

        if (isConnected) {
            if (!isMyServiceRunning(OfflineDB.class)) {
                LogUtils.d("Connected to Internet");
                if (db.getAllLocations().isEmpty()) {
                    LogUtils.d("DATABASE","Empty");
                } else {
                    startService(new Intent(getBaseContext(), OfflineDB.class));
                }
            } else {
                LogUtils.d("Service already running");
            }

            if (no_internet != null && no_internet.isShowing()) {
                no_internet.dismiss();
                no_internet = null;
            }
            no_internet = new SweetAlertDialog(Leave_Details.this, 3);
        } else {
            if (pdialog != null) {
                pdialog.dismiss();
                if (pdialog.isShowing()) {
                    pdialog.dismiss();
                }

            }
            if (no_internet != null) {
                no_internet.dismiss();
                no_internet.setTitleText("No Internet Connection")
                    .setConfirmText("OK")
                    .show();

            }
        }
    }

    /**
     * resmapping runs first because everything below uses the views and dialogs it creates. With a
     * network the leave loads at once; without one, a fresh no_internet dialog is shown and the
     * details stay hidden.
     */
    @Override
    protected void onResume() {
        resmapping();
        AppController.getInstance().setConnectivityListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.Rejected, R.color.Approved);
        // Pull-to-refresh repeats the load when online. Offline, it replaces no_internet with a
        // new dialog and shows it.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (dv.isNetworkAvailable(Leave_Details.this)) {
                    getdata();
                } else {
                    if(no_internet!=null) {
                        no_internet.dismiss();
                        no_internet = null;
                    }
                    no_internet=new SweetAlertDialog(Leave_Details.this, 3);
                    no_internet.setTitleText("No Internet Connection")
                            .setConfirmText("OK")
                            .show();
                }
            }
        });
        if (dv.isNetworkAvailable(getApplicationContext())){
            getdata();
        }
        else{
                if(no_internet!=null) {
                    no_internet.dismiss();
                }
                no_internet=new SweetAlertDialog(Leave_Details.this, 3);
            no_internet.setTitleText("No Internet Connection")
                    .setConfirmText("OK")
                    .show();
        }
        // These are the starting handlers; a reply to getdata may later replace the download row's
        // handler with a direct download.
        filedownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                file_down();
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view();
            }
        });
        // If the user is punched in but TrackerService is not running, tracking is scheduled again
        // from here.
        if (!isMyServiceRunning(TrackerService.class) && dv.getstatus_dashboard().equals("Punched In")) {
            tracking();
        }
        // super.onResume is called last, after the views are wired.
        super.onResume();
    }

    /**
     * Handles a tap on the download row. When doc is "true", it looks for filename in
     * IMAGE_DIRECTORY_NAME under external storage and opens it through view() if found, or
     * downloads path if not. file1 is first refreshed from saveDir, because view() opens that
     * field.
     */
    public void file_down() {
        if (doc.equals("true")) {


            aFile = new File(Environment.getExternalStorageDirectory(),
                    IMAGE_DIRECTORY_NAME);

            f = new File(aFile.getAbsolutePath(), filename);
            file = new File(f.getAbsolutePath());
            if (!filename.isEmpty()) {
                file1 = new File(saveDir != null ? saveDir : new File(Environment.getExternalStorageDirectory(), IMAGE_DIRECTORY_NAME), filename);
            }
            if (file.exists()) {
                view();
            } else {
                // The download writes into the same folder, so a later tap after it finishes finds
                // the file and opens it.
                new DownloadFileFromURL().execute(path);
            }
        } else {
            LogUtils.d("NO FIle");
        }
    }
    /**
     * Passes the loaded leave to Edit_Leave in a Bundle under "leave", the same key onCreate reads
     * pk_id from. The dates passed are the display forms, not the raw server values. getdata makes
     * the fab, which calls this, non-clickable for approved and rejected leaves.
     */
    public void edit(){
        Intent in = new Intent(getApplicationContext(),Edit_Leave.class);
        Bundle bundle = new Bundle();
        bundle.putString("pk_id",pk_id);
        bundle.putString("status",status);
        bundle.putString("reason",reason);
        bundle.putString("doc",doc);
        bundle.putString("filename",filename);
        bundle.putString("path",path);
        bundle.putString("leave_type",leave_type);
        bundle.putString("disp_startdate",disp_startdate);
        LogUtils.d("display startdate",disp_startdate);
        bundle.putString("disp_enddate",disp_enddate);
        LogUtils.d("display enddate",disp_enddate);
        in.putExtra("leave",bundle);
        startActivity(in);
    }
    /**
     * Asks for confirmation before calling delete_request; the local pdialog here shadows the
     * field. The network is checked when the user confirms, and offline the confirmation is
     * replaced by a no-connection notice.
     */
    public void delete(){
       final SweetAlertDialog pdialog = new SweetAlertDialog(Leave_Details.this);

       pdialog.setContentText("Are you sure?")
                .setTitleText("Delete Leave")
                .setConfirmText("Yes")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        if (dv.isNetworkAvailable(getApplicationContext())) {
                            pdialog.dismiss();
                            delete_request();
                        } else {
                            pdialog.dismiss();
                            new SweetAlertDialog(Leave_Details.this, 3)
                                    .setTitleText("No Internet Connection")
                                    .setConfirmText("OK")
                                    .show();

                        }

                    }
                })
                .setCancelText("No")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }
    /**
     * Compares the fully qualified class name with each running service that ActivityManager
     * reports, and MAX_VALUE asks for all of them. From Android 8 the list holds only the caller's
     * own services, which covers TrackerService and OfflineDB.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Resolves name inside dir and throws for any name that would land elsewhere after
     * canonicalisation. With dir /sdcard/Salesfokuz, "a.pdf" resolves to /sdcard/Salesfokuz/a.pdf
     * and is returned. "../a.pdf" resolves to /sdcard/a.pdf, which does not start with
     * "/sdcard/Salesfokuz/", so an IOException is thrown. The separator added to base also rejects
     * a sibling such as /sdcard/Salesfokuz2.
     */
    private File fileInDir(File dir, String name) throws IOException {
        File target = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }
    /**
     * Schedules TrackerService through a PendingIntent on an alarm that repeats on elapsed time,
     * starting now. The intent is then sent once, so the service starts at once instead of waiting
     * for the alarm. The fixed request code with FLAG_UPDATE_CURRENT gives back the same
     * PendingIntent on every call, so a newer alarm replaces the earlier one instead of adding
     * another. An ELAPSED_REALTIME alarm does not wake the device.
     */
    public void tracking()
    {
        Intent intent = new Intent(getApplicationContext(), TrackerService.class);
        PendingIntent pending = PendingIntent.getService(getApplicationContext(), 14562, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // repeat every 15 minutes
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 900000L, pending);
        LogUtils.d("Tracking started from Dash board");
        try {
            pending.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
    /**
     * Downloads the attachment at the given URL into IMAGE_DIRECTORY_NAME under external storage,
     * named filename. Progress goes to the static pDialog that Dialog_fragment creates when it is
     * shown in onPreExecute, and onPostExecute closes it and shows the view link.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            new Dialog_fragment().show(getSupportFragmentManager(), "dialog_fragment");

        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            File target = null;
            try {
                // Only the first argument is used, as the download URL.
                URL url = new URL(f_url[0]);
                // This connection is used only to read the content length; the bytes come from a
                // separate stream opened by url.openStream().
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                root = Environment.getExternalStorageDirectory().toString();
                File dir = new File(Environment.getExternalStorageDirectory(), IMAGE_DIRECTORY_NAME);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The target goes through fileInDir, so filename from the server must resolve
                // inside dir. A rejected name throws, and the catch below logs it.
                target = fileInDir(dir, filename);

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);
                // An existing file with the same name is overwritten.
                output = new FileOutputStream(target);

                byte data[] = new byte[4096];

                long total = 0;

                // Each read copies up to 4096 bytes. Progress is the bytes so far as a percentage
                // of the reported length: 8192 of 20480 bytes publishes "40".
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0) {
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }
                    // writing data to file
                    output.write(data, 0, count);

                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                return target.getAbsolutePath();

            } catch (Exception e) {
                if (output != null) target.delete();
                Log.e("Error: ", e.getMessage());
            } finally {
                try {
                    if (output != null) output.close();
                } catch (IOException ignored) {
                }
                try {
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
            }

            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }


        /**
         * Makes the download row non-clickable and shows the view link, since the file is now
         * expected on disk.
         */
        @Override
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            if (file_url == null) {
                Toast.makeText(getApplicationContext(),"Download failed",Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(),"Download completed",Toast.LENGTH_SHORT).show();
            filedownload.setClickable(false);
            view.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Another loader for the same leave details. It posts form fields through ServiceHandler on a
     * background thread, then fills the views much as getdata does. Along the way it sets the
     * orgid, hash, uniqueid and timestamp fields, and the last of these is the value getdata
     * sends.
     */
    public class DetailsExpenseList extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            System.out.println("Rchded do in");
            orgid = dv.getorg_id();
            hash = dv.gethash();
            uniqueid = dv.getunique_id();
            timestamp = new DateUtils().getTimeStapp();

            List arraylist = new ArrayList<>();
            arraylist.add(new BasicNameValuePair("org_code", orgid));
            arraylist.add(new BasicNameValuePair("hashvalue", hash));
            arraylist.add(new BasicNameValuePair("device_unique_id", uniqueid));
            arraylist.add(new BasicNameValuePair("timestamp", timestamp));
            arraylist.add(new BasicNameValuePair("leave_id", pk_id));
            DateUtils du = new DateUtils();
            arraylist.add(new BasicNameValuePair("datetime", du.CurrentDateTime()));
            String url = new ApiUrl().base_url + new ApiUrl().leave_details;
            // makeServiceCall blocks, which is why it runs in doInBackground; the raw string goes
            // to onPostExecute.
            String jstr = ServiceHandler.makeServiceCall(url, 2, arraylist);
            Log.i("Url: ", "> " + url);
            System.out.println("ARRAYLIST:::" + arraylist);
            Log.i("Response: ", "> " + jstr);
            return jstr;

        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            JSONObject res2 = null;
            // The refresh spinner stops before parsing, whatever the outcome.
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                // A null or non-JSON result throws here and goes to the catch at the end, which
                // resets validity, closes pdialog and turns pull-to-refresh back on.
                res2 = new JSONObject(result);
                if (res2.toString().equals("null") || res2.toString().equals("")) {
                    dv.setAppValidity("valid");
                    mSwipeRefreshLayout.setEnabled(true);
                    pdialog.setTitleText("Alert")
                            .setContentText("Connection Failure")
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                } else {
                    String response_code = res2.getString("response_code");
                    int res_code = 0;
                    switch (response_code) {
                        case "200":
                            res_code = 0;
                            break;
                        case "210":
                            res_code = 1;
                            break;
                        case "206":
                            res_code = 2;
                            break;
                        case "203":
                            res_code = 3;
                            break;
                        default:
                            res_code = -1;
                    }
                    switch (res_code) {
                        case 0:
                            LogUtils.d("1");
                            dv.setAppValidity("valid");
                            LogUtils.d("2");
                            mSwipeRefreshLayout.setEnabled(false);
                            LogUtils.d("3");
                            pdialog.dismiss();
                            LogUtils.d("4");
                            try {
                                LogUtils.d("5");
                                coordinatorLayout.setVisibility(View.VISIBLE);
                                // res2 is reused for the nested "Results" object.
                                res2 = res2.getJSONObject("Results");
                                if (res2 != null) {
                                    pk_id = res2.getString("leave_id");
                                    reason = res2.getString("reason");
                                    send_startdate = res2.getString("from_date");
                                    disp_startdate = du.getDate(send_startdate);
                                    System.out.println("disp_startdate IN DETAILS"+disp_startdate);
                                    send_enddate = res2.getString("to_date");
                                    disp_enddate = du.getDate(send_enddate);
                                    String res_created = res2.getString("created");
                                    du.getDate(res_created);
                                    status = res2.getString("status");
                                    doc = res2.getString("doc");
                                    filename = res2.getString("file");
                                    path = res2.getString("path");

                                    leave_type = res2.getString("leave_type");
                                    String comment = res2.getString("comment");
                                        duration.setText(leave_type);
                                        if (!comment.isEmpty()) {
                                            comment_relative.setVisibility(View.VISIBLE);
                                            comment_txt.setText(comment);

                                        } else {

                                            comment_relative.setVisibility(View.INVISIBLE);

                                        }
                                    System.out.println("STATUS:::::::"+status);
                                    switch (status) {
                                        case "Approved":
                                            LogUtils.d("Approved");
                                            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.Approved)));
                                            fab.setClickable(false);
                                            position = 1;
                                            break;
                                        case "Rejected":
                                            LogUtils.d("Rejected");
                                            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.Rejected)));
                                            fab.setImageResource(R.drawable.ic_action_close);
                                            fab.setClickable(false);
                                            position = 2;
                                            break;
                                        default:
                                            LogUtils.d("Pending");
                                            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.Pending)));
                                            fab.setImageResource(R.drawable.ic_action_edit);
                                            position = 0;
                                            fab.setClickable(true);
                                            delete.setVisibility(View.VISIBLE);

                                    }

                                    from_txt.setText(disp_startdate);
                                    System.out.println("DISP START DATE ISSS"+disp_startdate);
                                    to_txt.setText(disp_enddate);
                                    desc_txt.setText(reason);
                                    if (doc.equals("true")) {
                                        filedownload.setVisibility(View.VISIBLE);
                                        File file = new File(Environment.getExternalStorageDirectory(),
                                                IMAGE_DIRECTORY_NAME);

                                        File file1 = new File(file.getAbsolutePath(), filename);
                                        File f = new File(file1.getAbsolutePath());
                                        String list_string[] = filename.split("\\.");
                                        extension = list_string[list_string.length - 1];
                                        // This view handler opens the local f from external
                                        // storage plus IMAGE_DIRECTORY_NAME, not the field file1;
                                        // the MIME type comes from the extension as in view().
                                        if (f.exists()) {
                                            file_txt.setText(filename);
                                            view.setVisibility(View.VISIBLE);
                                            file_txt.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    try
                                                    {
                                                        Intent intent=new Intent(Intent.ACTION_VIEW);

                                                        Uri uri = FileProvider.getUriForFile(Leave_Details.this,
                                                                "dalnevio.com.salesfokuz.utils.GenericFileProvider",
                                                                f);
                                                        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                                                        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                                                        intent.setDataAndType(FileProvider.getUriForFile(Leave_Details.this,
                                                                "dalnevio.com.salesfokuz.utils.GenericFileProvider",
                                                                f),type);
                                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                                        startActivity(intent);
                                                    } catch (Exception e) {


                                                        new SweetAlertDialog(Leave_Details.this, SweetAlertDialog.ERROR_TYPE)
                                                                .setTitleText("No supported viewer found").setConfirmText("OK")
                                                                .show();
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        } else {
                                            file_txt.setText(filename);
                                            filedownload.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    new DownloadFileFromURL().execute(path);
                                                }
                                            });

                                        }
                                    }
                                    else
                                    {
                                        // With no attachment, only the text changes here.
                                        file_txt.setText(R.string.no_file);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1:
                            pdialog.setTitleText("Oops..")
                                    .setContentText("Validation Error,Something went wrong")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        case 2:
                            System.out.println("Error occurred");
                            dv.setDevicestatus("removed");
                            pdialog.setTitleText("Alert")
                                    .setContentText("Your device removed,please contact with your administrator")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                stopService(new Intent(Leave_Details.this, TrackerService.class));
                                            }
                                            Intent logout = new Intent(Leave_Details.this, Login.class);
                                            startActivity(logout);
                                            finish();
                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        case 3:
                            System.out.println("Error occured");
                            dv.setAppValidity("invalid");
                            pdialog.setTitleText("Alert")
                                    .setContentText("Your Organization is not active,please contact with your administrator")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                stopService(new Intent(Leave_Details.this, TrackerService.class));
                                            }
                                            Intent logout = new Intent(Leave_Details.this, Login.class);
                                            startActivity(logout);
                                            finish();
                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        default:
                            dv.setAppValidity("valid");
                            pdialog.setTitleText("Oops..")
                                    .setContentText("An error occured")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                    }
                }
            } catch (Exception e) {
                // A parse failure is treated as passing: validity is reset to "valid" and
                // pull-to-refresh is turned back on so the user can try again.
                dv.setAppValidity("valid");
                pdialog.dismiss();
                mSwipeRefreshLayout.setEnabled(true);
                System.out.println("Exp occurred");
            }
        }

        /**
         * Reuses the pdialog from resmapping as the loading dialog. It cannot be cancelled until
         * onPostExecute changes or dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog.setTitleText("Loading...");
            pdialog.show();
            pdialog.setCancelable(false);

        }

    }


    /**
     * Static so that the FragmentManager can recreate it without an outer instance. onCreateDialog
     * builds a horizontal progress dialog scaled from 0 to 100, to match the percentages
     * DownloadFileFromURL publishes. It stores that dialog in the outer static pDialog for those
     * updates and returns it as the fragment's dialog.
     */
    public static class Dialog_fragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(true);
            pDialog.show();
            return pDialog;
        }
    }
}
