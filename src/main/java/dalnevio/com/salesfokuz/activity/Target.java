/*
 * Shows the user's sales target for the current period. It posts the stored organisation, device
 * and hash details to the target endpoint and draws the returned figures into text views and a
 * circular progress bar. onCreate sets the title, and onResume then wires pull-to-refresh and
 * calls resmapping, which binds views, recreates the dialogs and calls getdata; getdata checks the
 * network and calls displayTargets. The response handler switches on response_code to fill the
 * views or show error dialogs, some of which send the user to Login or MainActivity. The activity
 * also reacts to connectivity changes, shows the message badge and panic alert countdown, and
 * restarts the tracking alarm.
 */
package dalnevio.com.salesfokuz.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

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
 * Registered as the connectivity listener in onResume through AppController, so
 * onNetworkConnectionChanged is called on this instance while it is resumed.
 */
public class Target extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener
{
    /**
     * Bound in resmapping and given the achieved percentage only on a successful response.
     */
    CircularProgressBar circular;
    Datavalues dv;
    MenuItem menuitem;
    ImageView img;
    MyTextView tv;
    DatabaseHandler db;
    /**
     * All bound in resmapping; only the success branch of the response handler writes figures into
     * them.
     */
    MyTextView total_lead_txt,target_txt,achieved_target_txt,achieved_total_txt,month_txt;
    SwipeRefreshLayout swipe;
    /**
     * pDialog starts as the loading spinner and is turned into the error dialog in place by
     * changeAlertType, so one instance covers both. no_internet is dismissed and replaced before
     * each reuse so that an old dialog is not left on screen.
     */
    SweetAlertDialog pDialog,no_internet;
    RelativeLayout relative;
   MyTextView dollar_one;

    /**
     * Parsed from the response in the success branch; target is also the divisor for the progress
     * percentage.
     */
    int lead_completed,lead_count,year,target,target_achieved;
    float progress;
    String target_type,currency_type,month;
    /**
     * Runs before onResume, so the Datavalues and DatabaseHandler built here exist before
     * resmapping reads them; onResume builds them again.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.target);
        SpannableString s = new SpannableString("Target");
        // The span covers the whole title, from index 0 to its length; TypefaceSpan receives the
        // font asset path as its family string.
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();



        if (actionBar != null)
        {
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        dv=new Datavalues(getApplicationContext());
        db=new DatabaseHandler(getApplicationContext());
    }
    /**
     * Must run before getdata, because it creates the pDialog that getdata shows. Any dialogs
     * still open from an earlier resume are dismissed first, so repeated resumes do not stack
     * them.
     */
    public void resmapping()
    {
        LogUtils.d("1");
         circular=(CircularProgressBar)findViewById(R.id.circularProgressbar);

        if (pDialog != null) {
            pDialog.dismiss();
        }
        pDialog = new SweetAlertDialog(Target.this, SweetAlertDialog.PROGRESS_TYPE);
        if (no_internet != null) {
            no_internet.dismiss();
        }
        no_internet=new SweetAlertDialog(Target.this, SweetAlertDialog.WARNING_TYPE);
        dollar_one = (MyTextView) findViewById(R.id.dollar_exp_tar);
        target_txt = (MyTextView) findViewById(R.id.dollar_txt_tar);
        LogUtils.d("2");
        month_txt = (MyTextView) findViewById(R.id.mnth_yr_txt);
        total_lead_txt = (MyTextView) findViewById(R.id.total_leadnum_txt);
        achieved_total_txt = (MyTextView) findViewById(R.id.lead_completed_num_txt);
        // Uses the locally stored target type, not the server's. For example, a stored currency of
        // "Rs" gives the prefix "Rs "; any other type gives a single space.
        if(dv.getTarget_type().equals("Money"))
            dollar_one.setText(dv.getcurrency()+" ");
        else
            dollar_one.setText(" ");
        achieved_target_txt = (MyTextView) findViewById(R.id.converted_txt);
        relative = (RelativeLayout) findViewById(R.id.relative_targets);
        // Kept hidden until a response with code "200" makes the panel visible.
        relative.setVisibility(View.GONE);
        LogUtils.d("3");
        getdata();
    }



