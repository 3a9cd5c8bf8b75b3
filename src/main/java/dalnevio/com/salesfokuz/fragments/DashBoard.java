/*
 * Drives the dashboard screen of a field-sales app. It asks for location, phone-state and storage
 * permissions, then fetches the user's target, name, duty status, unread message count and
 * upcoming activities from the server, and lets the user punch in or out of duty with the current
 * location. Server calls are Volley requests queued on AppController, and their replies update
 * both the views and values kept through Datavalues (duty status, coordinates, message count,
 * panic numbers, version), which later code reads back. A successful punch-in schedules a
 * 15-minute repeating alarm that starts TrackerService, and a punch-out cancels that alarm and
 * stops the service. On each onResume with fine location granted, init() runs first to rebuild the
 * progress dialog, Datavalues, database handler and empty activity list that recycler_data,
 * updatescreen and dbdata depend on; stored offline locations are uploaded and a changed app
 * version is reported on background threads.
 */
package dalnevio.com.salesfokuz.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Activity_Upcominglist;
import dalnevio.com.salesfokuz.activity.Activity_filter_result;
import dalnevio.com.salesfokuz.activity.Expense_list;
import dalnevio.com.salesfokuz.activity.Leads;
import dalnevio.com.salesfokuz.activity.Leave_List;
import dalnevio.com.salesfokuz.activity.Login;
import dalnevio.com.salesfokuz.activity.Meeting_details;
import dalnevio.com.salesfokuz.activity.Messages_notifications;
import dalnevio.com.salesfokuz.activity.Product_list;
import dalnevio.com.salesfokuz.activity.Profile;
import dalnevio.com.salesfokuz.activity.Target;
import dalnevio.com.salesfokuz.adapter.DashBoard_Adapter;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.manager.AboutUs;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.manager.LocationTracker;
import dalnevio.com.salesfokuz.manager.VersionManager;
import dalnevio.com.salesfokuz.pojo.Details_Activity;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;

/**
 * Implements DialogInterface.OnClickListener so requestPermission can pass the fragment itself as
 * the rationale dialog's listener. Implements LocationListener so onLocationChanged can take fixes
 * and onPause can call removeUpdates(this); onCreateView also calls onLocationChanged directly
 * with the cached fix.
 */
public class DashBoard extends Fragment  implements DialogInterface.OnClickListener,LocationListener {
    LinearLayout exp,leave,target,product ;
    private List<Details_Activity> actListItems;
    /**
     * Static, so it is shared by every DashBoard instance. init() resets it to 1, and
     * recycler_data removes the list's last entry before appending only when it is above 1.
     */
    public static int pageNumber;
    private Activity activity;
    DashBoard_Adapter mAdapter;
    RecyclerView mRecyclerview;
    /**
     * Coordinates are kept as strings. A latitude of exactly "0.0" is what punchdata and
     * onLocationChanged treat as no usable fix.
     */
    String lat,lon,provider;
    /**
     * After a 200 punch reply this holds "Punched In", "Punched Out" or the ongoing-meeting
     * message, and the second switch in punchdata branches on that text.
     */
    String set_punch_status;
    MyTextView tv,profile, target_count,punch_status,test_txt;
    Datavalues dv;
    DatabaseHandler db;
    SweetAlertDialog alertDialog;
    Location location;
    JSONObject res;
    ImageView img;
    LinearLayout punch,lead,linear;
    int target_amount;
    LocationManager locationManager;
    String orgid, hash, timestamp, uniqueid;
    LocationTracker gps;
    //Location Accuracy
    String location_acc = "1";
    /**
     * Both tracking() and the punch-out branch build this with request code 14562 and the same
     * TrackerService intent. The two intents match, so the punch-out branch can cancel the alarm
     * that tracking() armed.
     */
    PendingIntent pendingIntent;
    int count,totalPages;
    Button view_all;
    /**
     * mock_location is sent as "1" or "0" in the punch request. test is the substring searched for
     * in the base URL to decide whether the Beta label is hidden.
     */
    String mock_location = "0", test = "com";
    LayoutInflater inflater;
    ViewGroup container;
    String per_check = "0";

    //For Permission
    static final int MY_PERMISSION_ACCESS_COURSE_LOCATION = 9;

    /**
     * Request code for the single fine-location request made before a punch; its grant branch in
     * onRequestPermissionsResult goes straight to punchdata.
     */
    private static final int PERMISSION_REQUEST_CODE = 2;
    /**
     * Request code for the three-permission batch from insertDummyContactWrapper; its grant branch
     * attaches the tile click listeners.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    MenuItem item;
    private static final String IMAGE_DIRECTORY_NAME = "SalezFokuz";
    /**
     * Shared by the punch reply dialogs and the panic countdown. Each cancel() acts on whichever
     * CountDownTimer was assigned to the field last.
     */
    CountDownTimer timer;
    SweetAlertDialog pdialog;
    /**
     * Time of the last accepted punch tap, on the elapsedRealtime clock, so a change of wall-clock
     * time cannot break the one-second debounce.
     */
    private long mLastClickTime = 0;


    /**
     * Builds a platform AlertDialog with the message and a single OK button wired to okListener.
     * requestPermission passes the fragment itself, so a tap on OK arrives in
     * onClick(DialogInterface,int) as BUTTON_POSITIVE.
     */
    private static void showMessageOKCancel(String message, Activity activity, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelClickListener) {
        new android.app.AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }
    /**
     * Inflates the layout and looks up every view first, so the permission callback can later
     * attach listeners to these same views. Only the granted branch runs init(), creates the image
     * folder, reads a cached fix and wires the clicks. Without fine location it starts the
     * three-permission request instead and returns a view without click handlers.
     * setHasOptionsMenu(true) makes onCreateOptionsMenu run, and that is where the message badge
     * gets built.
     */
    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         View v=inflater.inflate(R.layout.dashbroad, container, false);
        setHasOptionsMenu(true);
        exp=(LinearLayout)v.findViewById(R.id.expense_layout);
        leave=(LinearLayout)v.findViewById(R.id.leave_layout);
        target_count=(MyTextView)v.findViewById(R.id.target_count);
        profile=(MyTextView)v.findViewById(R.id.profile_click);
        lead=(LinearLayout)v.findViewById(R.id.lead);
        target=(LinearLayout)v.findViewById(R.id.target_click);
        product=(LinearLayout)v.findViewById(R.id.product);
        punch_status=(MyTextView)v.findViewById(R.id.duty_txt);
        punch=(LinearLayout)v.findViewById(R.id.punch);
        test_txt=(MyTextView)v.findViewById(R.id.test_txt);
        mRecyclerview=(RecyclerView)v.findViewById(R.id.horizontal_recycler_view);
        linear=(LinearLayout)v.findViewById(R.id.linear_dashboard);
        view_all=(Button)v.findViewById(R.id.view_all);

