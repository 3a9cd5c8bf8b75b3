/*
 * Shows an expense screen with Pending, Approved and Rejected tabs and a running expense total
 * fetched from the server. On every resume, init rebuilds the helpers and dialogs, then fetch_data
 * posts the device credentials; on a "200" reply it writes the total and only then builds the
 * pager and enables the add button. The data string is shared state: it starts as " no pass",
 * becomes "pass" once a fetch finishes, fails or is skipped offline, and can be overwritten by the
 * pending-expenses fragment through onDataPass. Back navigation, home navigation and
 * swipe-to-refresh act only while it equals "pass". Connectivity changes arrive through
 * onNetworkConnectionChanged, which may start the offline sync service or show a warning dialog.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.fragments.Expense_pending;
import dalnevio.com.salesfokuz.manager.AboutUs;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.receiver.ConnectivityReceiver;
import dalnevio.com.salesfokuz.services.OfflineDB;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;
import dalnevio.com.salesfokuz.viewpage_adapter.PagerAdapter;

/**
 * Implements the connectivity listener so AppController can report network changes to this screen,
 * and the fragment callback so Expense_pending can overwrite data.
 */
public class Expense_list extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, Expense_pending.OnDataPass_explist {

    TabLayout tabLayout;
    DatabaseHandler db;
    Datavalues dv;
    MyTextView exp_total;
    /**
     * False until setupViewPager has attached an adapter; onCreate resets it.
     */
    boolean pagerReady;
    FloatingActionButton add;
    /**
     * Tab index taken first from the launching intent, then updated on each tab selection, and
     * handed on to Add_Expense under the same "postion" key.
     */
    int position;
    ViewPager viewPager;
    MyTextView currency_type, tv;
    SweetAlertDialog pdialog, no_internet;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Navigation gate: only the exact value "pass" lets back, home and swipe refresh proceed, so
     * the initial " no pass" blocks them until the first fetch resolves.
     */
    String data=" no pass";
    CountDownTimer timer;
    ConnectivityReceiver mReciever;
    /**
     * Last response body received by fetch_data, kept after onResponse returns.
     */
    JSONObject res;
    MenuItem menuitem;
    ImageView img;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_list);
        /*Use custom action bar font*/
        SpannableString s = new SpannableString("Expense");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle(s);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
        pagerReady=false;
        // getExtras() must be non-null, so this activity has to be started with extras; if the
        // "postion" key is absent, getInt yields 0, the Pending tab.
        position=getIntent().getExtras().getInt("postion");
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_exp_list);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,R.color.Rejected,R.color.Approved);
        // The listener reads dv, which init creates during onResume; onResume always runs before
        // the user can pull.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(dv.isNetworkAvailable(Expense_list.this)) {
                    // While a fetch is still pending, data is not "pass", so a second pull does
                    // not start a duplicate request.
                    if(data.equals("pass")){
                        mSwipeRefreshLayout.setEnabled(true);
                        fetch_data();
                    }

                    LogUtils.d("net available");
                } else{
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Being offline counts as resolved, so the user can still leave the screen.
                    data="pass";
                    if (no_internet != null) {
                        no_internet.dismiss();
                    }
                    no_internet = new SweetAlertDialog(Expense_list.this, SweetAlertDialog.WARNING_TYPE);
                    no_internet.setTitleText("No Internet Connection")
                            .setConfirmText("OK")
                            .show();
                    LogUtils.d("no net");
                }
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager_exp);
        tabLayout = (TabLayout) findViewById(R.id.tabs_exp);
        // Tabs are added in this order and setupViewPager sizes the adapter from the tab count, so
        // indexes 0 to 2 map to Pending, Approved and Rejected.
        tabLayout.addTab(tabLayout.newTab().setText("Pending"));
        tabLayout.addTab(tabLayout.newTab().setText("Approved"));
        tabLayout.addTab(tabLayout.newTab().setText("Rejected"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * Called on every onResume: recreates the helpers, shows the currency prefix, and locks the
     * add button and swipe refresh until a fetch result arrives. Old dialogs are dismissed before
     * their references are replaced, so no shown window is left without a handle.
     */
    public void init() {
        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        mReciever = new ConnectivityReceiver();
        LogUtils.d("POSITION",String.valueOf(position));
        exp_total = (MyTextView) findViewById(R.id.exp_total_txt);
        add = (FloatingActionButton) findViewById(R.id.exp_add);
        currency_type = (MyTextView) findViewById(R.id.expense_currency);
        currency_type.setText(dv.getcurrency() + " ");
        add.setEnabled(false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_exp_list);
        mSwipeRefreshLayout.setEnabled(false);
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
     * Runs after each successful fetch, attaching a fresh adapter and restoring the saved tab. The
     * page-change listener keeps the tab strip in step with swipes, while the tab listener moves
     * the pager and records position for the add button.
     */
    private void setupViewPager() {
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        // A limit of 2 keeps both neighbouring pages alive, so with three tabs every fragment
        // stays loaded.
        viewPager.setOffscreenPageLimit(2);
        if (!pagerReady) {
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                    LogUtils.d("tab position",String.valueOf(tab.getPosition()));
                    position=tab.getPosition();
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
            });
        }
        add.setVisibility(View.VISIBLE);
        add.setEnabled(true);
        pagerReady = true;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        nointernet(isConnected);
    }

    /**
     * On reconnect, starts OfflineDB only when it is not already running and the local location
     * table holds rows, then swaps in a fresh, unshown warning dialog. On loss, it closes the
     * progress dialog and re-shows the warning with its title set.
     */
    public void nointernet(boolean isConnected) {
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
            if (no_internet != null && no_internet.isShowing()) {
                no_internet.dismiss();
            }
            // A new dialog is created here so the next disconnect starts from a dialog with
            // default content, which the else branch then titles and shows.
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);

        } else {
            LogUtils.d("exp list");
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
     * Replaces the msg item's view with a custom badge layout, and a tap on it opens
     * Messages_notifications. The stored count is a string parsed with Integer.parseInt, so a
     * non-numeric value throws NumberFormatException here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menuitem = menu.findItem(R.id.msg);

        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        RelativeLayout not_count = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        img = (ImageView) not_count.findViewById(R.id.image_view);
        tv = (MyTextView) not_count.findViewById(R.id.actionbar_notifcation_textview);

        LogUtils.d("count", new Datavalues(getApplicationContext()).get_set_msg_count());
        int count = Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count());
        updateHotCount(count);
        LogUtils.d("i am here0");
        not_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(i);
            }
        });

        return true;
    }


    /**
     * Returns early if the menu has not been built yet, because tv is only set in
     * onCreateOptionsMenu. A count of 0 hides the badge and anything above 9 shows "9+", so 12
     * gives "9+". Any other value shows the number itself, negatives included.
     */
    public void updateHotCount(final int new_hot_number) {

        LogUtils.d("i am here1", String.valueOf(new_hot_number));
        if (tv == null) return;
        // Posts the change to the UI thread so that callers on other threads can update the badge.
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
        // Home leaves only once data is "pass", starting MainActivity on a cleared task so this
        // screen is not kept behind it.
        if (id == android.R.id.home) {
            if(data.equals("pass")){
                Intent in = new Intent(getApplicationContext(), MainActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                finish();
            }
        }
        if (id == R.id.ratethisapp) {
            RateThisApp.showRateDialog(this);
        }
        if (id == R.id.panicbell) {
            alertdialog();
        }
        // Opening messages from the menu also finishes this activity.
        if (id == R.id.msg) {
            startActivity(new Intent(getApplicationContext(), Messages_notifications.class));
            finish();
        }
        if (id == R.id.aboutus) {
            AboutUs abt = new AboutUs(this);
            abt.getAlert();
        }

        // Always delegates to the superclass, even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a three-second countdown before sending the panic alert, and pressing Dismiss cancels
     * the timer so onFinish never calls dv.panic_alert. timer is assigned after show, but the
     * confirm button can only be pressed after this method returns, so the field is set by then.
     */
    public void alertdialog() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        timer.cancel();
                        sDialog.dismissWithAnimation();
                    }
                });
        pDialog.show();
        timer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left: with 2400 ms remaining the text reads "00:2".
                pDialog.setContentText("Alert will be sent in 00:" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                try {
                    // A JSONException from sending the alert is printed, and the dialog still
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


    @Override
    public void onBackPressed() {

        // Back is ignored until data is "pass"; after that it routes to MainActivity on a cleared
        // task instead of the normal back stack.
        if(data.equals("pass")){
            Intent in = new Intent(getApplicationContext(), MainActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
            finish();
        }
    }

    /**
     * Shows a non-cancellable progress dialog and posts the device id, org code, hash, timestamp
     * and current date-time to the expense count endpoint through the shared Volley queue. The
     * reply is handled asynchronously. Every outcome closes the dialog, stops the refresh spinner
     * and sets data to "pass": success, a code other than "200", a parse failure, a network error,
     * or an exception while building the request.
     */
    public void fetch_data() {
        pdialog.setTitleText("Loading...");
        pdialog.show();
        pdialog.setCancelable(false);

        JSONObject object = new JSONObject();
        try {
            object.put("device_unique_id", dv.getunique_id());
            object.put("org_code", dv.getorg_id());
            object.put("hashvalue", dv.gethash());
            object.put("timestamp", new DateUtils().getTimeStapp());
            object.put("datetime", new DateUtils().CurrentDateTime());
            System.out.println("SEND VALUE:::" + object);
            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().expense_count);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().expense_count, object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    pdialog.dismiss();


                    LogUtils.d("JSON OBJECT RESPONSE", response.toString());
                    res = response;
                    mSwipeRefreshLayout.setEnabled(true);
                    // Set before the body is parsed, so even a malformed reply unlocks navigation.
                    data = "pass";
                    if (res.toString().equals("") && res.toString().equals("null")) {
                        LogUtils.d("Step 3");
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    } else {
                        Log.e("Json value.....", "lll " + res.toString());
                        try {
                            String res_code = res.getString("response_code");
                            LogUtils.d("RESONSE CODE::", res_code);
                            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Expense_list.this);

                            // Only "200" updates the total, builds the pager and enables adding;
                            // any other code leaves the previous total and tabs as they were.
                            switch (res_code) {
                                case "200":
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    LogUtils.d("response", "success");
                                    // Expects a nested object, with total_expense inside
                                    // total_expense holding the total as a string; a missing key
                                    // throws JSONException, which the catch below handles.
                                    JSONObject expensedetails = res.getJSONObject("total_expense");
                                    LogUtils.d("Expense total", expensedetails.getString("total_expense"));
                                    exp_total.setText(expensedetails.getString("total_expense"));
                                    setupViewPager();

                                    break;

                                default:
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    mSwipeRefreshLayout.setEnabled(true);
                                    LogUtils.d("Step 1");
                                    break;
                            }

                        } catch (Exception e) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            mSwipeRefreshLayout.setEnabled(true);
                            LogUtils.d("Step 2");
                            e.printStackTrace();
                        }
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pdialog.dismiss();
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                    // Maps the Volley error subclass to a user message; an error type not listed
                    // leaves message null.
                    String message = null;
                    Log.e("inside error response", "rchd error response");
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
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                    data = "pass";
                }
            });
            // The request runs asynchronously, so this method returns before either callback
            // fires.
            AppController.getInstance().addToRequestQueue(request);


        } catch (Exception e) {
            pdialog.dismiss();
            data = "pass";
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
            LogUtils.d(String.valueOf(e));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
        AppController.getInstance().setConnectivityListener(this);
        if (dv.isNetworkAvailable(getApplicationContext())) {
            fetch_data();

        }
        else{
            LogUtils.d("exp list2");
            data = "pass";
            if (no_internet != null) {
                no_internet.dismiss();
            }
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection")
                    .setConfirmText("OK")
                    .show();

        }
        // The click listener is reattached on every resume; the button stays disabled until
        // setupViewPager enables it.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Add_Expense.class);
                i.putExtra("postion",position);
                startActivity(i);
            }
        });

        // Schedules location tracking only if TrackerService is not running and the dashboard
        // status reads exactly "Punched In".
        if (!isMyServiceRunning(TrackerService.class)) {
            if (dv.getstatus_dashboard().equals("Punched In")) {
                tracking();
            }

        }
    }

    /**
     * Compares the fully qualified class name against every running service the system reports,
     * returning true on the first match.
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
     * Holds fragments and titles in two parallel lists that are filled only through addFragment,
     * so index i in one list always matches index i in the other. getCount follows the fragment
     * list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();


        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Schedules TrackerService every 900000 ms, which is 15 minutes, on elapsed real time without
     * waking the device, starting now, and also fires the PendingIntent at once. Each call uses
     * request code 14562 with FLAG_UPDATE_CURRENT and so gets the same PendingIntent, which means
     * a new alarm replaces the earlier one instead of stacking.
     */
    public void tracking() {
        Intent intent1 = new Intent(getApplicationContext(), TrackerService.class);
        PendingIntent pintent = PendingIntent.getService(getApplicationContext(), 14562, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 900000, pintent);
        LogUtils.d("Tracking started from Dash board");
        try {
            pintent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataPass(String d) {
        data = d;
    }
}
