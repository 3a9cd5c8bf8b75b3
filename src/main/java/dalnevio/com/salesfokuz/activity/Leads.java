/*
 * Shows a lead screen with four tabs (scheduled, completed and failed leads, plus activity) under
 * a header of activity counts that come from a server. Each onResume calls init to rebuild the
 * views and dialogs, then fetch_data posts the device and organisation details. A "200" response
 * fills the counts, reveals the action menu and builds the view pager at the tab index that came
 * with the launching intent. The data field works as a shared flag: any failed load, or the lead
 * list fragment through onDataPass, can set it to "pass". Back and Up then clear the task and
 * return to MainActivity. Connectivity callbacks start the offline sync service when stored
 * locations exist, and toggle a no-internet warning.
 */
package dalnevio.com.salesfokuz.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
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
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.fragments.Lead_list;
import dalnevio.com.salesfokuz.manager.AboutUs;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.receiver.ConnectivityReceiver;
import dalnevio.com.salesfokuz.services.OfflineDB;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;
import dalnevio.com.salesfokuz.viewpage_adapter.PageAdapter_leadlist;

/**
 * Receives network changes once onResume registers it with AppController, and string values from
 * the lead list fragment.
 */
public class Leads extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, Lead_list.OnDataPass_leadlist {

    MyTextView pending_activity, lead_achieved, lead_total;
    ViewPager viewPager;
    ImageView img;
    DatabaseHandler db;
    RelativeLayout relative_main;
    TabLayout tabLayout;
    /**
     * Tab index, parsed from the launch bundle and then updated on each tab selection. lead_search
     * passes it on to the filter screen.
     */
    int position;
    Intent inc;
    MenuItem item;
    MyTextView tv;
    FloatingActionButton add, search_lead;
    FloatingActionMenu fab;
    Datavalues dv;
    /**
     * Last server response, overwritten by each successful request.
     */
    JSONObject res;
    /**
     * Navigation flag: stays "no pass" until a failed fetch, no network or the fragment sets
     * "pass". Back and Up act only when it equals "pass".
     */
    String data = "no pass";
    /**
     * Panic countdown. It is kept in a field so the dialog's dismiss button can cancel it before
     * the alert goes out.
     */
    CountDownTimer timer;
    /**
     * Progress dialog for fetch_data and the reusable no-internet warning. Both are replaced,
     * after dismissing the old one, whenever they are rebuilt.
     */
    SweetAlertDialog pdialog, no_internet;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private long mLastClickTime = 0;
    /**
     * Held so setupViewPager can detach the previous listener before adding a new one, because
     * every successful fetch rebuilds the pager.
     */
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_list);

        //for calligraphy
        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Lead");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (actionBar != null) {
            // Set the action bar back button to look like an up button
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        inc = getIntent();
        Bundle bd = inc.getBundleExtra("lead");
        // Precondition: the intent must carry a "lead" bundle whose "position" is an integer
        // string such as "2". Without the bundle the lookup fails, and a non-numeric value throws
        // NumberFormatException.
        position = Integer.parseInt(bd.getString("position"));
        //set the position of selected page

        //for tabs
        LogUtils.d("Leeds POSITION", String.valueOf(position));
        viewPager = (ViewPager) findViewById(R.id.viewpager_lead);
        tabLayout = (TabLayout) findViewById(R.id.tabs_lead);
        // The order of addTab defines indexes 0 to 3, and position is matched against these, e.g.
        // 1 opens "Completed Leads". No adapter is attached here; setupViewPager does that after a
        // successful fetch.
        tabLayout.addTab(tabLayout.newTab().setText("Scheduled Leads"));
        tabLayout.addTab(tabLayout.newTab().setText("Completed Leads"));
        tabLayout.addTab(tabLayout.newTab().setText("Failed Leads"));
        tabLayout.addTab(tabLayout.newTab().setText("Activity"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * Opens the filter screen with the same "lead" bundle shape this activity reads, carrying the
     * current tab index and a fixed "scheduled" tab value.
     */
    public void lead_search(View v) {
        Intent inc = new Intent(getApplicationContext(), Lead_Filtering.class);
        Bundle bd = new Bundle();
        bd.putString("position", String.valueOf(position));
        bd.putString("tab", "scheduled");
        inc.putExtra("lead", bd);
        startActivity(inc);
    }

    public void lead_add(View v) {
        startActivity(new Intent(getApplicationContext(), Add_Lead.class));
    }

    /**
     * Runs on every resume, so views are looked up again and the dv and db helpers are recreated.
     * The action menu stays hidden and pull-to-refresh stays disabled until a fetch completes.
     */
    public void init() {
        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        relative_main = (RelativeLayout) findViewById(R.id.relative_main_leadlist);
        lead_achieved = (MyTextView) findViewById(R.id.lead_taken_txt);
        pending_activity = (MyTextView) findViewById(R.id.pending_activity_count);
        lead_total = (MyTextView) findViewById(R.id.lead_total_txt);

        //for fab
        fab = (FloatingActionMenu) findViewById(R.id.menu_red_leadorg);
        add = (FloatingActionButton) findViewById(R.id.lead_add);
        search_lead = (FloatingActionButton) findViewById(R.id.lead_search);
        fab.setVisibility(View.GONE);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_leads_list);
        mSwipeRefreshLayout.setEnabled(false);


        // Dismiss any dialog from an earlier resume before replacing the reference, so no earlier
        // dialog is left on screen with nothing pointing to it.
        if (pdialog != null) {
            pdialog.dismiss();
        }
        pdialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pdialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));

        if (no_internet != null) {
            no_internet.dismiss();
        }
        no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
    }

    /**
     * A fresh adapter is built with the tab count (four) and this activity, then the pager is
     * moved to the stored position.
     */
    private void setupViewPager() {
        //setting views to tabs
        final PageAdapter_leadlist adapter = new PageAdapter_leadlist
                (getSupportFragmentManager(), tabLayout.getTabCount(), Leads.this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        // An offscreen limit of 3 with four pages keeps every fragment alive while swiping.
        viewPager.setOffscreenPageLimit(3); //to load all the fragments
        // Without this removal, each repeated fetch would stack one more page-change listener onto
        // the pager.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                LogUtils.d("tab position", String.valueOf(tab.getPosition()));
                // Remember the chosen tab so the filter screen and later rebuilds open on it.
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
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does nothing until data is "pass". Then it restarts
        // MainActivity in a cleared task and finishes this screen.
        if (data.equals("pass")) {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Swaps the message item's icon for a custom layout so a badge count can sit over it.
        item = menu.findItem(R.id.msg);
        MenuItemCompat.setActionView(item, R.layout.notification_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(item);
        img = (ImageView) notifCount.findViewById(R.id.image_view);
        tv = (MyTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
        Datavalues dt = new Datavalues(getApplicationContext());
        LogUtils.d("count", dt.get_set_msg_count());
        // The stored message count must be an integer string; a non-numeric value throws
        // NumberFormatException here.
        updateHotCount(Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count()));
        LogUtils.d("i am here0");
        // The custom action view consumes clicks, so the message screen is opened here as well as
        // in onOptionsItemSelected.
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(i);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Up follows the same rule as Back: it navigates only when data is "pass". super is
            // still called for every item at the end.
            if (data.equals("pass")) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        } else if (id == R.id.ratethisapp) {
            RateThisApp.showRateDialog(Leads.this);
        } else if (id == R.id.panicbell) {
            alertdialog();
        } else if (id == R.id.msg) {
            Intent i = new Intent(getApplicationContext(), Messages_notifications.class);
            startActivity(i);
        } else if (id == R.id.aboutus) {
            AboutUs about = new AboutUs(this);
            about.getAlert();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a panic dialog and counts down three seconds before sending. Pressing "Dismiss"
     * cancels the timer, so the alert is never sent.
     */
    public void alertdialog() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).setTitleText("Panic Alert!")
                .setConfirmText("Dismiss").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        timer.cancel();
                        sDialog.dismissWithAnimation();
                    }
                });
        pDialog.show();
        timer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Seconds come from integer division, e.g. 2500 ms left gives "00:2".
                pDialog.setContentText("Alert have been send in 00:" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                try {
                    // After the countdown ends without cancellation, dv.panic_alert sends the
                    // alert. A JSONException from it is only printed, and the dialog still closes.
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismissWithAnimation();
            }
        }.start();
    }

    /**
     * Returns early while tv is null, i.e. before the options menu has been inflated.
     */
    public void updateHotCount(final int new_hot_number) {
        LogUtils.d("i am here1", String.valueOf(new_hot_number));
        if (tv == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Badge rules: 0 hides it, above 9 shows "9+" (e.g. 12 gives "9+"), and any other
                // value is shown as is, e.g. 4 gives "4".
                if (new_hot_number == 0) {
                    tv.setVisibility(View.INVISIBLE);
                    LogUtils.d("i am here2", String.valueOf(new_hot_number));
                } else {
                    if (new_hot_number > 9) {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText("9+");
                        LogUtils.d("i am here3", String.valueOf(new_hot_number));
                    } else {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(Integer.toString(new_hot_number));
                        LogUtils.d("i am here3", String.valueOf(new_hot_number));
                    }
                }
            }
        });
    }

    /**
     * Posts device id, organisation code, hash and current date-time to the activity count
     * endpoint through the shared Volley queue. The progress dialog stays up and cannot be
     * cancelled until a response or error arrives.
     */
    public void fetch_data() {
        pdialog.setTitleText("Loading...");
        pdialog.show();
        pdialog.setCancelable(false);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("device_unique_id", dv.getunique_id());
            jsonBody.put("org_code", dv.getorg_id());
            jsonBody.put("hashvalue", dv.gethash());
            jsonBody.put("datetime", new DateUtils().CurrentDateTime());
            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().activity_count);
            JsonObjectRequest jsonReq_firsttime = new JsonObjectRequest(Request
                    .Method.POST, new ApiUrl().base_url + new ApiUrl().activity_count, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pdialog.dismiss();
                            LogUtils.d("JSON OBJECT RESPONSE", response.toString());
                            res = response;
                            // Pull-to-refresh becomes usable only once a response comes back, so
                            // it cannot start a second request during the first load.
                            mSwipeRefreshLayout.setEnabled(true);

                            if (!(res.toString().equals("")) || !(res.toString().equals("null"))) {
                                Log.e("Json value.....", "lll " + res.toString());
                                try {
                                    // getString throws JSONException when the key is missing. The
                                    // catch below then treats the response as a failure and sets
                                    // "pass".
                                    String response_code = res.getString("response_code");

                                    LogUtils.d("RESONSE CODE::", response_code);

                                    switch (response_code) {
                                        // Only code "200" populates the header counts and builds
                                        // the tabs. Any other code leaves the pager without an
                                        // adapter and allows leaving through Back or Up.
                                        case "200":
                                            mSwipeRefreshLayout.setRefreshing(false);


                                            lead_achieved.setText(res.getString("completed_activity"));
                                            lead_total.setText(res.getString("total_activity"));

                                            String pending_activity_count = res.getString("pending_activity");
                                            pending_activity.setText("You have " + pending_activity_count + " pending activity");
                                            fab.setVisibility(View.VISIBLE);
                                            // The pager is rebuilt on every successful load,
                                            // including pull-to-refresh, so the fragments reload
                                            // with the fresh counts.
                                            setupViewPager();

                                            break;
                                        default:
                                            data = "pass";
                                            mSwipeRefreshLayout.setRefreshing(false);
                                            mSwipeRefreshLayout.setEnabled(true);
                                            LogUtils.d("Step 1");
                                            break;
                                    }
                                } catch (Exception e) {
                                    data = "pass";
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    mSwipeRefreshLayout.setEnabled(true);
                                    LogUtils.d("Step 2");
                                    e.printStackTrace();
                                }
                            } else {
                                LogUtils.d("Step 3");
                                mSwipeRefreshLayout.setRefreshing(false);
                                mSwipeRefreshLayout.setEnabled(true);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Network or server errors dismiss the progress dialog, enable leaving the
                    // screen, re-enable refresh and show a short toast.
                    pdialog.dismiss();
                    data = "pass";
                    VolleyLog.d("error", "Error: " + error.getMessage());

                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);

                    Log.e("inside error response", "rchd error response");

                    Toast.makeText(getApplicationContext(), "Network Problem occurred",
                            Toast.LENGTH_SHORT).show();

                }
            });


            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonReq_firsttime);
        } catch (Exception e) {
            // Covers failures while building the request body or request. It resets the UI the
            // same way the error listener does.
            pdialog.dismiss();
            data = "pass";
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
            LogUtils.d(String.valueOf(e));
        }
    }

    //broadcast reciever for checking the network connection
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Called by the connectivity receiver after onResume has registered this activity with
        // AppController.
        nointernet(isConnected);
    }

    /**
     * When connected, starts OfflineDB only if it is not already running and the local database
     * holds stored locations. It then closes any warning and prepares a fresh dialog. When
     * disconnected, it closes the progress dialog and shows the no-internet warning.
     */
    public void nointernet(boolean isConnected) {
        if (isConnected) {
            if (!isMyServiceRunning(OfflineDB.class)) {
                LogUtils.d("Connected to Internet");
                //starting the OfflineDB service
                if (db.getAllLocations().isEmpty()) {//check DB is empty or not,if its empty,it wont run service
                    LogUtils.d("DATABASE", "Empty");
                } else {
                    startService(new Intent(getBaseContext(), OfflineDB.class));
                }
            } else {
                LogUtils.d("Service already running");
            }
            if (no_internet != null && no_internet.isShowing()) {
                no_internet.dismiss();
            }
            // A new dialog object is made so the next disconnection starts from an unused warning
            // rather than one already shown and dismissed.
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        } else {
            if (pdialog != null) {
                pdialog.dismiss();
                if (pdialog.isShowing()) {
                    pdialog.dismiss();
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
        super.onResume();
        // init must run first, because the refresh listener, fetch_data and the tracking check all
        // use dv, the dialogs and the views it sets up.
        init();

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_leads_list);
        mSwipeRefreshLayout.setEnabled(false);

        // Configure the refreshing colors
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.Rejected,
                R.color.Approved);

        // Pull-to-refresh refetches only with a network. Without one it stops the spinner, allows
        // leaving the screen and shows the warning.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (dv.isNetworkAvailable(Leads.this)) {
                    fetch_data();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    data = "pass";
                    if (no_internet != null) {
                        no_internet.dismiss();
                    }
                    no_internet = new SweetAlertDialog(Leads.this, SweetAlertDialog.WARNING_TYPE);
                    no_internet.setTitleText("No Internet Connection").setConfirmText("OK").show();
                }
            }
        });

        AppController.getInstance().setConnectivityListener(this);

        // Close the floating menu if it was left open when the user navigated away.
        if (fab.isOpened()) {
            fab.close(true);
        }
        LogUtils.d("Onresume");

        //fetch_data
        if (dv.isNetworkAvailable(Leads.this)) {
            fetch_data();
        } else {
            data = "pass";
            if (no_internet != null) {
                no_internet.dismiss();
            }
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection").setConfirmText("OK").show();
        }

        //tracking
        if (!isMyServiceRunning(TrackerService.class)) {
            if (dv.getstatus_dashboard().equals("Punched In")) {
                tracking();
            }
        }
    }

    //check the service is running or not
    private boolean isMyServiceRunning(Class<?> serviceclass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceclass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    //method for starting tracking..
    public void tracking() {
        Intent i = new Intent(getApplicationContext(), TrackerService.class);
        // A fixed request code with FLAG_UPDATE_CURRENT gives the same PendingIntent on each call,
        // so a later setRepeating replaces the earlier alarm instead of adding another.
        PendingIntent pi = PendingIntent.getService(getApplicationContext(), 14562, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE); // 15 min=900000
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 900000, pi);
        LogUtils.d("Tracking started from Dash board");
        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataPass(String datapass) {
        //value passed from the lead list fragment
        data = datapass;
    }
}