    /**
     * Online, it shows the loading dialog and sends the request; a JSONException while building
     * the body is only printed, which leaves the dialog showing. Offline, it replaces the warning
     * dialog with a fresh one and shows it.
     */
    public void getdata()
    {

        if (dv.isNetworkAvailable(Target.this)) {
            try
            {
                pDialog.setTitleText("Loading...");
                pDialog.show();
                // Not cancelable, so the spinner stays until a response handler dismisses it or
                // turns it into an error.
                pDialog.setCancelable(false);
                displayTargets();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            if (no_internet != null) {
                no_internet.dismiss();
            }
            no_internet = new SweetAlertDialog(Target.this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection")
                    .setConfirmText("OK")
                    .show();
        }
    }


    /**
     * Builds the request body from the stored organisation code, hash, device id, a timestamp and
     * the current date-time, then queues a POST to base_url plus the target path. Volley calls
     * both listeners on the main thread, which is why they touch views directly.
     */
    public void  displayTargets() throws JSONException {
        String org_id,hashkey,unique,date_time;
        org_id=dv.getorg_id();
        hashkey=dv.gethash();
        unique=dv.getunique_id();
        date_time=new DateUtils().getTimeStapp();
        JSONObject js=new JSONObject();
        js.put("org_code", org_id);
        js.put("hashvalue", hashkey);
        js.put("device_unique_id", unique);
        js.put("timestamp", date_time);
        js.put("datetime", new DateUtils().CurrentDateTime());

        // The hash value is left out of the logged copy
        JSONObject logged=new JSONObject(js.toString());
        logged.remove("hashvalue");
        System.out.println("JSON: "+logged);
        System.out.println("Org_id"+org_id +"Unique"+unique);
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                new ApiUrl().base_url+new ApiUrl().target,js,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        System.out.println("Exception  1 onsuccess"+response.toString());

                        // Only a non-empty body reaches the code switch; otherwise the else branch
                        // below turns the spinner into an error.
                        if ((!response.toString().equals("null")) && (!response.toString().equals("")))
                        {
                            try
                            {
                                Log.e("inside response try", "rchd response try");
                                String response_code=response.getString("response_code");
                                Log.e("response_code","response_code"+response_code);
                                // Codes are compared as strings. Each case other than "200" either
                                // rewrites pDialog into an error in place or dismisses it and
                                // shows a separate dialog.
                                switch (response_code)
                                {
                                    case "200":
                                        pDialog.dismiss();
                                        relative.setVisibility(View.VISIBLE);
                                        // Pull-to-refresh is switched off once figures are shown,
                                        // and onResume does not switch it back on.
                                        swipe.setEnabled(false);
                                        dv.setAppValidity("valid");
                                        LogUtils.d("4");
                                        // getInt and getString throw JSONException when a key is
                                        // missing. The generic catch below handles that by hiding
                                        // the panel and showing an error.
                                        lead_completed = response.getInt("lead_completed_count");
                                        lead_count = response.getInt("lead_count");
                                        year = response.getInt("year");
                                        target = response.getInt("target");
                                        LogUtils.d("5");
                                        target_achieved = response.getInt("achieved_total");
                                        month = response.getString("month");
                                        target_type = response.getString("target_type");
                                        currency_type = response.getString("currency_type");
                                        LogUtils.d("6");
                                        // Checks the type sent by the server; a "Number" target
                                        // hides the currency prefix view entirely.
                                        if(target_type.equals("Number"))
                                        {
                                            dollar_one.setVisibility(View.GONE);
                                        }
                                        LogUtils.d("7");
                                        target_txt.setText(target+"");
                                        LogUtils.d("7.1");
                                        // Checks the stored type, not the response's. With "Money"
                                        // and a currency of "Rs", an achieved total of 500 shows
                                        // as "Rs500".
                                        if (dv.getTarget_type().equals("Money"))
                                        {
                                            achieved_target_txt.setText(dv.getcurrency()+target_achieved);
                                        }
                                        else
                                        {
                                            achieved_target_txt.setText(target_achieved+"");
                                        }
                                        LogUtils.d("7.2");
                                        month_txt.setText(month+" "+year);
                                        LogUtils.d("7.3");
                                        total_lead_txt.setText(lead_count+"");
                                        LogUtils.d("8");
                                        achieved_total_txt.setText(lead_completed+"");
                                        // Float division by zero would give Infinity or NaN rather
                                        // than throw. The explicit throw sends a zero target to
                                        // the ArithmeticException catch, so the progress bar is
                                        // left untouched.
                                        if (target == 0)
                                            throw new ArithmeticException("/ by zero");
                                        // Multiplying by 100.0f first makes the division float;
                                        // with ints, 45/60 would truncate to 0. Example: 45
                                        // achieved of 60 gives 4500/60 = 75.0. Achieving more than
                                        // the target gives a value above 100.
                                        progress=target_achieved*100.0f/target;

                                        LogUtils.d(String.valueOf(progress));

                                        circular.setProgressWithAnimation(progress);
                                        break;

                                    case "210":

                                        // The loading dialog becomes an error dialog in place, and
                                        // the stored app validity is left as it was.
                                        pDialog.setTitleText("Oops..")
                                                .setContentText("Validation error,Something went wrong!").changeAlertType(SweetAlertDialog.ERROR_TYPE);


                                        break;

                                    case "206":
                                        System.out.println("Please contact your administrator!!!");
                                        // Marks the device as removed before showing the alert.
                                        // Confirming stops TrackerService if the dashboard status
                                        // is "Punched In", opens Login and finishes this activity.
                                        dv.setDevicestatus("removed");
                                        pDialog.setTitleText("Alert!")
                                                .setContentText("Your device removed,please contact with your administrator!")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                                                {

                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog)
                                                    {
                                                        if(dv.getstatus_dashboard().equals("Punched In"))
                                                        {
                                                            stopService(new Intent(Target.this, TrackerService.class));
                                                        }
                                                        Intent intent=new Intent(Target.this,Login.class);
                                                        startActivity(intent);
                                                        finish();

                                                    }
                                                })
                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);


                                        break;


                                    case "203":
                                        System.out.println("Please contact your administrator!!!");
                                        // Same flow as "206", but it stores the app validity as
                                        // "invalid" instead of changing the device status.
                                        dv.setAppValidity("invalid");
                                        pDialog.setTitleText("Alert!")
                                                .setContentText("Your App validity has been expired,please contact with your administrator!")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                                                {

                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog)
                                                    {
                                                        if(dv.getstatus_dashboard().equals("Punched In"))
                                                        {
                                                            stopService(new Intent(Target.this, TrackerService.class));
                                                        }
                                                        Intent intent=new Intent(Target.this,Login.class);
                                                        startActivity(intent);
                                                        finish();

                                                    }
                                                })
                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);


