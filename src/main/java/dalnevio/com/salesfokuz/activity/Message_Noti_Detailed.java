/*
 * Shows one message in full and lets the user send a single reply to it. The message id comes from
 * the launching intent. Each time the screen resumes, `init` and `resmap` rebuild the helpers and
 * hide the content, then `getdata` posts the id to the details endpoint and fills the message and
 * any existing reply. `send_reply` posts the typed reply and, on success, shows it locally in the
 * reply block. Both requests share the one `pdialog`: it first shows a spinner, then changes in
 * place into the success or error dialog. Server codes 203 and 206 are saved through `Datavalues`,
 * and `onCreate` reads them back to send the user to `Login`.
 */
package dalnevio.com.salesfokuz.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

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
 * Registered with `AppController` as the connectivity listener in every `onResume`, so it is the
 * listener while this screen is in front.
 */
public class Message_Noti_Detailed extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {


    /**
     * Kept invisible until the first details response of any kind arrives. It is disabled after a
     * successful load.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Holds the original message and stays GONE until a 200 details response has been fully
     * parsed, so a half-filled message is never shown.
     */
    CoordinatorLayout coordinatorLayout;

    /**
     * The fields without a suffix show the original message. The fields ending in 2 show the
     * reply, whether it came from the server or was just sent.
     */
    MyTextView sendby_txt, date_mess_text, main_msg_txt, date_mess_text2, main_msg_txt2, sendby_txt2;
    /**
     * Replaced with a new instance after the old one is dismissed, so repeated offline reports do
     * not stack several warnings.
     */
    SweetAlertDialog no_internet;
    /**
     * One dialog for both requests. It is reset to PROGRESS_TYPE before each request and then
     * turned into a success or error dialog by `changeAlertType`, so the result appears in the
     * same window as the spinner.
     */
    SweetAlertDialog pdialog;
    /**
     * Holds the last response from either request. Each listener overwrites it before reading it.
     */
    JSONObject res;
    Datavalues dv;
    Intent inc;
    /**
     * Read from the "messages" bundle extra in `init` and sent as message_id in both the details
     * and reply requests.
     */
    String pk_id;
    /**
     * `reply` is taken from the edit text in `send_reply(View)`. After a 200 it is used both in
     * the request body and for the text shown locally.
     */
    String datetime, reply;
    DatabaseHandler db;
    RelativeLayout relative_reply_one, relative_reply_two;
    FloatingActionButton fab;
    Button msg_send_but;
    EditText reply_edittext;
    /**
     * Counts taps on the fab. Its parity decides whether the reply box is open, and it is never
     * reset, including across resumes.
     */
    int ed_count = 0;
    /**
     * Kept as a field so the panic dialog's Dismiss button can cancel the countdown started in
     * `alertdialog`.
     */
    CountDownTimer timer;
    MenuItem menuitem;
    /**
     * `updateHotCount` returns without doing anything while this is null.
     */
    MyTextView tv;
    ImageView img;


