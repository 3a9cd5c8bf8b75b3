/*
 * Shows an activity summary screen with four tabs (Pending, Today, This Week, This Month) and a
 * ViewPager whose pages come from a fragment adapter. Each onResume rebuilds the dialogs in init()
 * and calls fetch_data() if the network is available. fetch_data() posts device and organisation
 * identifiers to the activity-count endpoint, fills the three counters, and only then builds the
 * pager. The shared field data decides whether Up returns to MainActivity. It is set by fragments
 * through onDataPass and set to "pass" by request failures or missing network. Connectivity
 * callbacks start the offline sync service and swap the no-internet warning.
 */
package dalnevio.com.salesfokuz.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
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
import dalnevio.com.salesfokuz.adapter.PageAdapter_Activitylist;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.fragments.Activity_PendingList;
import dalnevio.com.salesfokuz.manager.AboutUs;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.receiver.ConnectivityReceiver;
import dalnevio.com.salesfokuz.services.OfflineDB;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;

public class Activity_Upcominglist extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, Activity_PendingList.OnDataPass_leadlist
{
    /**
     * Built with the application context in onCreate; it supplies the request identifiers, the
     * network check, the message count and the panic call.
     */
    Datavalues dv;
    DatabaseHandler db;
    /**
     * Holds the last successful response; it is overwritten by each new fetch.
     */
    JSONObject res;
    /**
     * pdialog is the blocking progress dialog for fetch_data. no_internet is the warning dialog,
     * which is replaced rather than reused once dismissed.
     */
    SweetAlertDialog pdialog,no_internet;
    ViewPager viewPager;
    TabLayout tabLayout;
    MyTextView activity_achieved,pending_activity,activity_total;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Only the exact value "pass" makes the Up button clear the task and open MainActivity; the
     * default "no pass" and any other string leave Up to the superclass.
     */
    String data = "no pass";
    MenuItem item;
    ImageView img;
    MyTextView tv;
    /**
     * Shared between alertdialog() and its confirm listener so that Dismiss can cancel the
     * countdown before it fires the panic alert.
     */
    CountDownTimer timer;
    /**
     * Kept so setupViewPager can remove the previous listener before adding a new one.
     */
    TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The tabs are added here, but no adapter is attached until a fetch succeeds.
        setContentView(R.layout.activity__upcominglist);
        SpannableString s = new SpannableString("Activities");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(s);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // Both helpers take the application context, so they do not hold a reference to this
        // activity.
        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        viewPager = (ViewPager) findViewById(R.id.viewpager_activity);
        tabLayout = (TabLayout) findViewById(R.id.tabs_activity);
        // Tab order fixes the page index passed to the adapter: 0 is Pending, 1 is Today, 2 is
        // This Week and 3 is This Month.
        tabLayout.addTab(tabLayout.newTab().setText("Pending"));
        tabLayout.addTab(tabLayout.newTab().setText("Today"));
        tabLayout.addTab(tabLayout.newTab().setText("This Week"));
        tabLayout.addTab(tabLayout.newTab().setText("This Month"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * Called at the start of every onResume, before fetch_data needs pdialog. Any dialog left from
     * the previous resume is dismissed and replaced, so the old instances do not stay attached on
     * screen.
     */
    public void init()
    {
        activity_achieved=(MyTextView)findViewById(R.id.activity_taken_txt);
        pending_activity=(MyTextView)findViewById(R.id.pending_activity_activitycount);
        activity_total=(MyTextView)findViewById(R.id.activity_total_txt);
        if (pdialog != null) {
            pdialog.dismiss();
        }
        pdialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pdialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        if(no_internet!=null) {
            no_internet.dismiss();
        }
        no_internet=new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE);
    }

    private void setupViewPager()
    {
        // The page count is taken from the tab count, which is four after onCreate. The activity
        // itself is passed in, which lets fragments reach it, for example through onDataPass.
        final PageAdapter_Activitylist adapter = new PageAdapter_Activitylist(getSupportFragmentManager(), tabLayout.getTabCount(),this);
        viewPager.setAdapter(adapter);
        // Rebuilding the adapter would otherwise reset the pager to page 0. This keeps whichever
        // tab the user had selected before the refresh.
        viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
        // With four pages, a limit of 3 keeps every page alive whichever one is visible, so
        // switching tabs does not recreate fragments.
        viewPager.setOffscreenPageLimit(3);
        // Without this removal, every refresh would add one more pager-to-tab listener.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Tab-to-pager sync; the page-change listener above handles the opposite
                // direction, pager to tab.
                viewPager.setCurrentItem(tab.getPosition());
                LogUtils.d("tab position",String.valueOf(tab.getPosition()));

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
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);

        item = menu.findItem(R.id.msg);

        // Replaces the plain message icon with a custom layout so a count badge can sit over it.
        MenuItemCompat.setActionView(item, R.layout.notification_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(item);

        img=(ImageView)notifCount.findViewById(R.id.image_view);
        tv=(MyTextView)notifCount.findViewById(R.id.actionbar_notifcation_textview);
        LogUtils.d("count",new Datavalues(getApplicationContext()).get_set_msg_count());
        // The stored message count must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException otherwise. This runs after tv is assigned, so updateHotCount can
        // draw the badge.
        updateHotCount(Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count()));
        LogUtils.d("i am here0");
        // Taps on the custom action view do not reach onOptionsItemSelected, so the badge needs
        // its own click listener to open the messages screen.
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent=new Intent(getApplicationContext(),Messages_notifications.class);
                    startActivity(intent);
            }
        });


        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // When data is not "pass", Up falls through to super.onOptionsItemSelected at the end of
        // the method.
        if (id == android.R.id.home) {
            if (data.equals("pass")) {
                Intent mn = new Intent(getApplicationContext(), MainActivity.class);
                // NEW_TASK together with CLEAR_TASK discards the current back stack, so
                // MainActivity becomes the only screen.
                mn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mn);
                finish();
            }

        }
        if (id == R.id.ratethisapp) {
            RateThisApp.showRateDialog(Activity_Upcominglist.this);
        }
        if(id == R.id.panicbell)
        {
            alertdialog();
        }
        if(id == R.id.msg)
        {
            Intent mn = new Intent(getApplicationContext(), Messages_notifications.class);
            startActivity(mn);
        }
        if(id == R.id.aboutus)
        {
            AboutUs about_us=new AboutUs(Activity_Upcominglist.this);
            about_us.getAlert();
        }
        return super.onOptionsItemSelected(item);
    }

    private void fetch_data()
    {
        // The dialog is non-cancelable until the success or error listener dismisses it.
        pdialog.setTitleText("Loading...");
        pdialog.show();
        pdialog.setCancelable(false);
        JSONObject j=new JSONObject();
        try
        {
            // The request body carries device id, organisation code, hash value and current
            // date-time, all read from Datavalues and DateUtils at call time.
            j.put("device_unique_id",dv.getunique_id());
            j.put("org_code",dv.getorg_id());
            j.put("hashvalue", dv.gethash());
            j.put("datetime",new DateUtils().CurrentDateTime());
            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().activity_count);
            // The request is a POST to base_url plus activity_count. The listeners run on the main
            // thread after AppController queues it, so they may touch views directly.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    new ApiUrl().base_url + new ApiUrl().activity_count, j,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            pdialog.dismiss();
                            LogUtils.d("JSON OBJECT RESPONSE", response.toString());
                            res = response;
                            // Swipe-to-refresh is re-enabled in every exit path of both listeners,
                            // so the user can always retry.
                            mSwipeRefreshLayout.setEnabled(true);
                            if (!res.toString().equals("") || !res.toString().equals("null"))
                            {
                                try
                                {
                                    Object response_code = res.getString("response_code");
                                    LogUtils.d("RESONSE CODE::",(String) response_code);
                                    String status = (String) response_code;
                                    // c starts at 65535 and becomes 0 only when the status hash
                                    // matches and status equals "200". Every other code, for
                                    // example "401", keeps 65535 and reaches the default branch.
                                    char c = 65535;
                                    switch (status.hashCode())
                                    {
                                        case 49586:
                                            if (status.equals("200"))
                                                c = 0;
                                            break;
                                    }
                                    switch (c)
                                    {
                                        case 0:
                                            mSwipeRefreshLayout.setRefreshing(false);
                                            // getString throws JSONException if any of the three
                                            // keys is absent. The catch below then stops the
                                            // spinner without touching the pager.
                                            String completed_activity=res.getString("completed_activity");
                                            activity_achieved.setText(completed_activity);
                                            String total_activity=res.getString("total_activity");
                                            activity_total.setText(total_activity);
                                            String pending_activity_no=res.getString("pending_activity");
                                            // A pending_activity of "5" is shown as "You have 5
                                            // pending activity".
                                            pending_activity.setText("You have "+pending_activity_no+" pending activity");
                                            // The pager and its tab listener are built only after
                                            // a "200" response, so a failed or non-200 fetch
                                            // leaves the tabs without pages. Each successful fetch
                                            // creates a new adapter and replaces the page-change
                                            // listener.
                                            setupViewPager();
                                            break;
                                        default:
                                            // A non-200 code only stops the spinner; the counters
                                            // keep their previous text.
                                            mSwipeRefreshLayout.setRefreshing(false);
                                            mSwipeRefreshLayout.setEnabled(true);
                                            LogUtils.d("Step 1");
                                            break;
                                    }
                                }
                                catch (Exception e)
                                {
                                    // This also catches a missing response_code or a
                                    // ClassCastException from the cast above.
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    mSwipeRefreshLayout.setEnabled(true);
                                    LogUtils.d("Step 2");
                                    e.printStackTrace();
                                }

                            }
                            else
                            {
                                LogUtils.d("Step 3");
                                mSwipeRefreshLayout.setRefreshing(false);
                                mSwipeRefreshLayout.setEnabled(true);
                            }

                        }
                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    pdialog.dismiss();
                    // A failed request sets data to "pass", so Up will then go to MainActivity.
                    data="pass";
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                    Toast.makeText(getApplicationContext(),"Network Problem occurred", Toast.LENGTH_SHORT).show();
                }
            });
            // Requests run through the application-wide Volley queue, so a rotation or exit does
            // not cancel them here.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
        catch (Exception e)
        {
            pdialog.dismiss();
            data="pass";
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
            LogUtils.d(String.valueOf(e));
        }
    }

    /**
     * Can be called from any thread because the view update is posted to the UI thread. It returns
     * at once until onCreateOptionsMenu has assigned tv.
     */
    public void updateHotCount(final int new_hot_number)
    {
        LogUtils.d("i am here1",String.valueOf(new_hot_number));
        if (tv == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A count of 0 hides the badge, 12 shows "9+", and 4 shows "4". Any other value,
                // including a negative number, is shown as is.
                if (new_hot_number == 0) {
                    tv.setVisibility(View.INVISIBLE);
                    LogUtils.d("i am here2",String.valueOf(new_hot_number));
                }
                else if(new_hot_number>9)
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
        });
    }

    public  void alertdialog()
    {
        // The dialog is final so the countdown callbacks can update and close it.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert!")
                .setConfirmText("Dismiss").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        timer.cancel();
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
        pDialog.show();
        // The countdown runs 3000 ms with a tick every 1000 ms. Each tick shows whole seconds
        // left, so 2400 ms shows "00:2".
        timer= new CountDownTimer(3000, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
                pDialog.setContentText("Alert have been send in "+"00:"+millisUntilFinished / 1000);
            }
            // The panic alert is sent only when the countdown finishes. Pressing Dismiss earlier
            // cancels the timer, so onFinish never runs.
            public void onFinish()
            {
                try {
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismissWithAnimation();
            }
        }.start();
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        nointernet(isConnected);
    }


    public void nointernet(boolean isConnected)
    {
        if (isConnected)
        {
            // The service is not started again while it is running. It is also not started when
            // there are no stored locations to upload.
            if(!isMyServiceRunning(OfflineDB.class))
            {
                LogUtils.d("Connected to Internet");
                if(db.getAllLocations().isEmpty()){
                    LogUtils.d("DATABASE","Empty");
                }
                else
                {
                    startService(new Intent(getBaseContext(), OfflineDB.class));
                }
            }
            else
            {
                LogUtils.d("Service already running");
            }

            // A connection turns off any warning on screen. A new instance is created so the next
            // disconnect can show a fresh warning.
            if(no_internet!=null && no_internet.isShowing())
            {
                no_internet.dismiss();
            }
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);

        }
        else
        {
            if(pdialog!=null)
            {
                // The progress dialog is closed so the missing network does not leave a
                // non-cancelable spinner blocking the screen.
                pdialog.dismiss();
                if(pdialog.isShowing()){
                    pdialog.dismiss();
                }
            }
            if(no_internet!=null) {
                no_internet.dismiss();
                // The warning is configured and shown on the dialog created in init, or on the one
                // made at the last reconnect.
                no_internet.setTitleText("No Internet Connection")
                        .setConfirmText("OK")
                        .show();
            }
        }
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Lists running services, with Integer.MAX_VALUE as the limit so none are left out. It
        // then matches by fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        Intent mn = new Intent(getApplicationContext(), MainActivity.class);
        mn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mn);
        finish();
    }

    @Override
    public void onDataPass(String send_data) {
        data=send_data;
    }
    @Override
    protected void onResume()
    {
        // The swipe layout has to be looked up before fetch_data, because both request listeners
        // use it.
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout_activity_list);
        init();
        // Registers this activity for connectivity changes on every resume. Each later callback
        // then runs nointernet.
        AppController.getInstance().setConnectivityListener(this);
        if(dv.isNetworkAvailable(this))
        {
            fetch_data();

        }
        else
        {
            // Offline on entry, so Up will go back to MainActivity and the pager stays unbuilt.
            data="pass";
            if(no_internet!=null) {
                no_internet.dismiss();
            }
            no_internet=new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection")
                    .setConfirmText("OK")
                    .show();
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.Rejected, R.color.Approved);
        // A pull-to-refresh repeats the network check and fetch. A successful fetch also rebuilds
        // the pager through setupViewPager.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                if(dv.isNetworkAvailable(Activity_Upcominglist.this))
                {
                    fetch_data();
                }
                else
                {
                    mSwipeRefreshLayout.setRefreshing(false);
                    data="pass";
                    if(no_internet!=null) {
                        no_internet.dismiss();
                    }
                    no_internet=new SweetAlertDialog(Activity_Upcominglist.this,SweetAlertDialog.WARNING_TYPE);
                    no_internet.setTitleText("No Internet Connection")
                            .setConfirmText("OK")
                            .show();
                }
            }
        });
        // super.onResume runs last, after the dialogs, listeners and first fetch are set up.
        super.onResume();
    }

}