        // checkPermission() looks only at ACCESS_FINE_LOCATION, yet the request below also covers
        // phone state and storage. Whichever of the three are missing are asked for together.
        if (!checkPermission()) {
            per_check="1";
            LogUtils.d("Request Permission");
            insertDummyContactWrapper();
        }
        else {
            // Must come before the location code below, because onLocationChanged writes through
            // dv and init() is what creates it.
            init();
            // Folder for images on external storage. If it already exists nothing is created and
            // success stays true; a failed mkdirs is only logged and setup continues.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + IMAGE_DIRECTORY_NAME);
            boolean success = true;
            if (!file.exists()) {
                success = file.mkdirs();
            }
            if (success) {
                LogUtils.d("Folder Creation succss");
            } else {
                LogUtils.d("Folder Creation not succss");
            }

            ApiUrl api = new ApiUrl();
            // The test string is compared case-insensitively, so a base URL containing it in
            // capitals also hides the label. Any other base URL shows "Beta Test".
            if (api.base_url.toLowerCase().contains(test.toLowerCase())) {
                test_txt.setVisibility(View.GONE);
            } else {
                test_txt.setVisibility(View.VISIBLE);
                test_txt.setText("Beta Test");
            }
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();

            // getBestProvider with an empty Criteria and enabledOnly false may name a provider
            // that is switched off. When it returns null, the GPS provider's cached fix is read
            // instead. Only a cached fix is read here, and it may be null.
            provider = locationManager.getBestProvider(criteria, false);

            System.out.println("Provider" + provider);
            if (provider != null) {
                location = locationManager.getLastKnownLocation(provider);
            } else {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            // A cached fix goes through onLocationChanged, so lat, lon, the stored coordinates and
            // the mock flag are filled before any punch. Without one, lat stays null until
            // punch_click reads LocationTracker.
            if (location != null) {
                System.out.println("Provider " + provider + " has been selected.");
                onLocationChanged(location);
            } else {
                System.out.println("Not Location");
            }

            // Tile handlers only delegate to the *_click methods, so the permission callback can
            // bind the same actions. Each navigation method also finishes the host activity, so
            // Back from the opened screen does not return to this activity instance.
            exp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exp_click();
                }
            });

            leave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leave_click();
                }
            });

            profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    profile_click();
                }
            });

            lead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lead_click();
                }
            });

            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tar_click();
                }
            });

            product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    product_click();
                }
            });

            punch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    punch_click();
                }
            });
            view_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view_all_click();
                }
            });

        }

        return v;
    }
    /**
     * Runs on every onResume with permission, so state is rebuilt rather than kept. The previous
     * progress dialog is dismissed before being replaced so it cannot stay on screen. Datavalues
     * and DatabaseHandler are created fresh, pageNumber goes back to 1, and the adapter gets a new
     * empty list that recycler_data then fills. The activity field set here is what
     * requestPermission passes to its dialog.
     */
    public void init(){
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        alertDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));

        dv=new Datavalues(getActivity());
        db = new DatabaseHandler(getActivity());

        activity = getActivity();
        pageNumber=1;
        actListItems = new ArrayList<>();
        mRecyclerview.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mAdapter=new DashBoard_Adapter(actListItems,mRecyclerview,getActivity());
        mRecyclerview.setAdapter(mAdapter);

    }

    /**
     * The extra key is spelled "postion" and carries 0; the same spelling is used for Leave_List,
     * so any reader must use that exact key.
     */
    public void exp_click(){
        Intent i =new Intent(getActivity(),Expense_list.class);
        i.putExtra("postion",0);
        startActivity(i);
        getActivity().finish();
    }


    public void product_click(){
        startActivity(new Intent(getActivity(), Product_list.class));
        getActivity().finish();
    }

    public void tar_click(){
        startActivity(new Intent(getActivity(), Target.class));
        getActivity().finish();
    }

    public void leave_click(){
        Intent i =new Intent(getActivity(),Leave_List.class);
        i.putExtra("postion",0);
        startActivity(i);
        getActivity().finish();
    }

    public void profile_click(){
        startActivity(new Intent(getActivity(), Profile.class));
        getActivity().finish();
    }

    /**
     * Unlike the other tiles, the arguments travel inside a Bundle put under the "lead" extra,
     * with position "0" and tab "scheduled" as strings.
     */
    public void lead_click(){
        Intent i =new Intent(getActivity(),Leads.class);
        Bundle b = new Bundle();
        b.putString("position", "0");
        b.putString("tab", "scheduled");
        i.putExtra("lead",b);
        startActivity(i);
        getActivity().finish();
    }

    /**
     * Entry point of a punch. Offline taps get a warning. Taps closer than one second apart are
     * dropped. Missing permission triggers a request whose grant leads to punchdata. Otherwise it
     * reads a fresh position and mock flag from LocationTracker and hands over to punchdata, which
     * sends the request and handles the reply.
     */
    public void punch_click(){
        if(dv.isNetworkAvailable(getActivity())) {

            try {

                LogUtils.d("DEVICE ADMIN ACTIVATED");

                // Debounce on the monotonic clock: with the last accepted tap at 50,000 ms, a tap
                // at 50,600 ms gives 600 < 1000 and returns, while one at 51,000 ms goes through
                // and becomes the new mark.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Permission may have been revoked since onCreateView. This request returns under
                // PERMISSION_REQUEST_CODE, and its grant branch calls punchdata directly.
                if (!checkPermission()) {
                    LogUtils.d("Request Permission");
                    requestPermission();
                } else {

                    System.out.println("LAti" + lat);
                    // A new tracker on each tap. It is kept in gps because the reply handling for
                    // a punch-out calls gps.stopUsingGPS().
                    gps = new LocationTracker(getActivity());
                    if (gps.canGetLocation()) {
                        lat = Double.toString(gps.getLatitude());
                        lon = Double.toString(gps.getLongitude());

                        // Location.isFromMockProvider exists only from API 18, so older devices
                        // fall back to the global allow-mock-locations setting. Either way the
                        // result goes into mock_location for the request and is also stored
                        // through dv.setMockLoc.
                        if (android.os.Build.VERSION.SDK_INT < 18) {
                            if (isMockSettingsON(getContext())) {
                                Log.d("aa", "getloc_network() called ......spoofing on");
                                //Spoofing is on
                                mock_location = "1";
                                dv.setMockLoc(mock_location);
                            } else {
                                Log.d("bb", "getloc_network() called.....spoofing off");
                                //Spoofing is off
                                mock_location = "0";
                                dv.setMockLoc(mock_location);
                            }
                        } else {
                            // When the tracker holds no Location object, mock_location keeps
                            // whatever value the last check or onLocationChanged left, "0" at
                            // start.
                            if (gps.getLocation() != null) {
                                if (gps.getLocation().isFromMockProvider()) {
                                    Log.d("aa", "getloc_network() called ......spoofing on");
                                    //Spoofing is on
                                    mock_location = "1";
                                    dv.setMockLoc(mock_location);
                                } else {
                                    Log.d("bb", "getloc_network() called.....spoofing off");
                                    //Spoofing is off
                                    mock_location = "0";
                                    dv.setMockLoc(mock_location);
                                }
                            }
                        }

                        // punchdata reads lat, lon and mock_location from the fields just set. A
                        // "0.0" latitude from the tracker triggers its fallback to the cached fix
                        // or stored coordinates.
                        punchdata();

                    } else {
                        // No way to get a position: the tracker's settings prompt is shown and
                        // nothing is sent.
                        gps.showSettingsAlert();
                    }

                }

            } catch (JSONException e) {
                // Only punchdata throws JSONException here, from its json.put calls, which come
                // before the request is queued. The user sees a generic warning instead.
                e.printStackTrace();
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Something went wrong!")
                        .setConfirmText("OK")
                        .show();
            }
        } else{
            // Offline taps are rejected before the debounce time is recorded, so a retry right
            // after reconnecting is not swallowed.
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("No Internet Connection!")
                    .setConfirmText("OK")
                    .show();
        }
    }

    /**
     * Reads the legacy ALLOW_MOCK_LOCATION secure setting. "0" returns false and any other string
     * returns true, so "1" counts as mock locations allowed. Callers use it only below API 18.
     */
    @SuppressWarnings("deprecation")
    public static boolean isMockSettingsON(Context context) {
        boolean isMock;
        String setting = android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        if(setting.equals("0"))
            isMock = false;
        else
            isMock = true;

        return isMock;
    }

    public void view_all_click(){
        startActivity(new Intent(getActivity(), Activity_Upcominglist.class));
        getActivity().finish();
    }

    //CALL BACK FUNCTION
    @Override
    public void onResume() {
        // The whole refresh depends on fine location. In order: init() rebuilds the state, the
        // badge shows the stored count, the dashboard is fetched if online, the screen is drawn
        // from stored values, offline rows are uploaded, the version is checked on a thread, and
        // tracking restarts if needed.
        if (checkPermission()){
            init();
            // The stored count must be a decimal integer string, or parseInt throws
            // NumberFormatException. If the menu has not been built yet, tv is null and
            // updateHotCount returns without effect; the dashboard reply sets the badge again
            // later.
            updateHotCount(Integer.parseInt(new Datavalues(getActivity()).get_set_msg_count()));

            // The dashboard fetch is the only step here gated on connectivity; dbdata and the
            // version check run either way.
            if (dv.isNetworkAvailable(getActivity())) {
                recycler_data();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("No Internet Connection")
                        .setConfirmText("OK")
                        .show();
            }
            // Draws name and duty status at once from stored values. The dashboard reply calls
            // updatescreen again with fresh ones.
            updatescreen();
            dbdata();
            //version update
            Thread thread2 = new Thread(new app_version_change());
            // The version check runs off the main thread. app_version only compares stored strings
            // and queues a Volley request, whose callbacks Volley delivers on the main thread.
            thread2.start();

            // Recovers tracking after the service stopped while on duty: a stored status of
            // "Punched In" with no TrackerService running calls tracking(), which re-arms the
            // alarm and starts the service immediately.
            if(!isMyServiceRunning(TrackerService.class)) {
                if(dv.getstatus_dashboard().equals("Punched In")){
                    tracking();
                }
            }

        }

        super.onResume();
    }
    /**
     * Walks the running services, asking for up to Integer.MAX_VALUE entries, and matches by fully
     * qualified class name. The first match returns true; no match returns false.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        // Unregisters this listener only when fine location is granted and onCreateView obtained a
        // LocationManager; without permission that branch never assigned locationManager.
        if (checkPermission()) {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        }
        super.onPause();
    }

    /**
     * Picks a duration from the target. Even targets below 2000 keep value equal to the target, so
     * the duration equals the target in ms; for example 1000 gives 1000 ms. Targets of 2000 and
     * above halve, so 5000 gives value 2500 and 5000/2500*1000 = 2000 ms. Odd targets from 3 up to
     * 1999 get value target-1, and integer division yields 1000 ms.
     */
    private void startCountAnimation(final int final_value) {
        int value;
        int target = final_value / 2;
        LogUtils.d("initial", String.valueOf(final_value));
        if (target < 1000) {
            value = target * 2;
            LogUtils.d("vaule", String.valueOf(value));
        } else {
            value = target;
        }
        int timestamp;
        // Dividing by value needs value above zero. A target of 0 or 1 makes value 0, and the
        // duration becomes 0 ms, which jumps straight to the end value.
        if(value > 0 && value < final_value )
            timestamp = final_value / value * 1000;
        else
            timestamp = value;


        LogUtils.d("timestamp", String.valueOf(timestamp));
        ValueAnimator animator = new ValueAnimator();
        // Counts from 0 up to the target. Each frame rewrites target_count, so the text ends on
        // the exact target.
        animator.setObjectValues(0, final_value);
        animator.setDuration(timestamp);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The type "Money" prefixes the stored currency and a space, so currency "INR" at
                // value 500 shows "INR 500". Any other type shows the bare number.
                if (dv.getTarget_type().equals("Money")) {

                    target_count.setText(dv.getcurrency() + " " + animation.getAnimatedValue().toString());
                } else {

                    target_count.setText("" + animation.getAnimatedValue().toString());
                }
            }
        });
        animator.start();
    }
    /**
     * Shows the welcome line and the duty state from stored values only, so it can run both before
     * and after the dashboard reply arrives.
     */
    public void updatescreen(){
        String nameString = dv.getname();
        LogUtils.d("Size",String.valueOf(nameString.length()));
        if(nameString.length()>20) {
            // Names over 20 characters are cut to the text before the first space: a 24-character
            // "First Middle Last" style name shows only its first word. A long name with no space
            // still shows in full, because split returns the whole string as result[0].
            String[] result = nameString.split(" ", 2);
            String firstName = result[0];
            LogUtils.d("Name",firstName);
            profile.setText("Welcome, " + firstName );
        }
        else {
            profile.setText("Welcome, " + dv.getname());
        }
        // Only the exact text "Punched In" gives On Duty with the green background; any other
        // stored status, including an empty one, shows Off Duty in grey.
        if (dv.getstatus_dashboard().equals("Punched In")){
            punch_status.setText("On Duty");
            punch.setBackground(getResources().getDrawable(R.drawable.layout_greenclicked));
        }
        else {
            punch_status.setText("Off Duty");
            punch.setBackground(getResources().getDrawable(R.drawable.layout_ash_clicked));
        }
    }
    /**
     * Wraps app_version so onResume can run it on its own Thread.
     */
    public class app_version_change implements  Runnable {
        @Override
        public void run() {
            app_version();
        }
    }
    /**
     * Starts the upload thread only when the local location table has rows, so an empty table
     * sends no request.
     */
    public void dbdata(){
        if(db.getAllLocations().isEmpty())
        {
            LogUtils.d("DATABASE","Empty");
        }
        else {
            Thread thread = new Thread(new offline_data());
            thread.start();
        }
    }
    /**
     * Sends every stored offline location in one POST, together with org code, hash, device id and
     * a timestamp. On a 200 reply it deletes exactly the rows that were sent, by passing the same
     * array to deleteLocations.
     */
    public class offline_data implements Runnable{
        @Override
        public void run() {
            // The array is taken once before sending. Rows added while the request is in flight
            // are not in it, so a 200 reply does not delete them and they go out with the next
            // upload.
            final JSONArray array = db.convertCursorToJSON();
            JSONObject json = new JSONObject();
            try {
                json.put("org_code",dv.getorg_id());
                json.put("hashvalue",dv.gethash());
                json.put("device_unique_id",dv.getunique_id());
                json.put("timestamp",new DateUtils().getTimeStapp());
                json.put("data",array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtils.d("JSON: ", String.valueOf(json));
            // Posts to base_url plus usertracking_offline; each ApiUrl() is a fresh instance read
            // for one field.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().usertracking_offline, json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                String rcode = response.getString("response_code");
                                // The location rows sent are deleted only after a 200 reply. On
                                // "201", another code, a parse failure or a network error they are
                                // kept, and dbdata() tries to upload them again on the next
                                // onResume.
                                if (rcode.equals("200")) {
                                    LogUtils.d("Database Uploaded", "Success");
                                    db.deleteLocations(array);
                                } else if(rcode.equals("201")){
                                    LogUtils.d("Database Uploaded", "Error");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // NoConnectionError is a subclass of NetworkError in Volley, so it is tested
                    // before the NetworkError branch to get its own log line. These checks only
                    // log; the rows stay stored either way.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        LogUtils.d("VolleyError", "Timeout or NoConnection");
                    } else if (error instanceof AuthFailureError) {
                        LogUtils.d("VolleyError", "AuthFailureError");
                    } else if (error instanceof ServerError) {
                        LogUtils.d("VolleyError", "ServerError");
                    } else if (error instanceof NetworkError) {
                        LogUtils.d("VolleyError", "NetworkError");
                    } else if (error instanceof ParseError) {
                        LogUtils.d("VolleyError", "ParseError");
                    }
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");

                }
            });

            // Adding JsonObject request to request queue
            Log.e("Login request", "jsont " + jsonRequest);
            // 10,000 ms first timeout, one retry and backoff multiplier 1.0. Volley adds timeout
            // times multiplier on retry, so the second attempt waits 20,000 ms, for at most two
            // sends.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    1,
                    1.0f));
            AppController.getInstance().addToRequestQueue(jsonRequest);
        }
    }

    /**
     * Builds and posts the punch request, then turns the reply into a new duty state. It fills the
     * credentials, substitutes a fallback position when lat is "0.0", and stores the coordinates
     * it sends. The reply is read in two stages: response_code, then UserStatus for a 200. A
     * second switch then starts or stops tracking. lat must already be set by punch_click or
     * onLocationChanged before this runs.
     */
    public void punchdata() throws JSONException {
        if(dv.isNetworkAvailable(getActivity())) {

            // Every reply branch reuses this one dialog, changing its type and text instead of
            // opening a new one. It is not cancelable, so Back cannot close it while the request
            // is pending.
            pdialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pdialog.setTitleText("Loading...");
            pdialog.show();
            pdialog.setCancelable(false);

            orgid = dv.getorg_id();
            hash = dv.gethash();
            uniqueid = dv.getunique_id();
            DateUtils d = new DateUtils();
            timestamp = d.getTimeStapp();
            LogUtils.d("Lattt", lat);
            // Fallback order for a "0.0" latitude: the last fix passed to onLocationChanged, with
            // accuracy "1", otherwise the stored coordinates, with accuracy "0". For example, with
            // no cached fix and stored latitude "12.97", lat becomes "12.97" and location_acc "0".
            if (lat.equals("0.0")) {
                if (location != null) {
                    lat = String.valueOf(location.getLatitude());
                    lon = String.valueOf(location.getLongitude());
                    LogUtils.d("Data set to SP");
                    location_acc = "1";
                } else {
                    lat = dv.getLatitude();
                    lon = dv.getLongitude();
                    location_acc = "0";
                    System.out.println("location cannot access");
                }
                LogUtils.d(lat, lon);
            }

            LogUtils.d("Latitude:::", lat);
            LogUtils.d("Longitude::", lon);

            // The coordinates about to be sent are stored, so the next fallback uses this punch's
            // position.
            dv.setLatitude(lat);
            dv.setLongitude(lon);

            JSONObject json = new JSONObject();
            json.put("org_code", orgid);
            json.put("hashvalue", hash);
            String currentDateTimeString = d.CurrentDateTime();
            json.put("datetime", currentDateTimeString);
            json.put("device_unique_id", uniqueid);
            json.put("timestamp", timestamp);
            json.put("longitude", lon);
            json.put("latitude", lat);
            // "1" when the position came from the device's location sources, "0" when stored
            // coordinates were substituted. When lat was not "0.0", the field keeps its previous
            // value, "1" at start.
            json.put("location_accuracy", location_acc);
            json.put("mock_location_flag", mock_location);
            LogUtils.d("JSON:", String.valueOf(json));
            LogUtils.d("Org_id", orgid);
            LogUtils.d("Hash", hash);
            LogUtils.d("Unique", uniqueid);

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().punch_url, json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                String rcode = response.getString("response_code");
                                Log.e("response_code", "response_code" + rcode);
                                LogUtils.d("Exception  1 onsuccess", response.toString());
                                // response_code selects the outcome, and each branch reshapes
                                // pdialog in place. A missing response_code throws JSONException
                                // and ends in the catch below.
                                switch (rcode) {
                                    case "200":
                                        dv.setAppValidity("valid");
                                        // Within a 200 reply, UserStatus decides the new state.
                                        // "punch_in" means on duty. The ongoing-meeting text
                                        // leaves the display as it was. Any other value is handled
                                        // as a punch-out.
                                        if (response.getString("UserStatus").equals("punch_in")) {

                                            pdialog.setTitleText("Success!")
                                                    .setConfirmText("OK")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {
                                                            sDialog.dismissWithAnimation();
                                                            // Cancels the auto-dismiss timer held in the shared
                                                            // field, so it does not act on a dialog the user has
                                                            // already closed.
                                                            timer.cancel();
                                                        }
                                                    })
                                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                                            set_punch_status = "Punched In";
                                            punch_status.setText("On Duty");
                                            LogUtils.d("punched status1", set_punch_status);
                                            if (set_punch_status.equals("Punched In")) {
                                                punch.setBackground(getResources().getDrawable(R.drawable.layout_greenclicked));
                                            }
                                            // Storing the status lets onResume and updatescreen
                                            // show On Duty and restart tracking later.
                                            dv.setstatus_dashboard(set_punch_status);

                                            timer = new CountDownTimer(2000, 1000) {
                                                public void onTick(long millisUntilFinished) {

                                                }
                                                @Override
                                                public void onFinish() {
                                                    pdialog.dismissWithAnimation();
                                                }
                                            };
                                            timer.start();
                                        } else if (response.getString("UserStatus").equals("please punch out on going meeting.")) {
                                            set_punch_status = "please punch out on going meeting.";

                                            LogUtils.d("punched status2", set_punch_status);
                                        } else {
                                            // Any UserStatus that is neither punch_in nor the
                                            // meeting text lands here and is treated as off duty:
                                            // the label, the grey background and the stored status
                                            // all change.
                                            set_punch_status = "Punched Out";
                                            punch_status.setText("Off Duty");
                                            gps.stopUsingGPS();
                                            pdialog.setTitleText("Success!")
                                                    .setConfirmText("OK")
                                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                                            dv.setstatus_dashboard(set_punch_status);
                                            LogUtils.d("punched status3", set_punch_status);
                                            if (set_punch_status.equals("Punched Out")) {
                                                punch.setBackground(getResources().getDrawable(R.drawable.layout_ash_clicked));
                                                LogUtils.d("punched status4", set_punch_status);

                                            }

                                        }
                                        // Created for every 200 reply whatever UserStatus was. The
                                        // progress dialog, by then showing the result, closes
                                        // itself after 2,000 ms. onTick is empty, so the 1,000 ms
                                        // interval has no visible effect.
                                        timer = new CountDownTimer(2000, 1000) {
                                            public void onTick(long millisUntilFinished) {

                                            }
                                            @Override
                                            public void onFinish() {
                                                pdialog.dismissWithAnimation();
                                            }
                                        };
                                        timer.start();

                                        // Acts on the state chosen above: punching out tears down
                                        // tracking, punching in starts it, and the meeting case
                                        // only informs the user.
                                        switch (set_punch_status) {
                                            case "Punched Out":
                                                // Rebuilds the PendingIntent with the same request
                                                // code and intent used by tracking().
                                                // FLAG_UPDATE_CURRENT returns the matching one, so
                                                // both pendingIntent.cancel() and
                                                // AlarmManager.cancel() reach the alarm tracking()
                                                // armed.
                                                AlarmManager manager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                                                Intent i = new Intent(getActivity(), TrackerService.class);
                                                pendingIntent = PendingIntent.getService(getActivity(), 14562, i,
                                                        PendingIntent.FLAG_UPDATE_CURRENT);
                                                if(pendingIntent!=null)
                                                {
                                                    pendingIntent.cancel();
                                                }
                                                manager.cancel(pendingIntent);

                                                // The punch status is written through a fresh
                                                // Datavalues instead of dv. It is stored separately
                                                // from the dashboard status set earlier in this
                                                // reply.
                                                new Datavalues(getActivity()).setPunchStatus(set_punch_status);
                                                // Stops a TrackerService that is still running,
                                                // after its alarm is cancelled above so no new start
                                                // arrives later.
                                                getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                                gps.stopUsingGPS();
                                                LogUtils.d("punched status7", set_punch_status);

                                                break;
                                            case "Punched In":
                                                Calendar cal = Calendar.getInstance();
                                                cal.setTimeInMillis(System.currentTimeMillis());
                                                // Stored before tracking(), so the value is already
                                                // "Punched In" when TrackerService starts.
                                                new Datavalues(getActivity()).setPunchStatus(set_punch_status);
                                                tracking();
                                                LogUtils.d("punched status5", set_punch_status);
                                                break;
                                            // Informs the user only. The duty state, the stored
                                            // statuses and any running tracking are left
                                            // unchanged.
                                            case "please punch out on going meeting.":
                                                set_punch_status = "please punch out on going meeting.";
                                                Toast.makeText(getActivity(), "To sign out,please punch out of ongoing meeting", Toast.LENGTH_SHORT).show();
                                                LogUtils.d("punched status6", set_punch_status);
                                                break;
                                            default:
                                                pdialog.setTitleText("Oops..")
                                                        .setContentText("Check your internet connection")
                                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                                break;
                                        }


                                        break;

                                    // Marks the app invalid. The confirm button stops
                                    // TrackerService when the stored status is on duty, then opens
                                    // Login and finishes the host activity.
                                    case "203":
                                        LogUtils.d("Error occured");
                                        dv.setAppValidity("invalid");
                                        pdialog.setTitleText("Alert!")
                                                .setContentText("Your organization is not active,please contact with your administrator!")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        // Checks the stored dashboard status rather than the
                                                        // service itself, so tracking is stopped only when
                                                        // that status reads "Punched In".
                                                        if (dv.getstatus_dashboard().equals("Punched In")) {
                                                            getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                                        }
                                                        Intent i = new Intent(getActivity(), Login.class);
                                                        startActivity(i);
                                                        getActivity().finish();
                                                    }
                                                })
                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                        break;
                                    // Marks the device as removed, then follows the same confirm
                                    // flow as 203: stop tracking if on duty, open Login and
                                    // finish.
                                    case "206":
                                        dv.setDevicestatus("removed");
                                        pdialog.setTitleText("Alert!")
                                                .setContentText("Your device removed,please contact with your administrator!")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        if (dv.getstatus_dashboard().equals("Punched In")) {
                                                            getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                                        }
                                                        Intent i = new Intent(getActivity(), Login.class);
                                                        startActivity(i);
                                                        getActivity().finish();
                                                    }
                                                })
                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                        break;
                                    case "210":
                                        pdialog.setTitleText("Oops..")
                                                .setContentText("Punching not success.")
                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                        break;
                                    case "212":
                                        pdialog.setTitleText("Oops..")
                                                .setContentText("Cannot access your Latitude & Longitude")
                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                        break;
                                    // The confirm button clears the stored from and to dates, sets
                                    // status "Ongoing" and type "Meeting" through dv, then opens
                                    // Activity_filter_result and finishes the host activity.
                                    case "213":
                                        pdialog.setTitleText("Oops..")
                                                .setContentText("To sign out,please punch out on going meeting.")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        Intent i = new Intent(getActivity(), Activity_filter_result.class);

                                                        dv.set_fromdate("");
                                                        dv.set_todate("");
                                                        dv.set_act_status("Ongoing");
                                                        dv.set_act_type("Meeting");
                                                        startActivity(i);
                                                        getActivity().finish();

                                                    }
                                                })
                                                .changeAlertType(SweetAlertDialog.WARNING_TYPE);
                                        break;
                                    // Reads "id" from the reply and passes it as pk_id, with key
                                    // "dashboard", in a Bundle under the "meeting" extra to
                                    // Meeting_details. Unlike the other branches, the host
                                    // activity is not finished. A reply without "id" throws
                                    // JSONException before the dialog changes.
                                    case "214":
                                        final String id = response.getString("id");
                                        pdialog.setTitleText("Warning!!")
                                                .setContentText("Please Punch out of ongoing meeting")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        LogUtils.d("Clicked");
                                                        sDialog.dismissWithAnimation();
                                                        Intent host = new Intent(getActivity(), Meeting_details.class);
                                                        Bundle b = new Bundle();
                                                        b.putString("pk_id", id);
                                                        b.putString("key", "dashboard");
                                                        host.putExtra("meeting", b);
                                                        startActivity(host);
                                                    }
                                                });

                                        pdialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                        break;
                                    // Any unlisted code keeps the app marked valid and shows a
                                    // retry message; no tracking or status change happens.
                                    default:
                                        dv.setAppValidity("valid");
                                        pdialog.setTitleText("Oops..")
                                                .setContentText("Punching In is not success.,Please Try again")
                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                        break;
                                }

                            } catch (JSONException je) {
                                // Covers a missing response_code, UserStatus or id. State changes
                                // already made in the branch, such as the stored status, are kept
                                // while the dialog shows a generic error.
                                je.printStackTrace();
                                pdialog.setTitleText("Oops..")
                                        .setContentText("An error occurred please try again")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                dv.setAppValidity("valid");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every Volley failure ends with the same error dialog below; the type checks
                    // only pick the log line.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        LogUtils.d("VolleyError", "Timeout or NoConnection");
                    } else if (error instanceof AuthFailureError) {
                        LogUtils.d("VolleyError", "AuthFailureError");
                    } else if (error instanceof ServerError) {
                        LogUtils.d("VolleyError", "ServerError");
                    } else if (error instanceof NetworkError) {
                        LogUtils.d("VolleyError", "NetworkError");
                    } else if (error instanceof ParseError) {
                        LogUtils.d("VolleyError", "ParseError");
                    }
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    pdialog.setTitleText("Oops..")
                            .setContentText("An error occurred please try again")
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
            });

            // Adding JsonObject request to request queue
            Log.e("Login request", "jsont " + jsonRequest);
            Log.e("Login request", "jsont " + json);
            // Same policy as the offline upload: a 10 s first timeout and one retry waiting 20 s,
            // so a punch is sent at most twice.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    1,
                    1.0f));
            AppController.getInstance().addToRequestQueue(jsonRequest);
        }
    }

   /**
    * Arms a repeating ELAPSED_REALTIME alarm that starts TrackerService, first at the current
    * elapsed time and then every 15*60*1000 = 900,000 ms. Because the PendingIntent matches any
    * earlier one from this method, setRepeating replaces the previous alarm rather than adding a
    * second. ELAPSED_REALTIME does not wake the device, so a start that falls due during sleep
    * waits until the device is awake. Called after a punch-in and from onResume.
    */
   public void tracking(){
            Intent i = new Intent(getActivity(), TrackerService.class);
            pendingIntent = PendingIntent.getService(getActivity(), 14562, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager manager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            // interval = 15 mins
            int interval = 15*60*1000;

            manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), interval, pendingIntent);
            LogUtils.d("Tracking started from Dash board");

       try {
           // Starts the service immediately rather than waiting for the alarm's first delivery. A
           // CanceledException, raised if this PendingIntent was cancelled, is only printed.
           pendingIntent.send();
       } catch (PendingIntent.CanceledException e) {
           e.printStackTrace();
       }

   }
    /**
     * Saves every fix in lat, lon and location, but persists coordinates and the mock flag only
     * when the latitude text is not "0.0". A fix at latitude 0.0 therefore updates the fields but
     * leaves the stored values unchanged. dv must already exist, which is why onCreateView calls
     * init() before this method.
     */
    @Override
    public void onLocationChanged(Location location) {
        lat = String.valueOf(location.getLatitude());
        lon = String.valueOf(location.getLongitude());

        this.location = location;
        System.out.println("LATITUDE+++" + lat);
        if (!lat.equals("0.0")) {
            dv.setLatitude(lat);
            dv.setLongitude(lon);
            // Same split as in punch_click: below API 18 the global mock setting decides, and from
            // 18 on the fix's own isFromMockProvider flag decides.
            if (android.os.Build.VERSION.SDK_INT < 18) {
                if (isMockSettingsON(getContext())) {
                    //Spoofing is on
                    mock_location = "1";
                    dv.setMockLoc(mock_location);
                } else {
                    //Spoofing is off
                    mock_location = "0";
                    dv.setMockLoc(mock_location);
                }
            } else {
                if (location != null) {
                    if (location.isFromMockProvider()) {
                        //Spoofing is on
                        mock_location = "1";
                        dv.setMockLoc(mock_location);
                    } else {
                        //Spoofing is off
                        mock_location = "0";
                        dv.setMockLoc(mock_location);
                    }
                }
            }
        }
    }

    /**
     * These three callbacks are part of the LocationListener interface; provider and status
     * changes are ignored here.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }


    /**
     * Checks ACCESS_FINE_LOCATION only. Phone-state and storage grants do not affect this result,
     * so onResume runs the full refresh with just location granted.
     */
    private boolean checkPermission() {
        LogUtils.d("check per");
        int result = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When the system says a rationale should be shown, the fragment's own dialog appears and its
     * OK asks again through onClick. Otherwise the permission is requested directly under
     * PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        LogUtils.d("request per");
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {

            showMessageOKCancel("SalesFokuz requires Location Access permission. Please grant Location Access permission.", activity,this,this);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Requests made through the fragment's own requestPermissions, as in
     * insertDummyContactWrapper, report back here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults, which happens when the request is interrupted, counts as
                // denied and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Goes straight to punchdata without repeating punch_click's location and mock
                    // checks. Any exception, not only JSONException, is caught and logged.
                    try {
                        //Permission Granted
                        punchdata();
                    } catch (Exception e) {
                        LogUtils.d("EXP IN PUNCH", String.valueOf(e));
                    }
                } else {
                    Toast.makeText(getActivity(), "Permission Denied, Please Allow permission to Access Location", Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // All three permissions are pre-filled as granted, so one left out of this request
                // because it was already granted still passes. Only the entries in the results
                // overwrite them; for example, requesting only location and having it granted
                // satisfies the check.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(android.Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for ACCESS_FINE_LOCATION,READ_PHONE_STATE & READ_EXTERNAL_STORAGE
                if (perms.get(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    // The listeners are attached only here and in onCreateView's granted branch.
                    // If permissions were missing at creation and any is still denied now, the
                    // tiles stay without listeners.
                    exp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exp_click();
                        }
                    });

                    leave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            leave_click();
                        }
                    });

                    profile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            profile_click();
                        }
                    });

                    lead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lead_click();
                        }
                    });

                    target.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tar_click();
                        }
                    });

                    product.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            product_click();
                        }
                    });

                    punch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            punch_click();
                        }
                    });
                    view_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            view_all_click();
                        }
                    });
                    LogUtils.d("All Permissions Granted");
                } else {
                    // With any of the three still denied, only this toast shows. The tiles stay
                    // without handlers until the fragment is created again.
                    Toast.makeText(getActivity(), "Some Permission is Denied", Toast.LENGTH_SHORT)
                            .show();
                }
        }
    }

    /**
     * OK on the rationale dialog re-requests fine location under PERMISSION_REQUEST_CODE, so the
     * result leads to punchdata on grant. A negative button only logs.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ActivityCompat.requestPermissions(getActivity(), new String[]
                    { android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_FINE_LOCATION },
                    PERMISSION_REQUEST_CODE);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            Log.e("log", "Application was denied permission!");
        }
    }

    //dashboard recycler data
    public void recycler_data(){
        // Shows a non-cancelable progress dialog, then posts the device id, credentials, current
        // datetime and the three stored panic numbers to the dashboard endpoint. A 200 reply
        // refreshes the target animation, name, duty status, message badge, screen, any changed
        // panic numbers and the activity list. Other codes hide the list, send the user to Login
        // or show a toast. No retry policy is set, so Volley's default applies.
        alertDialog.setTitleText("Loading...");
        alertDialog.show();
        alertDialog.setCancelable(false);
        final JSONObject json = new JSONObject();
        try {

            json.put("device_unique_id",dv.getunique_id());
            json.put("org_code",dv.getorg_id());
            json.put("hashvalue",dv.gethash());
            String currentDateTimeString = new DateUtils().CurrentDateTime();
            json.put("datetime",currentDateTimeString);
            json.put("panic_number1",dv.getnum1());
            json.put("panic_number2",dv.getnum2());
            json.put("panic_number3",dv.getnum3());


            System.out.println("SEND VALUE:::" + json);
            ApiUrl api = new ApiUrl();
            LogUtils.d("SEND URL:::",api.base_url + api.dashboard);
            // Start time for the elapsed-time log printed when the response arrives.
            final long start = System.currentTimeMillis();
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, api.base_url + api.dashboard, json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            long finish = System.currentTimeMillis();
                            long timeElapsed = finish - start;
                            System.out.println("Total elapsed http request/response time in milliseconds: " + timeElapsed);

                            // The dialog is dismissed before parsing, so a parse failure below
                            // leaves the screen partly updated but never stuck behind the progress
                            // dialog.
                            alertDialog.dismissWithAnimation();
                            LogUtils.d("JSON OBJECT RESPONSE",response.toString());
                            // Kept in the res field, where later reads in this handler take their
                            // values from.
                            res = response;
                            if (res.toString().equals("") && res.toString().equals("null")) {

                                LogUtils.d("Step 3");

                            } else {
                                Log.e("Json value.....", "lll " + res.toString());
                                try {
                                    String ResponseCode = res.getString("response_code");
                                    LogUtils.d("RESONSE CODE::" , ResponseCode);
                                    switch (ResponseCode) {
                                        case "200":
                                            dv.setAppValidity("valid");

                                            // getInt also accepts a numeric string such as "2500";
                                            // a non-numeric target throws and ends in the catch
                                            // below before anything else is updated.
                                            target_amount = res.getInt("target");
                                            LogUtils.d("target",String.valueOf(target_amount));
                                            startCountAnimation(target_amount);

                                            //name
                                            dv.setname(res.getString("name"));


                                            //punch status
                                            String status = res.getString("punch_status");
                                            // Any punch_status other than "punch_out" is stored as
                                            // "Punched In", so an unexpected value shows On Duty.
                                            if (status.equals("punch_out"))
                                            {
                                                dv.setstatus_dashboard("Punched Out");

                                            } else {
                                                dv.setstatus_dashboard("Punched In");

                                            }
                                            // msg count
                                            count = Integer.parseInt(res.getString("message_count"));
                                            dv.set_msg_count(String.valueOf(count));
                                            updateHotCount(count);
                                            updatescreen();
                                            LogUtils.d("One");
                                            //panic status
                                            String panic_status = res.getString("panic_change_status");
                                            // Only the exact text "true" replaces the stored panic
                                            // numbers. Each of the three is stored as received,
                                            // and an empty number is stored as an empty string.
                                            if (panic_status.equals("true")) {

                                                JSONObject number = res.getJSONObject("panic_numbers");
                                                String n1 = number.getString("panic_number1");
                                                String n2 = number.getString("panic_number2");
                                                String n3 = number.getString("panic_number3");

                                                if (!n1.isEmpty()) {
                                                    dv.num1(n1);
                                                }else dv.num1("");

                                                if (!n2.isEmpty()) {
                                                    dv.num2(n2);
                                                }else dv.num2("");

                                                if (!n3.isEmpty()) {
                                                    dv.num3(n3);
                                                }else dv.num3("");

                                                LogUtils.d("PUNCH STATUS CHANGE");
                                            } else {
                                                LogUtils.d("Punch change status false");
                                            }
                                            LogUtils.d("Two");
                                            // "false" hides both the list and View All. Any other
                                            // value shows the list and reads the "activity" array;
                                            // View All is not made visible again here.
                                            if(res.getString("activity_status").equals("false")) {
                                                LogUtils.d("JSON ARRAY NULL");
                                                view_all.setVisibility(View.GONE);
                                                mRecyclerview.setVisibility(View.GONE);
                                            }else {
                                                mRecyclerview.setVisibility(View.VISIBLE);
                                            JSONArray Jarray = res.getJSONArray("activity");
                                                if (Jarray != null) {

                                                    // The last entry is removed only when pageNumber
                                                    // exceeds 1. init() resets it to 1 on every resume,
                                                    // so a dashboard load appends to the empty list
                                                    // init() created.
                                                    if (pageNumber > 1) {
                                                        actListItems.remove(actListItems.size() - 1);
                                                        mAdapter.notifyItemRemoved(actListItems.size());
                                                    }

                                                    // Each element needs date, _id, description, place,
                                                    // activity_type, phone, email and status. A missing
                                                    // key throws JSONException, caught below, and the
                                                    // items added before it stay in the list. Each item
                                                    // goes in with the raw date string and the fixed
                                                    // type "scheduled", and gets its own insert
                                                    // notification.
                                                    for (int i = 0; i < Jarray.length(); i++) {
                                                        String data = Jarray.getJSONObject(i).getString("date");

                                                        String date;
                                                        date = new DateUtils().getDate(data);
                                                        System.out.println("date is" + date);
                                                        String list_id = Jarray.getJSONObject(i).getString("_id");
                                                        String list_desc = Jarray.getJSONObject(i).getString("description");
                                                        String place = Jarray.getJSONObject(i).getString("place");
                                                        String Std = Jarray.getJSONObject(i).getString("activity_type");
                                                        String phone = Jarray.getJSONObject(i).getString("phone");
                                                        String email = Jarray.getJSONObject(i).getString("email");
                                                        String act_status = Jarray.getJSONObject(i).getString("status");
                                                        Details_Activity l1 = new Details_Activity(list_id, list_desc, place, data, Std, "scheduled", phone, email, act_status);
                                                        actListItems.add(l1);
                                                        mAdapter.notifyItemInserted(actListItems.size() - 1);
                                                    }
                                                        // Tells the adapter the batch has finished loading
                                                        // after all items are inserted.
                                                        mAdapter.setLoaded();

                                                } else {
                                                    LogUtils.d("NO LEAVE");

                                                }

                                            }
                                            break;

                                        // Hides the activity list only; target, name and status
                                        // stay as drawn from stored values.
                                        case "216":
                                            mRecyclerview.setVisibility(View.GONE);
                                            break;

                                        // Device removed: stores that state, stops TrackerService
                                        // if the stored status is on duty, then opens Login and
                                        // finishes the host activity, as in the punch reply.
                                        case "206":
                                            System.out.println("Error occured");
                                            dv.setDevicestatus("removed");
                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                            }
                                            Intent i = new Intent(getActivity(), Login.class);
                                            startActivity(i);
                                            getActivity().finish();
                                            break;

                                        case "210":
                                            Toast.makeText(getActivity(), "Validation Error,Something went wrong", Toast.LENGTH_SHORT).show();
                                            break;

                                        // Unknown codes are only logged and keep the app marked
                                        // valid; the screen keeps the stored values.
                                        default:
                                            LogUtils.d("Step 1");
                                            LogUtils.d("An Error has Occurred");
                                            dv.setAppValidity("valid");
                                            break;
                                    }

                                } catch (Exception je) {
                                    // Catches every exception in the parsing, including
                                    // NumberFormatException from message_count, so a malformed
                                    // reply never leaves the callback.
                                    LogUtils.d("Step 2");
                                    je.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Dismisses the progress dialog first. For network, no-connection and timeout
                    // failures a Retry button calls recycler_data again, which reshows the same
                    // dialog object. The other error types only show a toast.
                    alertDialog.dismiss();
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    if (error instanceof NetworkError) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Network Error")
                                .setConfirmText("Retry")
                                .setNeutralText("No")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        recycler_data();
                                    }
                                }).show();
                        Toast.makeText(getActivity(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(getActivity(), "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(getActivity(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError) {
                        Toast.makeText(getActivity(), "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof NoConnectionError) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Cannot connect to Internet")
                                .setConfirmText("Retry")
                                .setNeutralText("No")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        recycler_data();
                                    }
                                }).show();
                        Toast.makeText(getActivity(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError) {

                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Connection TimeOut!")
                                .setConfirmText("Retry")
                                .setNeutralText("No")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        recycler_data();
                                    }
                                }).show();
                        Toast.makeText(getActivity(), "Connection TimeOut!", Toast.LENGTH_SHORT).show();

                    }
                }
            });


            // Queued on the shared AppController queue. Exceptions while building the JSON or the
            // request are caught in the catch below, and nothing is sent.
            AppController.getInstance().addToRequestQueue(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(String.valueOf(e));
        }
    }


    /**
     * Compares the installed version name and code with the stored pair and does nothing when both
     * match. Otherwise, if online, it posts the new pair with credentials. Only a 200 reply stores
     * the new pair, so every later resume repeats the report until the server accepts it. For
     * example, stored code "5" against installed "6" sends a request each resume until a 200
     * stores "6".
     */
    public void app_version() {
        VersionManager version = new VersionManager(getActivity());
        String app_vname = version.getVersionName();
        String app_vcode = version.getVersionCode();

        LogUtils.d("VERSION NAME:", app_vname);
        LogUtils.d("VERSION DATE::", app_vcode);

        String shared_data_name = dv.getAppVersionName();
        String shared_data_code = dv.getAppVersionCode();
        LogUtils.d("SHARED VERSION NAME:", dv.getAppVersionName());
        LogUtils.d("SHARED VERSION DATE::", dv.getAppVersionCode());


        // Both the name and the code must match; a change in either one triggers the report.
        if (app_vname.equals(shared_data_name) && app_vcode.equals(shared_data_code)) {
            LogUtils.d("No Change In Version or Code");

        } else {

            // Offline, the check is simply skipped; the stored pair stays old, so the next resume
            // tries again.
            if (dv.isNetworkAvailable(getActivity())) {

                JSONObject json = new JSONObject();

                try {

                    json.put("org_code",dv.getorg_id());
                    json.put("hashvalue",dv.gethash());
                    json.put("device_unique_id",dv.getunique_id());
                    json.put("timestamp",new DateUtils().getTimeStapp());
                    json.put("version_code",app_vcode);
                    json.put("version_name",app_vname);
                    String currentDateTimeString = new DateUtils().CurrentDateTime();
                    json.put("datetime", currentDateTimeString);

                    LogUtils.d("JSON: ", String.valueOf(json));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().version_api, json,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                LogUtils.d("response is this",String.valueOf(response));
                                try {

                                    LogUtils.d("response code", response.getString("response_code"));

                                    // Besides saving the pair, a 200 reply clears the stored
                                    // restrict value through setrestrict("").
                                    if (response.getString("response_code").equals("200"))
                                    {
                                        dv.setAppVersionCode("versionCode", app_vcode);
                                        dv.setAppVersionName("versionName", app_vname);
                                        LogUtils.d("I Am Here!");
                                        dv.setrestrict("");
                                    }else if(response.getString("response_code").equals("203")) {
                                        LogUtils.d("Error occurred");
                                        dv.setAppValidity("invalid");
                                    }else if(response.getString("response_code").equals("206")) {
                                        dv.setDevicestatus("removed");
                                    }else if(response.getString("response_code").equals("210")) {
                                        Toast.makeText(getActivity(), "Validation error,something", Toast.LENGTH_SHORT).show();
                                    }else if(response.toString().equals("") || response.toString().equals("null")) {
                                        dv.setAppValidity("valid");
                                        Toast.makeText(getActivity(), "An error occurred please try again", Toast.LENGTH_SHORT).show();
                                    }else{
                                        dv.setAppValidity("valid");
                                        Toast.makeText(getActivity(), "An error occurred please try again", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("error", "Error: " + error.getMessage());
                        Log.e("inside error response", "rchd error response");
                        // Any network failure marks the app valid and leaves the stored version
                        // unchanged.
                        dv.setAppValidity("valid");
                    }
                });

                // Adding JsonObject request to request queue
                Log.e("Login request", "jsont " + jsonRequest);
                AppController.getInstance().addToRequestQueue(jsonRequest);
            } else {
                LogUtils.d("Check ur internet");
            }

        }

    }

    /**
     * Replaces the msg item's action view with a custom layout holding an icon and a count text.
     * tv is set here, and updateHotCount needs it. A tap on that layout opens
     * Messages_notifications without finishing the host activity, unlike picking msg through
     * onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        inflater.inflate(R.menu.main, menu);

        item = menu.findItem(R.id.msg);
        MenuItemCompat.setActionView(item, R.layout.notification_count);
        RelativeLayout format_layout = (RelativeLayout) MenuItemCompat.getActionView(item);
        img = (ImageView) format_layout.findViewById(R.id.image_view);
        tv = (MyTextView) format_layout.findViewById(R.id.actionbar_notifcation_textview);

        LogUtils.d("i am here0");
        format_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i =new Intent(getActivity(), Messages_notifications.class);
                startActivity(i);
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Clears any animation and removes the custom action view from the msg item. item is null
     * until onCreateOptionsMenu has run.
     */
    public void completeRefresh() {
        item.getActionView().clearAnimation();
        item.setActionView(null);

    }
    /**
     * The checks are separate ifs, not else-if, and the method returns the superclass result
     * whichever item was picked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.ratethisapp) {
            RateThisApp.showRateDialog(getActivity());
        }
        if(id==R.id.panicbell){
            alertdialog();
        }
        // Messages opened from here finish the host activity, so Back from that screen does not
        // return to this instance.
        if(id==R.id.msg) {
            startActivity(new Intent(getActivity(), Messages_notifications.class));
            getActivity().finish();
        }
        if (id ==R.id.aboutus){
            new AboutUs(getActivity()).getAlert();
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Shows a panic prompt with a 3,000 ms countdown. Dismiss cancels the timer before it
     * finishes, so no alert is sent. If the countdown ends, dv.panic_alert() runs and the dialog
     * closes. It shares the timer field with the punch dialogs.
     */
    public void alertdialog(){
        final SweetAlertDialog sweet = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Cancels the shared timer field, which this method has just pointed at
                        // the panic countdown.
                        timer.cancel();
                        sDialog.dismissWithAnimation();
                    }
                });
        sweet.show();
        timer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left by integer division; with 2,400 ms remaining the text
                // reads "00:2".
                sweet.setContentText("Alert have been send in 00:" +
                        millisUntilFinished / 1000);
            }

            public void onFinish() {
                try {
                    // Only a JSONException from panic_alert is caught; it is printed, and the
                    // dialog still closes below.
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("DATA SENT");
                sweet.dismissWithAnimation();
            }
        };
        timer.start();

    }

    /**
     * Stores the count and asks the activity to rebuild its options menu, which calls
     * onCreateOptionsMenu again.
     */
    private void setNotifCount(int count){
        this.count = count;
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Safe to call from any thread because the view update is posted to the UI thread. 0 hides the
     * badge, numbers above 9 show "9+" (12 shows "9+"), and any other value shows its digits, so 4
     * shows "4".
     */
    public void updateHotCount(final int new_hot_number) {
        LogUtils.d("i am here1", String.valueOf(new_hot_number));
        // tv exists only after onCreateOptionsMenu; earlier calls return without any change.
        if (tv == null) return;
            getActivity().runOnUiThread(new Runnable() {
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
     * On API 23 and above, collects each of the three permissions that is not granted. A readable
     * label is added only when addPermission returns false, meaning no rationale is due, for
     * example on a first request. If any labels exist, a dialog lists them and its OK sends the
     * batch request. When every missing permission has a rationale due, the request goes out
     * without the dialog. Below API 23 nothing is requested.
     */
    private void insertDummyContactWrapper() {
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();

        if (!addPermission(permissionsList, android.Manifest.permission.READ_PHONE_STATE))
            permissionsNeeded.add("Read Phone State");
        if (!addPermission(permissionsList, android.Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("Storage");
        if (!addPermission(permissionsList, android.Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("Location");

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                // Joins the labels with commas, so missing phone state and location read "You need
                // to grant access to Read Phone State, Location".
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog can exist on older devices too; the request itself is
                                // sent only on API 23 and above.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                                }
                            }
                        });
                return;
            }
            // Reached when permissions are missing but all of them have a rationale due; the batch
            // goes out directly under REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS.
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
            return;
        }
    }
    /**
     * Adds the permission to the list whenever it is not granted on API 23 and above. Returns
     * false only in that case when no rationale should be shown; below API 23 it returns true and
     * adds nothing.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= 23)
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        return true;
    }
    /**
     * Instance variant with OK and Cancel buttons. Cancel has a null listener, so it only closes
     * the dialog and nothing is requested.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener onClickListener) {
        new android.app.AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", onClickListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
}