    /**
     * Sets the styled title, builds the helpers and binds the views. It then refuses to continue
     * if a stored flag says the app or device is blocked. Those flags are written by earlier 203
     * or 206 responses.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mess_layout);
        SpannableString s = new SpannableString("Messages");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Set a title for the action bar
            actionBar.setTitle(s);
            // Set the action bar back button to look like an up button
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // `init` must run before the checks below because it creates `dv`, which supplies both
        // stored flags.
        init();
        resmap();
        // The validity flag is checked first, so at most one blocking dialog is shown even if both
        // flags are set.
        if (dv.gettAppValidity().equals("invalid")) {
            new SweetAlertDialog(this,  SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Alert!")
                    .setContentText("Your App validity has been expired,please contact with your administrator!")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // The tracker service is stopped only for a punched-in user. Finishing
                            // after starting `Login` keeps Back from returning to this blocked
                            // screen.
                            if (dv.getstatus_dashboard().equals("Punched In"))
                                stopService(new Intent(Message_Noti_Detailed.this, TrackerService.class));
                            sDialog.dismiss();
                            Intent i = new Intent(Message_Noti_Detailed.this, Login.class);
                            startActivity(i);
                            finish();
                        }
                    })

                    .show();

        }
        else if (dv.getDevicestatus().equals("removed")) {
            new SweetAlertDialog(this,  SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Alert!")
                    .setContentText("Your device removed,please contact with your administrator!")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            if (dv.getstatus_dashboard().equals("Punched In"))
                                stopService(new Intent(Message_Noti_Detailed.this, TrackerService.class));
                            sDialog.dismiss();
                            Intent i = new Intent(Message_Noti_Detailed.this, Login.class);
                            startActivity(i);
                            finish();
                        }
                    })
                    .show();

        }


    }

    /**
     * Binds the views and puts the screen into its loading state, with the content and fab hidden.
     * `onResume` calls it again, so each return to the screen starts hidden until `getdata`
     * answers.
     */
    public void resmap() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipe_Refresh);
        mSwipeRefreshLayout.setVisibility(View.INVISIBLE);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_Layout);
        coordinatorLayout.setVisibility(View.GONE);


        sendby_txt = (MyTextView) findViewById(R.id.sendby_txt);
        date_mess_text = (MyTextView) findViewById(R.id.date_mess_text);
        main_msg_txt = (MyTextView) findViewById(R.id.main_msg_txt);
        date_mess_text2 = (MyTextView) findViewById(R.id.date_mess_text2);
        main_msg_txt2 = (MyTextView) findViewById(R.id.main_msg_txt2);
        sendby_txt2 = (MyTextView) findViewById(R.id.sendby_txt2);

        relative_reply_one = (RelativeLayout) findViewById(R.id.relative_reply_one);

        // Starts hidden. `getdata` shows it only when the message has no reply yet, and a
        // successful send hides it again.
        fab = (FloatingActionButton) findViewById(R.id.reply);
        fab.setVisibility(View.GONE);
        relative_reply_two = (RelativeLayout) findViewById(R.id.relative_reply_two);

        msg_send_but = (Button) findViewById(R.id.msg_send_but);
        reply_edittext = (EditText) findViewById(R.id.reply_edittext);

    }

    /**
     * Creates the database and `Datavalues` helpers and a fresh progress dialog, then reads the
     * message id. The launching intent must carry a "messages` bundle; if it is absent,
     * `getBundleExtra` returns null and the `getString` call throws a `NullPointerException`.
     */
    public void init() {
        db = new DatabaseHandler(getApplicationContext());
        dv = new Datavalues(getApplicationContext());
        if (pdialog != null)
            pdialog.dismiss();
        pdialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        // `init` also runs on every resume, so any existing warning is dismissed before it is
        // replaced.
        if (no_internet != null)
            no_internet.dismiss();
        no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        inc = getIntent();
        Bundle bundle = inc.getBundleExtra("messages");
        pk_id = bundle.getString("pk_id");

    }

    /**
     * Checks for a connection first and then for text. Only a non-empty reply reaches the request.
     * Whitespace is not trimmed, so " " counts as a message and is sent.
     */
    public void send_reply(View v) {
        if (dv.isNetworkAvailable(getApplicationContext())) {
            reply = reply_edittext.getText().toString();
            if (reply.isEmpty()) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Enter a message!")
                        .setConfirmText("OK")

                        .show();
            } else {
                send_reply();

            }
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("No Internet Connection")

                    .setConfirmText("OK")
                    .show();
        }


    }

    /**
     * Builds the reply body, shows the blocking spinner and queues a POST. Its outcome arrives
     * later in the listeners below. `reply` and `pk_id` must already be set by the caller and
     * `init`.
     */
    public void send_reply() {
        // Resets the type because an earlier request may have left the dialog as a success or
        // error dialog.
        pdialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        pdialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        pdialog.setTitleText("Loading...");
        pdialog.showCancelButton(false);
        pdialog.show();
        // Not cancelable, so the user cannot close the spinner while the request is still running.
        pdialog.setCancelable(false);
        JSONObject jsonobject = new JSONObject();
        try {

            jsonobject.put("device_unique_id", dv.getunique_id());
            jsonobject.put("org_code", dv.getorg_id());
            jsonobject.put("hashvalue", dv.gethash());
            jsonobject.put("message_id", pk_id);
            // Sends the device's current date and time with the reply.
            jsonobject.put("datetime", new DateUtils().CurrentDateTime());
            jsonobject.put("reply", reply);
            jsonobject.put("status", "1");

            System.out.println("SEND VALUE:::" + jsonobject);
            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().msgreply);
            // Volley delivers both listeners on the main thread, so they can change views
            // directly.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().msgreply, jsonobject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtils.d("JSON OBJECT RESPONSE", response.toString());
                    res = response;
                    if (res.toString().equals("") && res.toString().equals("null")) {
                        pdialog.dismiss();
                        LogUtils.d("Step 3");
                    } else {
                        Log.e("Json value.....", "lll " + res.toString());
                        try {
                            // Stops the swipe spinner in case the current load was started by a
                            // pull.
                            mSwipeRefreshLayout.setRefreshing(false);

                            String response_code = res.getString("response_code");
                            LogUtils.d("RESONSE CODE::", response_code);
                            // `response_code` is a string. 200 means success, 203 marks the app
                            // invalid, 206 marks the device removed, 210 is a validation error,
                            // and any other code is a generic error that resets validity to
                            // "valid".
                            switch (response_code) {
                                case "200":
                                    LogUtils.d("1");
                                    dv.setAppValidity("valid");
                                    LogUtils.d("2");
                                    mSwipeRefreshLayout.setEnabled(false);
                                    LogUtils.d("3");
                                    // The spinner becomes a success dialog. The reply is then
                                    // shown locally instead of being fetched again: the fab and
                                    // reply box are hidden and the reply block is filled.
                                    pdialog.setTitleText(getResources().getString(R.string.success)).setContentText("Message sent").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    fab.setVisibility(View.GONE);
                                    relative_reply_two.setVisibility(View.GONE);
                                    relative_reply_one.setVisibility(View.VISIBLE);
                                    // The sender is the logged-in user's name, and the date is
                                    // today's date from the device, not a server timestamp.
                                    sendby_txt2.setText(dv.getname());
                                    DateUtils byd = new DateUtils();
                                    String send_date = byd.CurrentDate();
                                    date_mess_text2.setText(send_date);
                                    main_msg_txt2.setText(reply);
                                    break;

                                case "203":
                                    System.out.println("Error occured");

                                    // Saved so that `onCreate` blocks this screen on later
                                    // launches as well, not only now.
                                    dv.setAppValidity("invalid");
                                    // Confirming goes to `Login` and finishes, and `onDestroy`
                                    // then dismisses `pdialog`.
                                    pdialog.setTitleText("Alert").setContentText("Your Organization is not active,please contact with your administrator").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In"))
                                                stopService(new Intent(Message_Noti_Detailed.this, TrackerService.class));
                                            Intent i = new Intent(Message_Noti_Detailed.this, Login.class);
                                            startActivity(i);
                                            finish();
                                        }
                                    }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;


                                case "206":

                                    System.out.println("Error occurred");

                                    // Saved so that `onCreate` on later launches shows the
                                    // device-removed dialog.
                                    dv.setDevicestatus("removed");
                                    pdialog.setTitleText("Alert").setContentText("Your device removed,please contact with your administrator").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In"))
                                                stopService(new Intent(Message_Noti_Detailed.this, TrackerService.class));
                                            Intent i = new Intent(Message_Noti_Detailed.this, Login.class);
                                            startActivity(i);
                                            finish();
                                        }
                                    }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;

                                case "210":
                                    // A validation error changes no stored flag. The user stays on
                                    // the screen with the typed reply kept.
                                    pdialog.setTitleText("Oops..").setContentText("Validation Error,Something went wrong").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;

                                default:
                                    dv.setAppValidity("valid");
                                    pdialog.setTitleText("Oops..").setContentText("An error occured").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;

                            }


                        } catch (Exception e) {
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
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        } catch (Exception e) {
            pdialog.setTitleText("Oops..").setContentText("An error occured").changeAlertType(SweetAlertDialog.ERROR_TYPE);
            LogUtils.d(String.valueOf(e));
        }


    }

    /**
     * Loads the message details using the same body fields as the reply, without reply and status,
     * from the details endpoint. It then fills the view or shows the error dialog for the returned
     * code.
     */
    public void getdata() {
        pdialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        pdialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        pdialog.setTitleText("Loading...");
        pdialog.showCancelButton(false);
        pdialog.show();
        pdialog.setCancelable(false);

        JSONObject jsonobject = new JSONObject();
        try {

            jsonobject.put("device_unique_id", dv.getunique_id());
            jsonobject.put("org_code", dv.getorg_id());
            jsonobject.put("hashvalue", dv.gethash());
            jsonobject.put("message_id", pk_id);
            jsonobject.put("datetime", new DateUtils().CurrentDateTime());

            System.out.println("SEND VALUE:::" + jsonobject);
            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().msgdetails);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().msgdetails, jsonobject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Any successful HTTP response reveals the swipe layout, even when its code
                    // turns out to be an error.
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    LogUtils.d("JSON OBJECT RESPONSE", response.toString());
                    res = response;
                    if (res.toString().equals("") && res.toString().equals("null")) {
                        pdialog.dismiss();
                        LogUtils.d("Step 3");
                    } else {
                        Log.e("Json value.....", "lll " + res.toString());
                        try {
                            mSwipeRefreshLayout.setRefreshing(false);

                            String response_code = res.getString("response_code");
                            LogUtils.d("RESONSE CODE::", response_code);
                            switch (response_code) {
                                case "200":
                                    LogUtils.d("1");
                                    dv.setAppValidity("valid");
                                    LogUtils.d("2");
                                    // Pull-to-refresh stays off for the rest of this activity's
                                    // life, because `resmap` does not enable it again. Later
                                    // reloads come only from `onResume`.
                                    mSwipeRefreshLayout.setEnabled(false);
                                    LogUtils.d("3");
                                    // The spinner is dismissed before parsing. If a field below is
                                    // missing, the inner catch leaves the content hidden with no
                                    // dialog shown.
                                    pdialog.dismiss();

                                    LogUtils.d("4");

                                    try {
                                        LogUtils.d("5");
                                        // Values that are read but not kept still act as presence
                                        // checks. `getString` throws for a missing key, which
                                        // skips the rest of the display code.
                                        res.getString("message_id");
                                        String message = res.getString("message");
                                        String created = res.getString("created");
                                        String created_by = res.getString("created_by");
                                        res.getString("read_status");
                                        res.getString("reply_status");
                                        String details_reply = res.getString("reply");
                                        final String reply_created = res.getString("reply_created");


                                        /*****value set*****/
                                        main_msg_txt.setText(message);
                                        sendby_txt.setText(created_by);

                                        DateUtils byd = new DateUtils();
                                        // The server's created timestamp is shown in the
                                        // day-and-month form from `getDateMonth`.
                                        String send_date = byd.getDateMonth(created);
                                        date_mess_text.setText(send_date);
                                        // An existing reply is shown in the second block and the
                                        // fab is hidden, so only one reply is possible. An empty
                                        // reply string shows the fab so the user can open the
                                        // reply box.
                                        if (!details_reply.isEmpty()) {
                                            relative_reply_one.setVisibility(View.VISIBLE);
                                            sendby_txt2.setText(dv.getname());
                                            DateUtils by = new DateUtils();
                                            String send_date2 = by.getDateMonth(reply_created);
                                            date_mess_text2.setText(send_date2);
                                            main_msg_txt2.setText(details_reply);
                                            fab.setVisibility(View.GONE);
                                        } else {
                                            fab.setVisibility(View.VISIBLE);

                                        }
                                        // The content appears only after every field above has
                                        // been read and set.
                                        coordinatorLayout.setVisibility(View.VISIBLE);


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    break;

                                case "203":
                                    System.out.println("Error occured");

                                    dv.setAppValidity("invalid");
                                    pdialog.setTitleText("Alert").setContentText("Your Organization is not active,please contact with your administrator").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In"))
                                                stopService(new Intent(Message_Noti_Detailed.this, TrackerService.class));
                                            Intent i = new Intent(Message_Noti_Detailed.this, Login.class);
                                            startActivity(i);
                                            finish();
                                        }
                                    }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;


                                case "206":

                                    System.out.println("Error occurred");

                                    dv.setDevicestatus("removed");
                                    pdialog.setTitleText("Alert").setContentText("Your device removed,please contact with your administrator").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In"))
                                                stopService(new Intent(Message_Noti_Detailed.this, TrackerService.class));
                                            Intent i = new Intent(Message_Noti_Detailed.this, Login.class);
                                            startActivity(i);
                                            finish();
                                        }
                                    }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;

                                case "210":
                                    pdialog.setTitleText("Oops..").setContentText("Validation Error,Something went wrong").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;

                                default:
                                    dv.setAppValidity("valid");
                                    pdialog.setTitleText("Oops..").setContentText("An error occured").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;

                            }


                        } catch (Exception e) {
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
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        } catch (Exception e) {
            pdialog.setTitleText("Oops..").setContentText("An error occured").changeAlertType(SweetAlertDialog.ERROR_TYPE);
            LogUtils.d(String.valueOf(e));
        }


    }

    /**
     * When connected, it starts `OfflineDB` if the service is not already running and the local
     * database has stored locations, and it swaps in a fresh warning dialog. When offline, it
     * closes any spinner and shows the no-connection warning.
     */
    public void nointernet(boolean isConnected) {
        if (isConnected) {
            if (!isMyServiceRunning(OfflineDB.class)) {
                LogUtils.d("Connected to Internet");
                // With no stored locations, the service is not started.
                if (db.getAllLocations().isEmpty()) {
                    LogUtils.d("DATABASE", "Empty");
                } else {
                    startService(new Intent(getBaseContext(), OfflineDB.class));
                }
            } else {
                LogUtils.d("Service already running");
            }
            if (no_internet != null && no_internet.isShowing())
                no_internet.dismiss();
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);

        } else {
            if (pdialog != null) {
                pdialog.dismiss();
                if (pdialog.isShowing())
                    pdialog.dismiss();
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
     * Runs on every return to the screen. It registers the connectivity listener, rebuilds the
     * helpers, resets the views and reloads the message, then attaches the refresh and fab
     * listeners again.
     */
    @Override
    protected void onResume() {

        AppController.getInstance().setConnectivityListener(this);
        // Calling `init` again replaces `pdialog` and `no_internet` with new instances and rereads
        // `pk_id` from the current intent.
        init();
        resmap();
        if (dv.isNetworkAvailable(getApplicationContext())) {
            getdata();
        } else {
            if (no_internet != null)
                no_internet.dismiss();
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);

            no_internet.setTitleText("No Internet Connection")
                    .setConfirmText("OK")

                    .show();

        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.Rejected,
                R.color.Approved);
        // A pull repeats the connection check, so an offline pull shows the warning instead of
        // sending a request.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (dv.isNetworkAvailable(Message_Noti_Detailed.this)) {
                    getdata();
                } else {
                    if (no_internet != null)
                        no_internet.dismiss();
                    no_internet = new SweetAlertDialog(Message_Noti_Detailed.this, SweetAlertDialog.WARNING_TYPE);

                    no_internet.setTitleText("No Internet Connection")
                            .setConfirmText("OK")

                            .show();
                }
            }
        });
        // Each tap flips the reply box. Taps 1, 2 and 3 make it visible, gone and visible, because
        // `ed_count` % 2 is 1, 0 and 1.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ed_count++;

                // Every second tap hides the reply box again
                int val = ed_count % 2;
                if (val == 0) {
                    relative_reply_two.setVisibility(View.GONE);
                } else {
                    relative_reply_two.setVisibility(View.VISIBLE);
                }

            }
        });
        // `super.onResume` runs last, after the load has already been started.
        super.onResume();
    }

    // Custom method to determine whether a service is running
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {

        // Closes the dialog before the window goes away, for example when a 203 or 206 confirm
        // finishes the activity while the dialog is still showing.
        pdialog.dismiss();
        super.onDestroy();
    }

    /**
     * Only inflates the menu. The item actions are handled in `onOptionsItemSelected`.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notif, menu);


        return true;
    }

    /**
     * Sets the badge text. 0 hides it, 1 to 9 show the digit, and anything above 9 shows "9+", so
     * 12 shows "9+". It posts to the UI thread, so it can be called from any thread.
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

        int id = item.getItemId();
        // Home finishes the activity but does not return. The id is still checked against the
        // other items, and `super` is called.
        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.ratethisapp) {
            RateThisApp.showRateDialog(this);
        } else if (id == R.id.panicbell) {
            alertdialog();
        } else if (id == R.id.msg) {
            // Opening the message list also finishes this screen, so Back from the list does not
            // come back here.
            startActivity(new Intent(getApplicationContext(), Messages_notifications.class));
            finish();
        } else if (id == R.id.aboutus) {
            new AboutUs(this).getAlert();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the panic dialog and starts a 3-second countdown. If Dismiss is not pressed first,
     * `onFinish` sends the alert through `dv.panic_alert` and closes the dialog.
     */
    public void alertdialog() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert!")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The timer is cancelled before the dialog is dismissed, so `onFinish`
                        // cannot send the alert after the user has declined.
                        timer.cancel();
                        sDialog.dismissWithAnimation();
                    }
                });
        pDialog.show();
        // Sends the panic alert after a 3 second countdown unless dismissed
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining time is shown in whole seconds, truncated, so 2500 ms left shows as
                // "00:2".
                pDialog.setContentText("Alert have been send in 00:" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                try {
                    // A `JSONException` from sending is only logged. "DATA SENT" is still printed,
                    // and the dialog still closes.
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("DATA SENT");
                pDialog.dismissWithAnimation();
            }

        }.start();
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen, with no other handling.
        finish();
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        nointernet(isConnected);
    }
}
