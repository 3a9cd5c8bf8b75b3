/*
 * Lets a user send a feature request: the text of two input fields is checked and then posted as
 * JSON, and a progress dialog becomes a success or error dialog based on the server's
 * response_code. onResume rebuilds the helpers (datainit) and binds the views (resmapping) before
 * any button click can reach senddata, which relies on both. The activity also listens for
 * connectivity changes: when back online it starts OfflineDB if stored locations are waiting, and
 * it shows or hides one shared no-internet warning. The action-bar menu adds a message-count
 * badge, a panic alert with a three-second countdown, and navigation that returns to MainActivity
 * with the task cleared.
 */
package dalnevio.com.salesfokuz.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.MenuItemCompat;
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

import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.MainActivity;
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
 * Registered as the connectivity listener in onResume, so onNetworkConnectionChanged fires only
 * after the screen has resumed at least once.
 */
public class RequestFeature extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Hold the text last read by senddata; request_send puts these values in the payload, so they
     * must be read before it runs.
     */
    String request_feature1, request_feature2;
    EditText ed_request_feature1, ed_request_feature2;

    /**
     * Refilled from Datavalues and DateUtils at the start of every request_send, so each request
     * carries current credentials and a new timestamp.
     */
    String orgid, hash, uniqueid, timestamp;
    /**
     * Shared dialog that is shown as a spinner while a request is pending and then reused as the
     * result dialog in the response callback; nointernet also dismisses it when the connection
     * drops.
     */
    SweetAlertDialog pDialog;
    DatabaseHandler db;

    Button send;

    Datavalues dv;
    JSONObject res;
    /**
     * One warning dialog that is dismissed before it is replaced, so at most one copy of it is on
     * screen.
     */
    SweetAlertDialog no_internet;
    MenuItem menuitem;
    MyTextView tv;
    ImageView img;
    TextInputLayout textinput1, textinput2;
    /**
     * Uptime of the last accepted send click; only accepted clicks update it, so repeated fast
     * taps do not push the window forward.
     */
    private long mLastClickTime = 0;
    /**
     * Kept in a field so the panic dialog's confirm listener can cancel the countdown before it
     * sends the alert.
     */
    CountDownTimer timer;




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requestfeature);

        // Font path
        String fontPath = "fonts/Aleo_Light.otf";
        // Loading Font Face
        SpannableString s = new SpannableString("Request a Feature");
        // The span covers the whole title string, from index 0 to its length.
        s.setSpan(new TypefaceSpan(fontPath),
                0,
                s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the title and Up
        // button are only set when one exists.
        if (actionBar != null) {
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);

        }
        datainit();

    }

    /**
     * Creates the Datavalues helper, a progress dialog (unless one is still showing) and the
     * database handler, and replaces the no-internet dialog after dismissing the old one; called
     * from onCreate and again on every onResume, so these references are new after each resume.
     */
    public void datainit() {


        dv = new Datavalues(RequestFeature.this);
        if (pDialog == null || !pDialog.isShowing()) {
            pDialog = new SweetAlertDialog(RequestFeature.this, SweetAlertDialog.PROGRESS_TYPE);
        }
        db = new DatabaseHandler(getApplicationContext());
        if (no_internet != null) {
            no_internet.dismiss();
        }
        no_internet = new SweetAlertDialog(RequestFeature.this, SweetAlertDialog.WARNING_TYPE);

    }

    /**
     * Binds the input fields, their layouts and the send button; senddata uses these fields, so
     * this must run (it does, in onResume) before any click.
     */
    public void resmapping() {

        ed_request_feature1 = (EditText) findViewById(R.id.feature_edit1);
        ed_request_feature2 = (EditText) findViewById(R.id.feature_edit2);
        textinput1 = (TextInputLayout) findViewById(R.id.textinput1);
        textinput2 = (TextInputLayout) findViewById(R.id.textinput2);
        send = (Button) findViewById(R.id.send_request);
    }


    /**
     * Takes a View so it can act as a click handler. For example, clicks at 5000 ms and 5600 ms
     * are 600 ms apart, so the second is ignored; a third click at 6100 ms is 1100 ms after the
     * last accepted one and goes through.
     */
    public void send_request(View view) {

        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        senddata();

    }

    /**
     * Clears the old error, creates a new progress dialog and reads both fields. Only the first
     * field is required; the second may be empty. The request is sent only when the network is
     * available, and otherwise a warning is shown.
     */
    public void senddata() {


        textinput1.setError("");
        textinput1.setError("");

        // request_send changes this new instance to progress type and shows it, so a result left
        // over from an earlier send does not carry over.
        pDialog = new SweetAlertDialog(RequestFeature.this, SweetAlertDialog.PROGRESS_TYPE);

        request_feature1 = ed_request_feature1.getText().toString();
        request_feature2 = ed_request_feature2.getText().toString();


        // Trimming means whitespace-only input such as "   " has length 0 and gets the error, just
        // like an empty field.
        if (request_feature1.trim().length() == 0) {
            textinput1.setError("Please enter a Feature");
        } else {
            if (!request_feature1.isEmpty()) {
                if (dv.isNetworkAvailable(getApplicationContext())) {
                    request_send();
                } else {
                    System.out.println("data send no net");
                    // This warning is a separate, one-off dialog and is not the no_internet field.
                    new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("No Internet Connection!")
                            .setConfirmText("OK")
                            .show();
                }
            } else {

                textinput1.setError("Please enter a Feature");

            }
        }


    }


    /**
     * Back does not pop the stack; it opens MainActivity as a new task and clears the existing
     * one, so this screen and anything below it are removed.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The msg item gets a custom action view (the badge layout); its image and count text are
        // kept in fields for updateHotCount.
        menuitem = menu.findItem(R.id.msg);


        MenuItemCompat.setActionView(menuitem,R.layout.notification_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        img = (ImageView) notifCount.findViewById(R.id.image_view);
        tv = (MyTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);

        LogUtils.d("count", new Datavalues(getApplicationContext()).get_set_msg_count());
        // The stored count must be integer text, because Integer.parseInt throws
        // NumberFormatException for anything else.
        updateHotCount(Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count()));
        LogUtils.d("i am here0");

        // A custom action view handles its own clicks, so this listener, not
        // onOptionsItemSelected, opens the messages screen when the badge is tapped.
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(i);
                finish();
            }
        });

        return true;
    }


    /**
     * Returns early while tv is null, which is the case until onCreateOptionsMenu has bound the
     * badge. For example, 0 hides the badge, 4 shows "4", and 12 shows "9+". INVISIBLE keeps the
     * badge's space in the layout.
     */
    public void updateHotCount(final int new_hot_number) {
        LogUtils.d("i am here1", String.valueOf(new_hot_number));
        if (tv == null) return;


        // Posting to the UI thread lets callers on other threads update the badge.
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
     * Up opens MainActivity with the task cleared, in the same way as onBackPressed. The remaining
     * ids each open a dialog or screen, and every path still reaches super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // This check and the chain below are separate; the home id matches none of the later
        // branches.
        if (id == android.R.id.home) {

            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();

        }


        if (id == R.id.ratethisapp) {
            RateThisApp.showRateDialog(this);
        } else if (id == R.id.panicbell) {

            alertdialog();

        } else if (id == R.id.msg) {
            startActivity(new Intent(getApplicationContext(), Messages_notifications.class));
            finish();
        }

        else if (id == R.id.aboutus) {
            new AboutUs(this).getAlert();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the panic dialog and starts a 3000 ms countdown that ticks once per second; when it
     * finishes, dv.panic_alert runs and the dialog closes. Tapping Dismiss first cancels the
     * timer, so no alert is sent.
     */
    public void alertdialog() {

        // This local dialog hides the pDialog field, so the request dialog is left alone.
        final SweetAlertDialog pDialog;
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert!")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The listener reads the timer field when the button is clicked; the timer
                        // is assigned just after show, before the user can tap.
                        timer.cancel();
                        sDialog.dismissWithAnimation();


                    }
                });
        pDialog.show();

        timer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division cuts off the fraction, so 2999 ms left shows "00:2".
                pDialog.setContentText("Alert have been send in 00:" + millisUntilFinished / 1000);

            }

            public void onFinish() {
                try {
                   // A JSONException from panic_alert is caught and logged, so the dialog is still
                   // dismissed afterwards.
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
     * Turns pDialog into a spinner that cannot be cancelled, builds the payload from stored org,
     * hash and device values plus both fields and two time values, and queues a POST. The response
     * callback chooses the dialog's final state by response_code.
     */
    public void request_send() {

        pDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        pDialog.setTitleText("Loading...");
        pDialog.showCancelButton(false);
        pDialog.show();
        // Because the dialog cannot be cancelled, the user stays blocked until a callback changes
        // it or dismisses it.
        pDialog.setCancelable(false);

        orgid = dv.getorg_id();
        hash = dv.gethash();
        uniqueid = dv.getunique_id();
        timestamp = new DateUtils().getTimeStapp();

        JSONObject send_data = new JSONObject();
        try {
            send_data.put("org_code", orgid);
            send_data.put("hashvalue", hash);
            send_data.put("device_unique_id", uniqueid);
            send_data.put("timestamp", timestamp);
            send_data.put("WhatDoYouWish", request_feature1);
            send_data.put("AnythingElse", request_feature2);
            send_data.put("datetime", new DateUtils().CurrentDateTime());

            // log the payload without the auth hash
            JSONObject logged_data = new JSONObject(send_data.toString());
            logged_data.remove("hashvalue");
            System.out.println("SEND VALUE:::" + logged_data);
            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().requestfornewfeature);

            // The URL is base_url plus the requestfornewfeature path, and the listener callbacks
            // run on the main thread, so they can update dialogs and fields directly.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    new ApiUrl().base_url + new ApiUrl().requestfornewfeature,
                    send_data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtils.d("JSON OBJECT RESPONSE", response.toString());

                    res = response;

                    if (res.toString().equals("") && res.toString().equals("null")) {
                        pDialog.dismiss();
                        LogUtils.d("Step 3");
                    } else {
                        Log.e("Json value.....", "lll " + res.toString());

                        try {
                            // getString throws if response_code is missing; the catch below then
                            // only dismisses the dialog, with no message.
                            String resp_code = res.getString("response_code");

                            LogUtils.d("RESONSE CODE::", resp_code);
                            switch (resp_code) {

                                // On success both fields are cleared and the spinner becomes a
                                // success dialog, which stays open until the user confirms.
                                case "200":
                                    ed_request_feature1.setText("");
                                    ed_request_feature2.setText("");

                                    pDialog.setTitleText(getResources().getString(R.string.success))
                                            .setContentText("Request Sent")
                                            .setConfirmText("OK")

                                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    break;
                                //org not active
                                case "203":
                                    System.out.println("Error occured");
                                    // Code 203 stores validity "invalid". When the user confirms,
                                    // the tracker service is stopped if the dashboard status is
                                    // "Punched In", and the app moves to Login and closes this
                                    // screen.
                                    dv.setAppValidity("invalid");

                                    pDialog
                                            .setTitleText("Alert!")
                                            .setContentText("Your organization is not active,please contact with your administrator!")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    //check status
                                                    if (dv.getstatus_dashboard().equals("Punched In")) {
                                                        stopService(new Intent(RequestFeature.this, TrackerService.class));
                                                    }
                                                    sDialog.dismiss();

                                                    Intent i = new Intent(RequestFeature.this, Login.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            })
                                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;
                                //device removed
                                case "206":
                                    System.out.println("Error occured");

                                    // Code 206 stores "removed" and then takes the same confirm
                                    // path as 203: stop tracking if punched in, then go to Login.
                                    dv.setDevicestatus("removed");

                                    pDialog
                                            .setTitleText("Alert!")
                                            .setContentText("Your device removed,please contact with your administrator!")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    //if punched in stop the running service
                                                    if (dv.getstatus_dashboard().equals("Punched In")) {
                                                        stopService(new Intent(RequestFeature.this, TrackerService.class));
                                                    }
                                                    sDialog.dismiss();
                                                    Intent i = new Intent(RequestFeature.this, Login.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            })
                                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                                    break;

                                // Code 210 shows a generic error and leaves the stored app
                                // validity unchanged.
                                case "210":

                                    pDialog
                                            .setTitleText("Oops...")
                                            .setContentText("Something went wrong!")

                                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;

                                default:
                                    // Any other code resets validity to "valid" while still
                                    // showing the generic error.
                                    dv.setAppValidity("valid");
                                    pDialog
                                            .setTitleText("Oops...")
                                            .setContentText("Something went wrong!")

                                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            }

                        } catch (Exception e) {
                            pDialog.dismiss();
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
                    // Picks a message by VolleyError subclass, and the first matching branch wins.
                    // NoConnectionError extends NetworkError, so the NetworkError branch handles
                    // it. Types that match no branch leave str null.
                    String str = null;
                    if (error instanceof NetworkError) {
                        str = "Cannot connect to Internet...Please check your connection!";

                    } else if (error instanceof ServerError) {
                        str = "The server could not be found. Please try again after some time!!";

                    } else if (error instanceof AuthFailureError) {
                        str = "Cannot connect to Internet...Please check your connection!";

                    } else if (error instanceof ParseError) {
                        str = "Parsing error! Please try again after some time!!";

                    } else if (error instanceof NoConnectionError) {
                        str = "Cannot connect to Internet...Please check your connection!";

                    } else if (error instanceof TimeoutError) {
                        str = "Connection TimeOut! Please check your internet connection.";

                    }
                    Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                    // Dismissing here clears the spinner that cannot be cancelled, so the user can
                    // try again.
                    pDialog.dismiss();

                }
            });
            // The request runs on the app-wide queue kept by AppController, not on one owned by
            // this activity.
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(String.valueOf(e));

        }


    }


    /**
     * Called by the listener registered in onResume whenever connectivity changes.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        nointernet(isConnected);
    }

    /**
     * When online, starts OfflineDB only if it is not already running and stored locations exist,
     * then clears the warning and prepares a new one. When offline, closes any pending progress
     * dialog and shows the no-internet warning.
     */
    public void nointernet(boolean isConnected) {

        if (isConnected) {

            if (!isMyServiceRunning(OfflineDB.class)) {

                LogUtils.d("Connected to Internet");
                // An empty location table means there is nothing to upload, so the service is not
                // started.
                if (db.getAllLocations().isEmpty()) {
                    LogUtils.d("DATABASE", "Empty");
                } else {
                    Intent intent = new Intent(getBaseContext(), OfflineDB.class);
                    startService(intent);
                }
            } else {
                LogUtils.d("Service already running");
            }
            if (no_internet != null) {
                if (no_internet.isShowing()) {
                    no_internet.dismiss();
                }
            }
            // A new dialog is prepared so that the next disconnect shows an unused instance.
            no_internet = new SweetAlertDialog(RequestFeature.this,
                    SweetAlertDialog.WARNING_TYPE);
        } else {
            if (pDialog != null) {
                pDialog.dismiss();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }

            if (no_internet != null) {
                no_internet.dismiss();
                no_internet
                        .setTitleText("No Internet Connection")
                        .setConfirmText("OK")
                        .show();
            }
        }
    }

    @Override
    protected void onResume() {
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        // datainit runs before resmapping and the network check, so dv and no_internet exist when
        // they are used just below.
        datainit();
        resmapping();
        if (dv.isNetworkAvailable(this)) {
            if (no_internet != null) {
                if (no_internet.isShowing()) {
                    no_internet.dismiss();
                }
            }
        } else {
            if (no_internet != null) {
                // datainit has already replaced no_internet, so this dismiss and the new dialog
                // give a single visible warning while offline.
                no_internet.dismiss();
            }
            no_internet = new SweetAlertDialog(RequestFeature.this,
                    SweetAlertDialog.WARNING_TYPE);
            no_internet
                    .setTitleText("No Internet Connection")
                    .setConfirmText("OK")
                    .show();
        }
        // The superclass call runs after the listener and views are set up.
        super.onResume();
    }

    //checks whether the background service is running
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // On recent Android versions getRunningServices returns only the calling app's own
        // services, which is enough here. The match is on the fully qualified class name.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
