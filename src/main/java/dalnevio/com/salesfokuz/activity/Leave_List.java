/*
 * Shows the user's leave records on three tabs (Pending, Approved, Rejected), with total and taken
 * counts loaded from the server by a POST request each time the screen resumes. onResume reruns
 * init, registers for connectivity changes and calls fetch_data. Only a response with code "200"
 * fills the counts, builds the view pager and enables the add button. The string field data works
 * as a gate: back, up and pull-to-refresh do nothing until a response, an error, an offline state
 * or the pending fragment sets it to "pass". The activity also hosts the shared menu (message
 * badge, panic alert, rate, about) and restarts location tracking or offline upload when needed.
 */
package dalnevio.com.salesfokuz.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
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
import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.fragments.Leave_pending;
import dalnevio.com.salesfokuz.manager.AboutUs;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.receiver.ConnectivityReceiver;
import dalnevio.com.salesfokuz.services.OfflineDB;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;
import dalnevio.com.salesfokuz.viewpage_adapter.PageAdapter_Leave;

public class Leave_List extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, Leave_pending.OnDataPass_leavelist {

    Datavalues dv;
    JSONObject res;
    /**
     * Gate value that starts as anything but "pass", so navigation and refresh stay blocked until
     * the first fetch ends or the fragment passes a value through onDataPass.
     */
    String data = " no pass";
    SweetAlertDialog pdialog, no_internet;
    ConnectivityReceiver mReciever;
    ImageView img;
    MyTextView tv;
    private long mLastClickTime = 0;
    TabLayout tabLayout;
    /**
     * Index of the selected tab, 0 by default. It is passed to Add_Leave and reapplied each time
     * the pager is rebuilt.
     */
    int position;
    ViewPager viewPager;
    FloatingActionButton add;
    DatabaseHandler db;
    MyTextView leavecount_txt, leave_taken_txt;
    /**
     * leave_taken stays null and leave_total stays "no_data" until a "200" response. The add
     * button checks for that marker before doing anything.
     */
    String leave_taken, leave_total = "no_data";
    MenuItem item;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * False from onCreate until setupViewPager has run at least once.
     */
    boolean pagerReady;
    /**
     * Countdown for the panic alert. The confirm button cancels it, so the alert is never sent if
     * the user dismisses in time.
     */
    CountDownTimer timer;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_list);
        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Leaves");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (actionBar != null) {
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Reset before init so the pager counts as unbuilt until a fetch succeeds.
        pagerReady = false;
        // init must run before the listeners below because it assigns mSwipeRefreshLayout, add and
        // the dialogs they use.
        init();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.Rejected, R.color.Approved);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (dv.isNetworkAvailable(Leave_List.this)) {
                    // A pull only starts a new request once the previous load has set the gate to
                    // "pass", which stops overlapping fetches.
                    if (data.equals("pass")) {
                        mSwipeRefreshLayout.setEnabled(true);
                        fetch_data();
                    }
                } else {
                    // Offline: stop the spinner, open the gate so the user can leave, and reshow
                    // the shared warning dialog with the offline text.
                    mSwipeRefreshLayout.setRefreshing(false);
                    data = "pass";
                    if (no_internet != null) {
                        no_internet.dismiss();
                        no_internet.setTitleText("No Internet Connection")
                                .setConfirmText("OK").show();
                    }
                }
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tabs are added in this order, so indices 0, 1 and 2 are what position, the pager and the
        // tab listener use.
        tabLayout.addTab(tabLayout.newTab().setText("Pending"));
        tabLayout.addTab(tabLayout.newTab().setText("Approved"));
        tabLayout.addTab(tabLayout.newTab().setText("Rejected"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a successful fetch the button only logs. Both counts are compared as
                // server strings: total "12" and taken "12" show the quota warning, while "12" and
                // "5" open Add_Leave.
                if (!leave_total.equals("no_data")) {

                    if (leave_total.equals(leave_taken)) {
                        if (no_internet != null) {
                            no_internet.dismiss();
                        }
                        // Replaces the shared warning dialog, so later offline notices reuse this
                        // new instance.
                        no_internet = new SweetAlertDialog(Leave_List.this, SweetAlertDialog.WARNING_TYPE);
                        no_internet.setTitleText("Leave quota exceeds")
                                .setConfirmText("OK").show();
                    } else {
                        Intent in = new Intent(getApplicationContext(), Add_Leave.class);
                        // Sends the current tab index to Add_Leave under the key "postion".
                        in.putExtra("postion", position);
                        startActivity(in);
                    }

                } else {
                    LogUtils.d("NULL Leave");
                }
            }
        });
    }

    /**
     * Runs after each "200" response and attaches a new adapter sized to the three tabs. Offscreen
     * limit 2 keeps all three pages alive. The page listener moves the tab indicator when the user
     * swipes, and the tab listener moves the pager and records position when a tab is tapped. Only
     * after this is the add button shown and enabled.
     */
    private void setupViewPager() {
        PageAdapter_Leave adapter = new PageAdapter_Leave
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        viewPager.setOffscreenPageLimit(2);
        if (!pagerReady) {
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                LogUtils.d("tab position", String.valueOf(tab.getPosition()));
                // Keeping position here lets a later rebuild and the Add_Leave launch use the tab
                // the user last chose.
                position = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

        });
        add.setVisibility(View.VISIBLE);
        add.setEnabled(true);
        pagerReady = true;
    }


    @Override
    public void onBackPressed() {
        // The back press is ignored until the gate is "pass". After that, MainActivity starts in a
        // cleared task and this screen finishes.
        if (data.equals("pass")) {
            Intent in = new Intent(getApplicationContext(), MainActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        item = menu.findItem(R.id.msg);
        // Replaces the message item with a custom badge layout. Clicks on that view go to its own
        // listener below, not to onOptionsItemSelected.
        MenuItemCompat.setActionView(item, R.layout.notification_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(item);
        img = (ImageView) notifCount.findViewById(R.id.image_view);
        tv = (MyTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
        LogUtils.d("count", new Datavalues(getApplicationContext()).get_set_msg_count());
        // The stored message count must be a numeric string, or Integer.parseInt throws while the
        // menu is built.
        updateHotCount(Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count()));
        LogUtils.d("i am here0");
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent n = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(n);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up navigation uses the same gate and cleared-task restart as onBackPressed.
            if (data.equals("pass")) {
                Intent in = new Intent(getApplicationContext(), MainActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                finish();
            }
        } else if (id == R.id.ratethisapp) {
            RateThisApp.showRateDialog(this);
        } else if (id == R.id.panicbell) {
            alertdialog();
        } else if (id == R.id.msg) {
            // Opens messages and finishes this screen, so returning from messages does not come
            // back here.
            startActivity(new Intent(getApplicationContext(), Messages_notifications.class));
            finish();
        } else if (id == R.id.aboutus) {
           new AboutUs(Leave_List.this).getAlert();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the panic dialog first, then starts a three-second countdown that ticks once per
     * second. When the countdown ends, the alert is sent and the dialog closes unless the user has
     * already dismissed it.
     */
    public void alertdialog() {
        final SweetAlertDialog mDialog = new SweetAlertDialog(Leave_List.this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Cancelling here stops onFinish, so no alert is sent.
                        timer.cancel();
                        sDialog.dismissWithAnimation();
                    }
                });
        mDialog.show();
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left are shown: about 3000 ms left gives "00:3", 1000 ms gives
                // "00:1".
                mDialog.setContentText("Alert will be sent in 00:" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {

                try {
                    // A JSONException while building the alert is only printed. The dialog still
                    // closes.
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("DATA SENT");
                mDialog.dismissWithAnimation();
            }
        }.start();
    }

    public void updateHotCount(final int new_hot_number) {
        LogUtils.d("i am here1", String.valueOf(new_hot_number));
        // tv is null until onCreateOptionsMenu has inflated the badge, so early calls return
        // without effect.
        if (tv == null) return;
        // Posted to the UI thread so callers on other threads can update the badge.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 0 hides the badge, 4 shows "4", and 12 or any count above 9 shows "9+".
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

    public void fetch_data() {

        // The progress dialog is not cancelable, so the screen stays blocked until the response,
        // error or catch below dismisses it.
        pdialog.setTitleText("Loading...");
        pdialog.show();
        pdialog.setCancelable(false);
        final JSONObject request = new JSONObject();
        try {
            // The request body carries device id, organisation code, hash, a timestamp and the
            // current date-time, all taken from Datavalues and DateUtils.
            request.put("device_unique_id", dv.getunique_id());
            request.put("org_code", dv.getorg_id());
            request.put("hashvalue", dv.gethash());
            request.put("timestamp", new DateUtils().getTimeStapp());
            request.put("datetime", new DateUtils().CurrentDateTime());

            System.out.println("SEND VALUE:::" + request);
            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().leave_count);


            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().leave_count, request,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            pdialog.dismiss();
                            LogUtils.d("JSON OBJECT RESPONSE", response.toString());
                            res = response;
                            mSwipeRefreshLayout.setEnabled(true);

                            if (res.toString().equals("") && res.toString().equals("null")) {
                                LogUtils.d("Step 3");
                                mSwipeRefreshLayout.setRefreshing(false);
                                mSwipeRefreshLayout.setEnabled(true);
                            } else {
                                Log.e("Json value.....", "lll " + res.toString());
                                try {
                                    // The gate opens before parsing, so even a reply without a
                                    // usable code unblocks navigation and refresh.
                                    data = "pass";
                                    JSONObject jsonObject = null;
                                    // getString throws if "response_code" is missing, and the
                                    // catch below then just stops the spinner.
                                    String response_msg = res.getString("response_code");
                                    LogUtils.d("RESONSE CODE::", response_msg);

                                    switch (response_msg) {
                                        case "200":
                                            mSwipeRefreshLayout.setRefreshing(false);
                                            LogUtils.d("response", "success");
                                            // On "200", leave_details supplies total_leave and
                                            // leave_taken as strings. These fill the labels and
                                            // the fields the add button compares, and then the
                                            // pager is built.
                                            jsonObject = res.getJSONObject("leave_details");
                                            LogUtils.d("Leave Count total", jsonObject.getString("total_leave"));
                                            leavecount_txt.setText(jsonObject.getString("total_leave"));
                                            leave_taken_txt.setText(jsonObject.getString("leave_taken"));
                                            leave_taken = jsonObject.getString("leave_taken");
                                            leave_total = jsonObject.getString("total_leave");
                                            setupViewPager();
                                            break;
                                        default:
                                            // Any other code stops the spinner, but the pager and
                                            // add button stay as they were.
                                            mSwipeRefreshLayout.setRefreshing(false);
                                            mSwipeRefreshLayout.setEnabled(true);
                                            LogUtils.d("Step 1");
                                            break;
                                    }
                                } catch (Exception ee) {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    mSwipeRefreshLayout.setEnabled(true);
                                    LogUtils.d("Step 2");
                                    ee.printStackTrace();
                                }

                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the gate opens and a toast is shown. The counts
                    // keep their previous values.
                    pdialog.dismiss();
                    data = "pass";
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                    Log.e("inside error response", "rchd error response");
                    Toast.makeText(getApplicationContext(),
                            "Network problem occurred", Toast.LENGTH_SHORT).show();

                }

            });
            // Queued on the app-wide Volley queue. Volley runs the listeners above on the main
            // thread, so they can touch views directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        } catch (Exception e) {
            pdialog.dismiss();
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
            data = "pass";
            LogUtils.d(String.valueOf(e));
        }
    }

    /**
     * Called from onCreate and again from every onResume. It rebinds views, disables the add
     * button and swipe refresh until a fetch succeeds, and rebuilds both dialogs, dismissing the
     * old ones first so none stay attached to the window.
     */
    public void init() {
        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        mReciever = new ConnectivityReceiver();
        add = (FloatingActionButton) findViewById(R.id.exp_add);
        leavecount_txt = (MyTextView) findViewById(R.id.leave_total_txt);
        leave_taken_txt = (MyTextView) findViewById(R.id.leave_taken_txt);
        add = (FloatingActionButton) findViewById(R.id.leave_add);
        // The button stays disabled until setupViewPager enables it after a "200" response.
        add.setEnabled(false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_leave_list);
        mSwipeRefreshLayout.setEnabled(false);

        if (pdialog != null) {
            pdialog.dismiss();
        }
        pdialog = new SweetAlertDialog(Leave_List.this, SweetAlertDialog.PROGRESS_TYPE);
        // Sets the colour of the loading dialog's progress bar.
        pdialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        if (no_internet != null) {
            no_internet.dismiss();
        }
        no_internet = new SweetAlertDialog(Leave_List.this, SweetAlertDialog.WARNING_TYPE);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        nointernet(isConnected);
    }

    /**
     * On reconnect, if OfflineDB is not running and the local location table has rows, the service
     * is started to handle them. The warning dialog is then replaced with a fresh one. On
     * disconnect, any loading dialog is closed and the offline warning is shown.
     */
    public void nointernet(boolean isConnected) {

        if (isConnected) {
            if (!isMyServiceRunning(OfflineDB.class)) {
                LogUtils.d("Connected to Internet");
                //to check database is empty or not
                if (db.getAllLocations().isEmpty()) {
                    LogUtils.d("DATABASE", "Empty");
                } else {
                    //Starting the background service to connected to internet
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
            // A fresh dialog drops the offline title and confirm text set on the old one.
            no_internet = new SweetAlertDialog(Leave_List.this, SweetAlertDialog.WARNING_TYPE);

        } else {
            if (pdialog != null) {
                // Closes the progress dialog when offline so the user is not left behind a loading
                // screen no request will finish.
                pdialog.dismiss();
                if (pdialog.isShowing()) {
                    pdialog.dismiss();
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
        super.onResume();
        // Rerunning init here resets views and dialogs on every return to the screen, so a new
        // fetch is needed to enable the add button again.
        init();
        // Registers this activity for connectivity callbacks, which arrive through
        // onNetworkConnectionChanged.
        AppController.getInstance().setConnectivityListener(this);
        if (dv.isNetworkAvailable(getApplicationContext())) {
            fetch_data();
        } else {
            // Offline: the gate opens at once, since no fetch will run to open it.
            data = "pass";
            if (no_internet != null) {
                no_internet.dismiss();
            }
            no_internet = new SweetAlertDialog(Leave_List.this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection")
                    .setConfirmText("OK").show();
        }
        if (!isMyServiceRunning(TrackerService.class)) {
            // Tracking restarts only when TrackerService is not running and the stored dashboard
            // status is exactly "Punched In".
            if (dv.getstatus_dashboard().equals("Punched In")) {
                tracking();
            }
        }

    }

    /**
     * Schedules TrackerService to start every 900000 ms (15 minutes) on the elapsed-realtime
     * clock, with the first run due now. The alarm does not wake the device. FLAG_UPDATE_CURRENT
     * with the same request code reuses one PendingIntent, so repeated calls replace the alarm
     * instead of adding another. send() also starts the service right away.
     */
    public void tracking() {
        AlarmManager alarmMgr;
        Intent intent = new Intent(getApplicationContext(), TrackerService.class);
        PendingIntent alarmIntent = PendingIntent.getService(getApplicationContext(), 14562,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(), 900000L,
                alarmIntent);
        LogUtils.d("Tracking started from Dash board");
        try {
            alarmIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Checks running services by class name, so it is true only if a service of that exact
        // class is listed.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDataPass(String data) {
        this.data = data;
    }
}