                                        break;

                                    case "217":
                                        // The spinner is dismissed and a separate warning is
                                        // shown. Confirming returns to MainActivity.
                                        pDialog.dismiss();
                                        dv.setAppValidity("valid");
                                        System.out.println("No data");
                                        new SweetAlertDialog(Target.this, SweetAlertDialog.WARNING_TYPE)
                                                .setTitleText("No Targets Assigned!")
                                                .setConfirmText("OK")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                                                        sweetAlertDialog.dismiss();
                                                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                                                        // NEW_TASK together with CLEAR_TASK empties the back
                                                        // stack, so Back from MainActivity does not come
                                                        // back to this screen.
                                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        startActivity(i);
                                                        finish();

                                                    }
                                                })
                                                .show();
                                        break;


                                    default:
                                        dv.setAppValidity("valid");
                                        System.out.println("Error occurred");
                                        // Any other code keeps the app marked valid and turns the
                                        // spinner into a generic error.
                                        pDialog.setTitleText("Oops..")
                                                .setContentText("An error occurred!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                        break;


                                }

                            }
                            catch (ArithmeticException e)
                            {
                                // Reached only through the zero-target throw. The panel stays
                                // visible with the text already filled in, and the progress bar
                                // keeps its previous value.
                                pDialog.dismiss();
                                dv.setAppValidity("valid");
                                System.out.println("Arithmetic:: "+e);
                            }
                            catch(Exception e)
                            {
                                // Catches JSONException from missing keys and any other failure.
                                // The panel is hidden again because its contents may be partly
                                // filled.
                                pDialog.dismiss();
                                dv.setAppValidity("valid");
                                System.out.println("exp is"+e);
                                relative.setVisibility(View.GONE);
                                new SweetAlertDialog(Target.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Oops..")
                                        .setContentText("An error occurred!")
                                        .show();
                            }

                        }
                        else
                        {
                            // The response body is "null" or empty.
                            dv.setAppValidity("valid");
                            pDialog.setTitleText("Oops..")
                                    .setContentText("An error occurred please try again").changeAlertType(SweetAlertDialog.ERROR_TYPE);


                        }
                    }
                }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Called on transport or HTTP failure. The app is marked valid and the spinner
                // becomes a connection-failure error.
                dv.setAppValidity("valid");

                Log.e("inside error response", "rchd error response");
                pDialog.setTitleText("Oops..")
                        .setContentText("Connection Failure!").changeAlertType(SweetAlertDialog.ERROR_TYPE);


            }
        });

        Log.e("Login request", "jsont " + jsonObjReq);
        // The request runs asynchronously on the shared AppController queue, and displayTargets
        // returns at once.
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }
    @Override
    public void onBackPressed()
    {
        // Back does not pop this activity; it restarts MainActivity on a cleared task, the same as
        // the home arrow.
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);

        // The message item gets a custom action view carrying the badge, and tv is bound here;
        // before this runs, updateHotCount does nothing.
        menuitem = menu.findItem(R.id.msg);

        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menuitem);

        img=(ImageView)notifCount.findViewById(R.id.image_view);


        tv = (MyTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);

        LogUtils.d("count",new Datavalues(getApplicationContext()).get_set_msg_count());
        // The stored count is held as a string. Integer.parseInt throws NumberFormatException if
        // it is not numeric.
        updateHotCount(Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count()));


        LogUtils.d("i am here0");
        // Tapping the custom action view goes to this listener, so it opens Messages_notifications
        // here without finishing this activity.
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
     * A count of 0 hides the badge, 1 to 9 shows the number, and anything above 9 shows "9+". For
     * example, 12 gives "9+" and a negative count is shown as-is.
     */
    public void updateHotCount(final int new_hot_number)
    {

        LogUtils.d("i am here1",String.valueOf(new_hot_number));
        if (tv == null) return;
        // Posting through runOnUiThread lets callers on other threads update the badge.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (new_hot_number == 0)
                {
                    tv.setVisibility(View.INVISIBLE);
                    LogUtils.d("i am here2",String.valueOf(new_hot_number));
                }


                else
                {
                    if (new_hot_number>9)
                    {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText("9+");
                        LogUtils.d("i am here3",String.valueOf(new_hot_number));
                    }
                    else
                    {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(Integer.toString(new_hot_number));
                        LogUtils.d("i am here3",String.valueOf(new_hot_number));
                    }

                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Each id is checked separately, and every path still falls through to super at the end.
        if (id == android.R.id.home) {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }
        if(id==R.id.ratethisapp)
        {
            RateThisApp.showRateDialog(Target.this);
        }
        if(id==R.id.panicbell)
        {
            alertdialog();
        }
        if(id==R.id.msg)
        {
            Intent inn=new Intent(getApplicationContext(),Messages_notifications.class);
            startActivity(inn);
            // Unlike the badge click, choosing the menu item finishes this activity after opening
            // messages.
            finish();

        }
        if(id==R.id.aboutus)
        {
            new AboutUs(Target.this).getAlert();
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Shows a panic dialog with a 3-second countdown that sends the alert when it finishes.
     * Pressing Dismiss cancels the timer, so nothing is sent.
     */
    public void alertdialog()
    {

        final SweetAlertDialog panicDialog=new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert!")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sDialog)
                    {
                        // Reads the field when the click happens. The field is assigned below in
                        // the same UI-thread call, before any click can be handled.
                        timer.cancel();
                        sDialog.dismissWithAnimation();
                    }
                });
        panicDialog.show();

        timer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {

                // Integer division drops the milliseconds, so 2999 ms remaining shows as "00:2".
                panicDialog.setContentText("Alert have been send in 00:"+ millisUntilFinished/ 1000);

            }

            public void onFinish() {

                try
                {
                    // A JSONException here is only printed, and the dialog is dismissed either
                    // way.
                    dv.panic_alert();

                }
                catch (JSONException e)
                {
                    e.printStackTrace();

                }

                System.out.println("DATA SENT");
                panicDialog.dismissWithAnimation();


            }
        }.start();
    }
    /**
     * Holds the countdown most recently started by alertdialog so that Dismiss can cancel it; each
     * call replaces it.
     */
    CountDownTimer timer;

    @Override
    protected void onDestroy()
    {

        // Dismisses the loading dialog so its window is not left attached to a destroyed activity.
        pDialog.dismiss();
        super.onDestroy();
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        nointernet(isConnected);
    }
    /**
     * When connected, it starts OfflineDB to upload locally stored locations, but only if that
     * service is not running and the table is not empty, and then dismisses any warning. When
     * disconnected, it clears the loading dialog and shows the no-internet warning.
     */
    public void nointernet(boolean isConnected){

        if (isConnected)
        {
            if(!isMyServiceRunning(OfflineDB.class))
            {
                LogUtils.d("Connected to Internet");
                if (db.getAllLocations().isEmpty())
                {
                    LogUtils.d("DATABASE","Empty");
                }
                else {

                    final Intent intent = new Intent(getBaseContext(), OfflineDB.class);
                    startService(intent);

                }

            }
            else
            {
                LogUtils.d("Service already running");
            }

            if (no_internet != null && no_internet.isShowing())
            {
                no_internet.dismiss();
            }
            // A fresh warning instance is kept ready for the next disconnect.
            no_internet=new SweetAlertDialog(Target.this, SweetAlertDialog.WARNING_TYPE);
        }
        else {

            if (pDialog != null) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                pDialog.dismiss();
            }
            if (no_internet != null) {
                no_internet.dismiss();
                // The same instance is dismissed and shown again with its title, so only one
                // warning is on screen.
                no_internet.setTitleText("No Internet Connection")
                        .setConfirmText("OK")
                        .show();
            }

        }

    }
    @Override
    protected void onResume() {


        // Registering on every resume points the connectivity callback at this instance again.
        AppController.getInstance().setConnectivityListener(this);
        dv=new Datavalues(getApplicationContext());
        db=new DatabaseHandler(getApplicationContext());
        swipe=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh_targets);
        swipe.setColorSchemeResources(R.color.colorPrimary, R.color.Rejected, R.color.Approved);

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // The swipe spinner stops at once, because pDialog shows progress during the
                // reload.
                swipe.setRefreshing(false);

                if (dv.isNetworkAvailable(Target.this))
                {
                    getdata();
                } else {
                    new SweetAlertDialog(Target.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("No Internet Connection!")
                            .setConfirmText("OK")
                            .show();

                }

            }
        });
        // Reloads the figures on every resume, including when returning from another screen.
        resmapping();
        // Tracking is restarted only when TrackerService is not running and the stored dashboard
        // status is "Punched In".
        if (!isMyServiceRunning(TrackerService.class))
        {
            if(dv.getstatus_dashboard().equals("Punched In"))
                tracking();

        }

        super.onResume();
    }


    /**
     * Schedules TrackerService to repeat, then also fires it once immediately through send().
     */
    public void tracking()
    {


        Intent myIntent = new Intent(getApplicationContext(), TrackerService.class);
        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with the same request code, so
        // repeated calls reschedule one alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 14562, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // The first trigger is now, then every 1000*60*15 = 900,000 ms, which is 15 minutes.
        // ELAPSED_REALTIME does not wake the device, so alarms due during sleep fire when it next
        // wakes.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1000 * 60 * 15, pendingIntent);
        LogUtils.d("Tracking started from Dash board");

        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares the given class name with each running service's component class name. Passing
     * Integer.MAX_VALUE asks for every entry.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass)
    {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }

}
