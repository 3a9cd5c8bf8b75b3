/*
 * Shows one expense claim loaded from the server and lets the user edit it, delete it or open its
 * attached file. onCreate reads the expense id from the launching intent and blocks the screen
 * when stored flags mark the app invalid or the device removed. onResume then binds the views in
 * resmapping, posts a details request in fetch_data, and wires the delete, download, view and
 * pull-to-refresh handlers. The server reply fills shared string fields such as status, filename,
 * path and doc, which fab_exp, the delete handler and the download task later read, so those
 * actions depend on a successful load. A missing attachment is fetched by DownloadFileFromURL,
 * whose progress dialog Dialog_fragment creates and shares through a static field.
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
import android.text.SpannableString;
import android.text.Spanned;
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
import com.android.volley.AuthFailureError;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.R;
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
 * Activity for a single expense. It is also registered as the connectivity listener in onResume,
 * so nointernet runs whenever the network state changes while it is in front.
 */
public class Expense_Details extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener{
    /**
     * Local store whose saved locations decide whether the OfflineDB service is started on
     * reconnect. It is recreated in onCreate, resmapping and onResume.
     */
    DatabaseHandler db;
    /**
     * pdialog is the loading dialog that fetch_data shows and later turns into a result or error
     * dialog. no_internet is the warning shown when there is no network, and it is replaced by a
     * fresh instance whenever it is reset.
     */
    SweetAlertDialog pdialog,no_internet;
    DateUtils du;
    /**
     * Expense values filled from the server reply in fetch_data. pk_id and title first come from
     * the launching bundle and are then overwritten by the reply. doc holds "true" when there is
     * an attachment, path is its download source and filename its local name.
     */
    String timestamp,status,uniqueid,orgid,datetime,hash,amount,desc,title,disp_date,filename,path,extension,doc,pk_id,remarks,spcl_app,root;
    /**
     * Folder under external storage used for attachments. onStart reassigns it, so every path
     * built afterwards uses the onStart value rather than this initializer.
     */
    private static String IMAGE_DIRECTORY_NAME="SalezFokuz";
    /**
     * Static so the download task can reach the ProgressDialog that Dialog_fragment creates. It
     * stays null until that fragment builds its dialog.
     */
    private static ProgressDialog pDialog;
    SwipeRefreshLayout mSwipeRefreshLayout;
    FloatingActionButton fab;
    MyTextView desc_txt,date_txt,file_txt,dollar_txt,title_txt,view,currency_type,claimed_amount;
    RelativeLayout filedownload,special_relative;
    Button del_exp;
    Datavalues dv;
    CoordinatorLayout coordinatorLayout;
    ImageView img;
    MyTextView tv;
    RelativeLayout info_relative;
    MyTextView info_txt;
    /**
     * saveDir is the attachment folder once storage permission is granted, and file1 is the
     * attachment inside it that view() opens. aFile, f and file are reused by the download click
     * handler to test for a local copy.
     */
    File saveDir=null,file,f,aFile; File file1;
    /**
     * Request code passed with the storage permission request.
     */
    private static final int PERMISSION_RQ=84;
    MaterialCamera materialCamera;
    MenuItem menuitem;
    Intent inc;
    /**
     * Numeric form of the loaded status: 0 for pending or any unknown value, 1 for approved, 2 for
     * rejected.
     */
    int position;
    /**
     * Countdown of the panic dialog, kept as a field so the Dismiss button can cancel it before
     * the alert is sent.
     */
    CountDownTimer timer;
    /**
     * Last JSON reply. Both fetch_data and delete_request overwrite it.
     */
    JSONObject res;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views are not bound here; resmapping does that in onResume, so this method must not
        // touch the view fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_details);
        ActionBar ab=getSupportActionBar();
        inc=getIntent();
        // The caller must supply a bundle under "expense" containing pk_id and title. If there is
        // no such bundle, b is null and the activity fails on the next line.
        Bundle b=inc.getBundleExtra("expense");
        pk_id=b.getString("pk_id");
        title=b.getString("title");
        SpannableString s = new SpannableString("Expense");
        // The span covers the whole title, from 0 to its length.
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (ab != null) {
            ab.setTitle(s);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        dv=new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        // fetch_data and delete_request write these flags: response code 203 stores "invalid" and
        // 206 stores "removed". When either is set, the only way out of the alert leads to Login.
        if (dv.gettAppValidity().equals("invalid")){
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("Alert")
                    .setContentText("Your App validity has been expired,please contact with your administrator")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // The tracker service is stopped only when the dashboard status reads
                            // exactly "Punched In".
                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                stopService(new Intent(Expense_Details.this, TrackerService.class));
                            }
                            sweetAlertDialog.dismiss();
                            Intent i1 = new Intent(Expense_Details.this, Login.class);
                            startActivity(i1);
                            // finish removes this screen, so pressing back from Login does not
                            // return here.
                            finish();
                        }
                    })
                    .show();
        }else if (dv.getDevicestatus().equals("removed")){
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("Alert")
                    .setContentText("Your device removed,please contact with your administrator")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                stopService(new Intent(Expense_Details.this, TrackerService.class));
                            }
                            sweetAlertDialog.dismiss();
                            Intent i1 = new Intent(Expense_Details.this, Login.class);
                            startActivity(i1);
                            finish();
                        }
                    })
                    .show();
        }

    }

    @Override
    protected void onStart() {
        // Runs before onResume on every start, so saveDir is ready before fetch_data runs.
        super.onStart();
        // Reassigns the shared folder name on each start. The downloader, the existence checks and
        // saveDir all read it.
        IMAGE_DIRECTORY_NAME="Salesfokuz";
        // From API 23 storage access needs a runtime grant. While the grant is still being
        // requested, saveDir keeps its previous value, which is null on the first start, until a
        // later onStart finds the grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},PERMISSION_RQ);
            }else {
                // Re-checks the same permission; reaching this else branch already implies it was
                // granted.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED) {
                    saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + IMAGE_DIRECTORY_NAME);
                    saveDir.mkdirs();
                }
            }
        }else {
            // Below API 23 the manifest permission is enough, so the folder is created directly.
            // mkdirs returns false when the folder already exists, and that result is not used.
            saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + IMAGE_DIRECTORY_NAME);
            saveDir.mkdirs();
        }
        // The camera builder takes the current saveDir and is rebuilt on every start, so it picks
        // up the folder once permission has been granted.
        materialCamera=new MaterialCamera(Expense_Details.this).saveDir(saveDir).showPortraitWarning(true)
                .allowRetry(true).defaultToFrontFacing(false).allowRetry(true).autoSubmit(false);
    }
    /**
     * Binds all views and resets the two dialogs. onResume calls this before fetch_data because
     * fetch_data and the listeners use these fields. The content layout stays hidden until a 200
     * reply makes it visible.
     */
    public void resmapping(){
        dv=new Datavalues(getApplicationContext());
        dollar_txt=(MyTextView)findViewById(R.id.dollar_txt);
        currency_type=(MyTextView)findViewById(R.id.dollar_exp);
        desc_txt=(MyTextView)findViewById(R.id.exp_details_txt);
        date_txt=(MyTextView)findViewById(R.id.date_txt_exp);
        file_txt=(MyTextView)findViewById(R.id.file_txt);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinator_exp);
        coordinatorLayout.setVisibility(View.GONE);
        mSwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh_exp);
        // Dismisses the dialog from a previous resume before replacing it, so the older instance
        // is not left on screen.
        if (pdialog != null) {
            pdialog.dismiss();
        }
        pdialog=new SweetAlertDialog(this,SweetAlertDialog.PROGRESS_TYPE);
        pdialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        if (no_internet != null) {
            no_internet.dismiss();
        }
        no_internet=new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE);
        fab=(FloatingActionButton)findViewById(R.id.fab_expdetails);
        filedownload=(RelativeLayout)findViewById(R.id.file_download);
        del_exp=(Button)findViewById(R.id.delete_exp);
        info_relative=(RelativeLayout)findViewById(R.id.remark);
        info_txt=(MyTextView)findViewById(R.id.remark_file_txt);
        title_txt=(MyTextView)findViewById(R.id.exp_title);
        special_relative=(RelativeLayout)findViewById(R.id.spcl_req);
        view=(MyTextView)findViewById(R.id.view_exp_details);
        claimed_amount=(MyTextView)findViewById(R.id.claimed_amount);
        db = new DatabaseHandler(getApplicationContext());
        // The currency label comes from stored values, not from the server reply.
        currency_type.setText(dv.getcurrency());

    }
    /**
     * Opens file1 in an external viewer through the app's FileProvider and grants that viewer read
     * access to the URI. Any failure, such as no app handling the type or file1 not being set,
     * ends in the "No supported viewer found" dialog.
     */
    public void view(){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = FileProvider.getUriForFile(Expense_Details.this, "dalnevio.com.salesfokuz.utils.GenericFileProvider", file1);
            // The MIME type is derived from the extension in the content URI; for example
            // "receipt.pdf" gives "pdf" and then "application/pdf". An unknown extension yields
            // null, which leaves the type unset.
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            intent.setDataAndType(uri,mimetype);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.d("Error file opening",e.getMessage());
            SweetAlertDialog pdialog_error = new SweetAlertDialog(Expense_Details.this, SweetAlertDialog.ERROR_TYPE);
            pdialog_error.setTitleText("No supported viewer found")
                    .setConfirmText("OK")
                    .show();

        }
    }

    /**
     * Takes a View so it can serve as a click handler. Only a status of exactly "Pending" opens
     * Edit_Expense, and status is set only by fetch_data, so this depends on a completed load.
     */
    public void fab_exp(View v){
        if (status.equals("Pending")) {
            System.out.println("PK_ID"+pk_id);
            System.out.println("exp_title"+title);
            System.out.println("exp_expense"+amount);
            System.out.println("exp_description"+desc);
            System.out.println("exp_status"+status);
            System.out.println("exp_date"+disp_date);
            System.out.println("filename"+filename);
            System.out.println("path"+path);
            System.out.println("exp_file_status"+doc);
            System.out.println("spcl_app"+spcl_app);
            // Hands the currently loaded values to Edit_Expense. The editor must read them under
            // these exact keys.
            Intent edit = new Intent(getApplicationContext(), Edit_Expense.class);
            edit.putExtra("pk_id", pk_id);
            edit.putExtra("exp_title", title);
            edit.putExtra("exp_expense", amount);
            edit.putExtra("exp_description", desc);
            edit.putExtra("status", status);
            edit.putExtra("exp_date", disp_date);
            edit.putExtra("exp_file", filename);
            edit.putExtra("path", path);
            edit.putExtra("exp_file_status", doc);
            edit.putExtra("spcl_app",spcl_app);
            startActivity(edit);
        }

    }
    @Override
    public void onBackPressed() {
       // Finishes without calling super, so back always closes this screen.
       finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Replaces the msg item's view with a custom layout that holds an icon and a count badge.
        // img and tv are kept so updateHotCount can change the badge later.
        getMenuInflater().inflate(R.menu.main, menu);
        menuitem = menu.findItem(R.id.msg);
        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menuitem);

        img = (ImageView) notifCount.findViewById(R.id.image_view);
        tv = (MyTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
        LogUtils.d("count",new Datavalues(getApplicationContext()).get_set_msg_count());
        // The stored count is a string. Integer.parseInt throws NumberFormatException if it is
        // empty or not numeric.
        updateHotCount(Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count()));
        LogUtils.d("i am here0");
        // A custom action view receives the touch itself, so the item needs this listener to open
        // messages; onOptionsItemSelected is not reached from taps on the view.
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nn = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(nn);

            }
        });

        return true;
    }
    /**
     * Shows the unread count on the badge: 0 hides it, 1 to 9 show the number, and anything above
     * 9 shows "9+". For example, 12 shows "9+" and 4 shows "4". It returns early while the menu is
     * not yet built (tv is null). The update is posted to the UI thread, so callers on other
     * threads can use it.
     */
    public void updateHotCount(final int new_hot_number) {
        LogUtils.d("i am here1",String.valueOf(new_hot_number));
        if (tv == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (new_hot_number == 0){
                    // INVISIBLE keeps the badge's space, so the icon does not shift.
                    tv.setVisibility(View.INVISIBLE);
                    LogUtils.d("i am here2",String.valueOf(new_hot_number));
                }else if (new_hot_number>9) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("9+");
                    LogUtils.d("i am here3",String.valueOf(new_hot_number));
                } else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(Integer.toString(new_hot_number));
                    LogUtils.d("i am here3",String.valueOf(new_hot_number));
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled item still falls through to super, and super's return value is passed
        // back.
        switch (item.getItemId()){
            // The Up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                break;
            case R.id.ratethisapp:
                RateThisApp.showRateDialog(this);
                break;
            case R.id.panicbell:
                alertdialog();
                break;
            case R.id.msg:
                Intent intent = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(intent);
                break;
            case R.id.aboutus:
                new AboutUs(Expense_Details.this).getAlert();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Shows a panic dialog with a three-second countdown. If the user does not press Dismiss
     * before the countdown ends, dv.panic_alert sends the alert and the dialog closes.
     */
    public void alertdialog() {
        final SweetAlertDialog pDialog;
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Cancelling the timer prevents onFinish, so dismissing in time sends
                        // nothing.
                        timer.cancel();
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
        pDialog.show();
        // Runs 3000 ms in total with a tick every 1000 ms. Each tick shows whole seconds left; for
        // example, 1999 ms remaining displays "00:1".
        timer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                pDialog.setContentText("Alert will be sent in 00" + ":" + millisUntilFinished / 1000);
            }
            public void onFinish() {
                try {
                    // A JSONException from the alert call is only printed, and the dialog still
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
     * Posts the org code, hash, device id, timestamp, expense id and current time to the expense
     * details endpoint, then fills the screen from the reply. resmapping must have run first,
     * since this shows pdialog and the reply handler writes to the bound views.
     */
    public void fetch_data(){
        orgid=dv.getorg_id();
        hash=dv.gethash();
        uniqueid=dv.getunique_id();
        timestamp=new DateUtils().getTimeStapp();
        pdialog.setTitleText("Loading...");
        pdialog.show();
        // Not cancelable, so the user cannot close the loader while the request is outstanding.
        pdialog.setCancelable(false);
        JSONObject params=new JSONObject();
        try{
            params.put("org_code",orgid);
            params.put("hashvalue", hash);
            params.put("device_unique_id", uniqueid);
            params.put("timestamp", timestamp);
            params.put("expense_id",pk_id);
            params.put("datetime", new DateUtils().CurrentDateTime());

            // the hash value is left out of the log
            JSONObject logged=new JSONObject(params.toString());
            // The field is removed from the copy only, so the request body in params still carries
            // the hash.
            logged.remove("hashvalue");
            System.out.println("SEND VALUE:::" + logged);

            LogUtils.d("SEND URL:::", new ApiUrl().base_url+new ApiUrl().expense_details);
            // params is sent as the JSON body of a POST. Volley calls the listener on the main
            // thread, which is why it can update views directly.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.POST, new ApiUrl().base_url+new ApiUrl().expense_details, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.d("JSON OBJECT RESPONSE",response.toString());
                            res=response;
                            if(res.toString().equals("") && res.toString().equals("null")) {
                                pdialog.dismiss();
                                LogUtils.d("Step 3");
                            }
                            else {
                                Log.e("Json value.....", "lll " + res.toString());
                                try {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    // The code branches on the string response_code. A reply
                                    // without it throws JSONException, which the outer catch
                                    // handles by closing the loader.
                                    String response_code=res.getString("response_code");
                                    LogUtils.d("RESONSE CODE::",response_code);
                                    switch (response_code){
                                        // Success stores "valid" and stops the swipe spinner
                                        // before the fields are read.
                                        case "200":
                                            dv.setAppValidity("valid");
                                            mSwipeRefreshLayout.setRefreshing(false);
                                            pdialog.dismiss();
                                            try {
                                                // getJSONObject throws rather than returning null
                                                // when "Results" is missing, so that case goes to
                                                // the catch that re-enables refresh.
                                                JSONObject exp_details = res.getJSONObject("Results");
                                                if (exp_details!=null){
                                                    coordinatorLayout.setVisibility(View.VISIBLE);
                                                    amount=exp_details.getString("amount");
                                                    LogUtils.d("amount",amount);
                                                    desc=exp_details.getString("comment");
                                                    LogUtils.d("comment",desc);
                                                    title=exp_details.getString("title");
                                                    LogUtils.d("title",title);
                                                    disp_date=exp_details.getString("date");
                                                    LogUtils.d("created",disp_date);
                                                    // The raw server date is reformatted by
                                                    // DateUtils.getDate before it is displayed and
                                                    // before it is passed to the editor.
                                                    disp_date=new DateUtils().getDate(disp_date);
                                                    LogUtils.d("DATE",disp_date);
                                                    pk_id=exp_details.getString("expense_id");
                                                    LogUtils.d("expense_id",pk_id);
                                                    status=exp_details.getString("status");
                                                    LogUtils.d("status",status);
                                                    spcl_app=exp_details.getString("special_approval");
                                                    remarks=exp_details.getString("remarks");
                                                    title_txt.setText(title);
                                                    claimed_amount.setText(exp_details.getString("claim_amount"));
                                                    System.out.println("EXP_STATUS:::"+status);
                                                    // Status decides the floating button. Approved and
                                                    // Rejected tint it and make it unclickable. Any
                                                    // other value, including an unknown one, shows the
                                                    // edit icon, makes the button clickable and reveals
                                                    // the delete button. fab_exp still requires the
                                                    // exact text "Pending".
                                                    switch (status){
                                                        case "Approved":
                                                            LogUtils.d("Approved");
                                                            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.Approved)));
                                                            fab.setClickable(false);
                                                            position=1;
                                                            break;

                                                        case "Rejected":
                                                            LogUtils.d("Rejected");
                                                            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.Rejected)));
                                                            fab.setImageResource(R.drawable.ic_action_close);
                                                            fab.setClickable(false);
                                                            position=2;
                                                            break;

                                                        default:
                                                            LogUtils.d("Pending");
                                                            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.Pending)));
                                                            fab.setImageResource(R.drawable.ic_action_edit);
                                                            fab.setClickable(true);
                                                            del_exp.setVisibility(View.VISIBLE);
                                                            position=0;
                                                            break;
                                                    }
                                                    date_txt.setText(disp_date);
                                                    dollar_txt.setText(amount);
                                                    desc_txt.setText(desc);
                                                    // An empty remarks string hides the remark panel
                                                    // with INVISIBLE, which keeps its space, whereas the
                                                    // special-approval panel below uses GONE.
                                                    if (!remarks.isEmpty()){
                                                        info_relative.setVisibility(View.VISIBLE);
                                                        info_txt.setText(remarks);
                                                    }else {
                                                        info_relative.setVisibility(View.INVISIBLE);
                                                    }
                                                    // Only the exact text "Yes" shows the
                                                    // special-approval panel.
                                                    if (spcl_app.equals("Yes")){
                                                        System.out.println("SPCL");
                                                        special_relative.setVisibility(View.VISIBLE);
                                                    }else {
                                                        special_relative.setVisibility(View.GONE);
                                                    }
                                                    path=exp_details.getString("path");
                                                    filename=exp_details.getString("file");
                                                    // file1 is rebuilt only for a non-empty name; with
                                                    // an empty name it keeps its previous value.
                                                    if (!filename.isEmpty()){
                                                        file1 = new File(new File(Environment.getExternalStorageDirectory(), IMAGE_DIRECTORY_NAME),
                                                                filename);
                                                    }
                                                    doc=exp_details.getString("doc");
                                                    // doc is compared as the text "true". Any other
                                                    // value only sets the no-file text, leaving the view
                                                    // and download controls as the layout defines them.
                                                    if (doc.equals("true")){
                                                        view.setVisibility(View.VISIBLE);
                                                        filedownload.setVisibility(View.VISIBLE);
                                                        // Builds the expected local path from the folder
                                                        // name. It matches saveDir once onStart has created
                                                        // that folder.
                                                        File aFile = new File(Environment.getExternalStorageDirectory(), IMAGE_DIRECTORY_NAME);
                                                        File f = new File(aFile.getAbsolutePath(), filename);
                                                        File file = new File(f.getAbsolutePath());
                                                        // Splits on a literal dot, escaped because split
                                                        // takes a regex. The last piece is the extension:
                                                        // "scan.front.jpg" gives "jpg", and a name with no
                                                        // dot gives the whole name.
                                                        String[] splited = filename.split("\\.");
                                                        if (!filename.isEmpty()){
                                                            file1 = new File(new File(Environment.getExternalStorageDirectory(), IMAGE_DIRECTORY_NAME),
                                                                    filename);
                                                        }
                                                        extension = splited[splited.length - 1];
                                                        // When a local copy exists, the filename is made
                                                        // tappable to open it. Otherwise it stays plain text
                                                        // until the download task adds a similar listener.
                                                        if (file.exists()){
                                                            LogUtils.d("file exists");
                                                            file_txt.setText(filename);
                                                            file_txt.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    try {
                                                                        Intent intent = new Intent(Intent.ACTION_VIEW);

                                                                        Uri uri = FileProvider.getUriForFile(Expense_Details.this, "dalnevio.com.salesfokuz.utils.GenericFileProvider", file1);
                                                                        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                                                                        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                                                        intent.setDataAndType(uri, mimetype);
                                                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                                                                        startActivity(intent);
                                                                    } catch (Exception e) {
                                                                        LogUtils.d("Error file opening",e.getMessage());
                                                                        SweetAlertDialog pdialog_error = new SweetAlertDialog(Expense_Details.this, SweetAlertDialog.ERROR_TYPE);
                                                                        pdialog_error.setTitleText("No supported viewer found")
                                                                                .setConfirmText("OK")
                                                                                .show();

                                                                    }
                                                                }
                                                            });
                                                        }else {
                                                            file_txt.setText(filename);
                                                        }

                                                    }else {
                                                        file_txt.setText(R.string.no_file);
                                                    }
                                                }
                                            }catch (Exception e){
                                                // Any failure while reading the fields leaves the
                                                // screen partly filled, closes the loader and
                                                // re-enables pull to refresh.
                                                mSwipeRefreshLayout.setEnabled(true);
                                                pdialog.dismiss();
                                                System.out.println("Exp occurred");
                                            }
                                            break;
                                        case "210":
                                            // For error codes, the loader dialog itself changes
                                            // type and text, so no second dialog is created.
                                            pdialog.setTitleText("Oops..")
                                                    .setContentText("Validation Error,Something went wrong")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        // 203 stores "invalid", so onCreate also blocks this
                                        // screen on later launches. Confirming stops tracking if
                                        // the user is punched in and goes to Login.
                                        case "203":
                                            System.out.println("Error occured");
                                            dv.setAppValidity("invalid");
                                            pdialog.setTitleText("Alert")
                                                    .setContentText("Your Organization is not active,please contact with your administrator")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                                stopService(new Intent(Expense_Details.this, TrackerService.class));
                                                            }
                                                            Intent i1 = new Intent(Expense_Details.this, Login.class);
                                                            startActivity(i1);
                                                            finish();
                                                        }
                                                    })
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        // 206 stores "removed", which onCreate checks on later
                                        // launches. The confirm action matches the 203 case.
                                        case "206":
                                            System.out.println("Error occured");
                                            dv.setDevicestatus("removed");
                                            pdialog.setTitleText("Alert")
                                                    .setContentText("Your device removed,please contact with your administrator")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                                stopService(new Intent(Expense_Details.this, TrackerService.class));
                                                            }
                                                            Intent i1 = new Intent(Expense_Details.this, Login.class);
                                                            startActivity(i1);
                                                            finish();
                                                        }
                                                    })
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        // 216 takes no action here.
                                        case "216":
                                            break;
                                        default:
                                            // Any other code resets the validity flag to "valid"
                                            // and shows a generic error.
                                            dv.setAppValidity("valid");
                                            mSwipeRefreshLayout.setEnabled(true);
                                            pdialog.setTitleText("Oops..")
                                                    .setContentText("An error occured")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                    }

                                }catch(Exception e){
                                    pdialog.dismiss();
                                    LogUtils.d("Step 2");
                                    e.printStackTrace();
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Maps the Volley error class to toast text. In Volley, NoConnectionError
                    // extends NetworkError, so it takes the first branch, which has the same text.
                    // Any other error class leaves message null.
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    String message = null;
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }
                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                    pdialog.dismiss();
                }
            });


            // Queued on the app-wide Volley queue. The listeners run later, after this method has
            // returned.
            AppController.getInstance().addToRequestQueue(jsObjRequest);
        }catch(Exception e)
        {
            // A failure while building params or the request closes the loader so the screen is
            // not left behind it.
            e.printStackTrace();   pdialog.dismiss();
            LogUtils.d(String.valueOf(e));
        }
    }
    /**
     * Asks the server to delete this expense by pk_id. A local progress dialog is reused to show
     * the outcome. It is called only after the user confirms and the network check passes in the
     * delete listener set in onResume.
     */
    public void delete_request(){
        // This local dialog shadows the pdialog field, so fetch_data's loader is untouched and
        // onDestroy does not dismiss this one.
        final SweetAlertDialog pdialog=new SweetAlertDialog(this);
        pdialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        pdialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        pdialog.setTitleText("Loading...");
        pdialog.showCancelButton(false);
        pdialog.show();
        pdialog.setCancelable(false);
        JSONObject params=new JSONObject();
        try{
            params.put("device_unique_id",dv.getunique_id());
            params.put("org_code",dv.getorg_id());
            params.put("hashvalue",dv.gethash());
            params.put("expense_id",pk_id);
            params.put("datetime", new DateUtils().CurrentDateTime());

            // the hash value is left out of the log
            JSONObject logged=new JSONObject(params.toString());
            logged.remove("hashvalue");
            System.out.println("SEND VALUE:::"+logged);
            LogUtils.d("SEND URL:::", new ApiUrl().base_url+new ApiUrl().delete_exp);
            final JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.POST, new ApiUrl().base_url+new ApiUrl().delete_exp, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.d("JSON OBJECT RESPONSE",response.toString());
                            res=response;
                            if(res.toString().equals("") && res.toString().equals("null")) {
                                pdialog.dismiss();
                                LogUtils.d("Step 3");
                            }
                            else {
                                Log.e("Json value.....", "lll " + res.toString());
                                try {
                                    String response_code=res.getString("response_code");
                                    LogUtils.d("RESONSE CODE::",response_code);
                                    switch (response_code){
                                        // On success, confirming opens Expense_list with extra
                                        // "postion" set to 0 and finishes, so pressing back does
                                        // not return to the deleted expense.
                                        case "200":
                                            LogUtils.d("response","success");
                                            pdialog.setTitleText(getResources().getString(R.string.success))
                                                    .setContentText("Expense Deleted")
                                                    .setConfirmText("OK")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            sweetAlertDialog.dismissWithAnimation();
                                                            Intent intent=new Intent(getApplicationContext(), Expense_list.class);
                                                            intent.putExtra("postion",0);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    })
                                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                            break;
                                        case "210":
                                            pdialog.setTitleText("Oops..")
                                                    .setContentText("Validation Error,Something went wrong")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        // 211 is handled by the delete reply but not by
                                        // fetch_data.
                                        case "211":
                                            pdialog.setTitleText("Oops..")
                                                    .setContentText("File Not Supported")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        case "203":
                                            System.out.println("Error occured");
                                            // Same handling as in fetch_data: the flag is stored
                                            // and confirming leads to Login.
                                            dv.setAppValidity("invalid");
                                            pdialog.setTitleText("Alert")
                                                    .setContentText("Your organization is not active,please contact with your administrator")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                                stopService(new Intent(Expense_Details.this, TrackerService.class));
                                                            }
                                                            Intent i1 = new Intent(Expense_Details.this, Login.class);
                                                            startActivity(i1);
                                                            finish();
                                                        }
                                                    })
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        case "206":
                                            System.out.println("Error occured");
                                            dv.setDevicestatus("removed");
                                            pdialog.setTitleText("Alert")
                                                    .setContentText("Your device removed,please contact with your administrator")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                                stopService(new Intent(Expense_Details.this, TrackerService.class));
                                                            }
                                                            Intent i1 = new Intent(Expense_Details.this, Login.class);
                                                            startActivity(i1);
                                                            finish();
                                                        }
                                                    })
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        default:
                                            LogUtils.d("Step 1");
                                            dv.setAppValidity("valid");
                                            pdialog.setTitleText("Oops..")
                                                    .setContentText("An Error occurred")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                    }



                                }catch(Exception e){
                                    pdialog.dismiss();
                                    LogUtils.d("Step 2");
                                    e.printStackTrace();
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Uses the same mapping as fetch_data's error listener, then dismisses the
                    // local dialog.
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    String message = null;
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }
                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                    pdialog.dismiss();
                }
            });
            // Added to the shared Volley queue; the reply arrives on the main thread after this
            // method returns.
            AppController.getInstance().addToRequestQueue(jsObjRequest);
        }catch(Exception e)
        {
            e.printStackTrace();   LogUtils.d(String.valueOf(e));
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loader so its window is not leaked past the activity. pdialog is created
        // in resmapping, which onResume calls.
        pdialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Called by the connectivity receiver because onResume registered this activity as its
        // listener.
        nointernet(isConnected);
    }
    /**
     * On reconnect, starts OfflineDB to handle stored locations unless it is already running or
     * there are none, then replaces the warning dialog. On disconnect, closes the loader and shows
     * the no-internet warning.
     */
    public void nointernet(boolean isConnected){
        if (isConnected) {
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
            if (no_internet != null) {
                if (no_internet.isShowing()) {
                    no_internet.dismiss();
                }
            }
            // A fresh dialog replaces the dismissed one, ready for the next disconnect.
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        } else {
            if (pdialog != null) {
                // Dismissed first, then checked again; the second dismiss runs only if the first
                // left it showing.
                pdialog.dismiss();
                if (pdialog.isShowing()) {
                    pdialog.dismiss();
                }
            }
            if (no_internet != null) {
                // The same instance is dismissed and then shown again, so repeated disconnects do
                // not stack dialogs.
                no_internet.dismiss();
                no_internet.setTitleText("No Internet Connection")
                        .setConfirmText("OK")
                        .show();
            }
        }
    }

    @Override
    protected void onResume() {
        // All screen setup happens here rather than in onCreate, so returning from Edit_Expense
        // reloads the expense and rebinds every listener.
        dv=new Datavalues(getApplicationContext());
        db=new DatabaseHandler(getApplicationContext());
        resmapping();
        // Registers this activity for connectivity changes while it is in front.
        AppController.getInstance().setConnectivityListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.Rejected, R.color.Approved);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh repeats the load only when the network is available. Otherwise
                // it replaces and shows the warning dialog.
                if (dv.isNetworkAvailable(Expense_Details.this)){
                    fetch_data();

                }else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (no_internet != null)
                        no_internet.dismiss();
                    no_internet = new SweetAlertDialog(Expense_Details.this, SweetAlertDialog.WARNING_TYPE);
                    no_internet.setTitleText("No Internet Connection")
                            .setConfirmText("OK")
                            .show();
                }
            }
        });

        // The initial load runs on every resume, so the screen shows updated values after an edit.
        if (dv.isNetworkAvailable(getApplicationContext())){
            fetch_data();
        }else {
            if (no_internet != null)
                no_internet.dismiss();
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection")
                    .setConfirmText("OK")
                    .show();
        }
        del_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete taps are ignored while the no-internet warning is showing. no_internet is
                // non-null here because resmapping created it.
                if (!no_internet.isShowing()) {
                    final SweetAlertDialog pdialog = new SweetAlertDialog(Expense_Details.this);
                    pdialog.setContentText("Are you sure?")
                            .setTitleText("Delete Expense")
                            .setConfirmText("Yes")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // The network is checked again at confirm time, since it may
                                    // have dropped while the dialog was open.
                                    if (dv.isNetworkAvailable(getApplicationContext())) {
                                        pdialog.dismiss();
                                        delete_request();
                                    } else {
                                        pdialog.dismiss();

                                        new SweetAlertDialog(Expense_Details.this, SweetAlertDialog.WARNING_TYPE)
                                                .setTitleText("No Internet Connection")
                                                .setConfirmText("OK")
                                                .show();

                                    }
                                }
                            })
                            .setCancelText("No")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }

            }
        });
        filedownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An existing local copy is opened directly. Otherwise the file at path is
                // downloaded. The local path is built the same way as in fetch_data, from the
                // folder name plus filename.
                if (doc.equals("true")) {
                    aFile = new File(Environment.getExternalStorageDirectory(), IMAGE_DIRECTORY_NAME);
                    f = new File(aFile.getAbsolutePath(), filename);
                    file = new File(f.getAbsolutePath());
                    if (file.exists()) {
                        view();
                    } else {
                        // AsyncTask.execute runs the download on the shared serial background
                        // executor. The task reads filename from the activity when it runs.
                        new DownloadFileFromURL().execute(path);
                    }
                }else {
                    LogUtils.d("NO FIle");
                }
            }
        });
        // Here view is the bound text view. Inside the listener the parameter of the same name
        // shadows it, and view() calls the activity's method.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view();
            }
        });
        // Restarts tracking when the user is punched in but TrackerService is not running.
        if (!isMyServiceRunning(TrackerService.class)){
            if (dv.getstatus_dashboard().equals("Punched In")) {
                tracking();
            }
        }
        super.onResume();
    }
    /**
     * Scans the running services and compares class names; Integer.MAX_VALUE places no limit on
     * the list. From API 26 the platform reports only the caller's own services, and both services
     * checked here belong to this app.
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
     * Schedules TrackerService to start now and then every 15 minutes (15 × 60 × 1000 = 900000 ms)
     * on elapsed-realtime time, which does not wake a sleeping device. It also fires the
     * PendingIntent once directly.
     */
    public void tracking() {
        Intent i = new Intent(getApplicationContext(), TrackerService.class);
        // With FLAG_UPDATE_CURRENT and a fixed request code, each call gets the same
        // PendingIntent, so setRepeating replaces the previous alarm instead of adding another.
        PendingIntent pi = PendingIntent.getService(getApplicationContext(), 14562, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 15 * 60 * 1000, pi);
        LogUtils.d("Tracking started from Dash board");
        try {
            // A cancelled PendingIntent throws here; the exception is only printed.
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
    /**
     * Downloads the attachment at the given URL into the attachment folder under filename,
     * reporting percent progress to the shared pDialog. It is an inner class so it can read
     * filename, file_txt and filedownload from the activity.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the fragment whose onCreateDialog assigns the static pDialog. onProgressUpdate
            // and onPostExecute use that field.
            DialogFragment newFragment = new Dialog_fragment();
            newFragment.show(getSupportFragmentManager(), "dialog_fragment");
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            File target = null;
            try {
                // f_url[0] is the server path passed by the download click listener.
                URL url = new URL(f_url[0]);
                // This connection is used only for the length; url.openStream below opens a second
                // connection for the bytes.
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream
                root = Environment.getExternalStorageDirectory().toString();
                // The same folder that saveDir and the existence checks use.
                File myDir = new File(Environment.getExternalStorageDirectory(), IMAGE_DIRECTORY_NAME);
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }

                // Resolves filename inside myDir and refuses names whose canonical path falls
                // outside it.
                target = fileInside(myDir, filename);
                output = new FileOutputStream(target);

                byte data[] = new byte[4096];

                long total = 0;

                // Reads 4096-byte chunks until read returns -1. Progress is bytes read so far over
                // the reported length; for example, 2048 of 8192 bytes gives 25. getContentLength
                // returns -1 when the server does not report a length, and then no progress is
                // published.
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

            } catch (Exception e) {
                // Any error is logged and the task returns a non-null result, so onPostExecute
                // can tell a failed download apart.
                if (output != null) target.delete();
                Log.e("Error: ", e.getMessage());
                return "failed";
            } finally {
                try {
                    if (output != null) output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (input != null) input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // On success no result is passed on; onPostExecute receives null.
            return null;
        }

        /**
         * Canonicalising both paths resolves "..", "." and symbolic links, so a name such as
         * "../x.jpg" lands outside dir and causes an IOException, which doInBackground catches.
         * The trailing separator keeps a sibling folder whose name only begins with dir's name
         * from matching the prefix.
         */
        private File fileInside(File dir, String name) throws IOException {
            File target = new File(dir, name);
            String base = dir.getCanonicalPath() + File.separator;
            if (!target.getCanonicalPath().startsWith(base)) {
                throw new IOException("Invalid file name: " + name);
            }
            return target;
        }

        /**
         * Updating progress bar
         * */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            pDialog.dismiss();

            // A non-null result means the download failed, so the open action is not set.
            if (file_url != null) {
                Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "Download completed", Toast.LENGTH_SHORT).show();

            final String imagePath = Environment.getExternalStorageDirectory().toString() + "/downloadedfile.jpg";
            // Replaces file_txt's click handler so tapping the name opens the downloaded file. The
            // path is resolved again from the folder and filename at tap time.
            file_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File aFile = new File(Environment.getExternalStorageDirectory(),IMAGE_DIRECTORY_NAME);
                        File f = new File(aFile.getAbsolutePath(), filename);
                        File file = new File(f.getAbsolutePath());
                        System.out.println("FILE LOCATION:::" + file);
                        // The URI is built once for the MIME lookup and again for the intent; both
                        // point at the same file.
                        Uri uris = FileProvider.getUriForFile(Expense_Details.this, "dalnevio.com.salesfokuz.utils.GenericFileProvider", file);
                        String extensions = MimeTypeMap.getFileExtensionFromUrl(uris.toString());
                        String mimetypes = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensions);

                        intent.setDataAndType(FileProvider.getUriForFile(Expense_Details.this, "dalnevio.com.salesfokuz.utils.GenericFileProvider", file),mimetypes);
                        // setFlags replaces every flag on the intent with FLAG_ACTIVITY_CLEAR_TOP.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        startActivity(intent);

                    } catch (Exception e) {

                        e.getMessage();
                        // Any failure, including no app for the type, shows the error dialog.
                        SweetAlertDialog pdialog_error = new SweetAlertDialog(Expense_Details.this, SweetAlertDialog.ERROR_TYPE);
                        pdialog_error.setTitleText("No supported viewer found")
                                .setConfirmText("OK")
                                .show();

                    }
                }
            });
            // Stops the download area from responding for now. The next onResume sets a new
            // listener, and setOnClickListener makes the view clickable again.
            filedownload.setClickable(false);

        }

    }
    /**
     * A static nested fragment, since the framework re-creates fragments without an outer
     * instance. It builds the horizontal progress dialog and publishes it through the static
     * pDialog.
     */
    public static class Dialog_fragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            // A maximum of 100 matches the percentages published by the download task.
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Cancelling only closes the dialog; the download keeps running in the background.
            pDialog.setCancelable(true);
            pDialog.show();
            return pDialog;
        }

    }

}
