/*
 * Shows the server's lead search results as a paged RecyclerView list, filtered by the title,
 * stage and status values kept in Datavalues. onResume rebuilds the views and state through resmap
 * and init, then starts a BackGroundAsyncTask that posts the filters and the page number. The
 * response goes to parsejosnData, which switches on response_code to fill the list, show the empty
 * view, or turn the progress dialog into an error that can send the user back to Login. Scrolling
 * to the end triggers the adapter's load-more callback, which appends a null placeholder and
 * requests the next page until last_page is reached. The activity also handles the message badge,
 * a panic alert countdown, connectivity changes and restarting location tracking.
 */
package dalnevio.com.salesfokuz.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServiceHandler.ServiceHandler;
import dalnevio.com.salesfokuz.adapter.Lead_Org_Adapter;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.interfaces.OnTaskCompleted;
import dalnevio.com.salesfokuz.manager.AboutUs;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Lead_Org;
import dalnevio.com.salesfokuz.receiver.ConnectivityReceiver;
import dalnevio.com.salesfokuz.services.OfflineDB;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;

/**
 * Receives connectivity changes once onResume registers it with AppController; the callbacks
 * arrive in onNetworkConnectionChanged.
 */
public class Lead_Filter_Org_Results extends AppCompatActivity implements  ConnectivityReceiver.ConnectivityReceiverListener{

    MyTextView tv;
    Lead_Org_Adapter mAdapter;
    BackGroundAsyncTask task;
    LinearLayoutManager mLayoutManager;
    /**
     * Backing list handed to Lead_Org_Adapter in onResume and shared with it; during a load-more
     * it ends with one null entry until the next page replaces it or the page limit removes it.
     */
    private List<Lead_Org> leadListItems;
    /**
     * Created in onCreate and read later by onResume, parsejosnData and the background task for
     * filters, validity, device status and credentials.
     */
    Datavalues dv;
    ImageView img;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView mRecyclerView;
    /**
     * pDialog is the progress dialog that parsejosnData later turns into an error dialog in place;
     * no_internet is reused for the offline warning. init recreates both on every resume.
     */
    SweetAlertDialog pDialog,no_internet;
    /**
     * pageNumber is the page to request, reset to 1 by init. totalPages comes from last_page in
     * each successful page and stays 0 until the first one arrives, so an earlier load-more stops
     * without a request.
     */
    int pageNumber,totalPages;
    RelativeLayout relativelayoutleave,noleads;
    String orgid,hash,uniqueid,timestamp;
    DatabaseHandler db;
    MenuItem menuitem;
    /**
     * Panic-alert countdown; alertdialog assigns it and the dialog's Dismiss button cancels it.
     */
    CountDownTimer timer ;
    /**
     * Search filters read from Datavalues in onCreate and sent by the background task as search,
     * stage and status.
     */
    String lead_title,leadstage,leadstatus;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout and action bar and checks account state; the view binding, adapter
        // and first request happen in onResume, which runs after this on every start.
        setContentView(R.layout.lead_filter);
        //Setting actionbar title and font style
        SpannableString s = new SpannableString("Search Results");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true); }


        dv = new Datavalues(getApplicationContext());
        lead_title = dv.get_title();
        if (lead_title != null && lead_title.isEmpty())
            lead_title = "";
        leadstage = dv.get_leadstage();
        if (leadstage != null && leadstage.isEmpty())
            leadstage = "";
        leadstatus = dv.get_leadstatus();
        if (leadstatus != null && leadstatus.isEmpty())
            leadstatus = "";
        // The account checks run in order, so an expired app validity is reported before a removed
        // device and only one dialog appears. Both flags are written by parsejosnData from earlier
        // responses: 203 sets invalid and 206 sets removed.
        if (dv.gettAppValidity().equals("invalid")) {
            new SweetAlertDialog(Lead_Filter_Org_Results.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Alert!")
                    .setContentText("Your App validity has been expired,please contact with your administrator!")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Stops TrackerService only when the dashboard status says punched in,
                            // then opens Login and finishes this activity so it leaves the back
                            // stack.
                            if (dv.getstatus_dashboard().equals("Punched In"))
                                getApplicationContext().stopService(new Intent(getApplicationContext(), TrackerService.class));
                            sDialog.dismiss();
                            Intent login = new Intent(getApplicationContext(), Login.class);
                            startActivity(login);
                            finish();
                        }
                    }).show();
        } else if (dv.getDevicestatus().equals("removed")) {
            new SweetAlertDialog(Lead_Filter_Org_Results.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Alert!")
                    .setContentText("Your device removed,please contact with your administrator!")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Same exit path as the validity dialog above.
                            if (dv.getstatus_dashboard().equals("Punched In"))
                                getApplicationContext().stopService(new Intent(getApplicationContext(), TrackerService.class));
                            sDialog.dismiss();
                            Intent login = new Intent(getApplicationContext(), Login.class);
                            startActivity(login);
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * Binds the layout views and then resets the list state through init; onResume calls this
     * before it touches mRecyclerView.
     */
    public void resmap()
    {
        relativelayoutleave = (RelativeLayout) findViewById(R.id.relativelayout_leadall);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout_leadall);
        noleads = (RelativeLayout)findViewById(R.id.no_leads);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view_leadall);
        init();
    }


    public void init()
    {
        // Every call restarts paging from page 1 with an empty list, so each resume reloads the
        // results from the start instead of appending.
        pageNumber = 1;
        if (task != null) {
            task.cancel(false);
        }
        leadListItems = new ArrayList<>();
        db = new DatabaseHandler(getApplicationContext());
        // Dismissing the old dialogs before they are replaced keeps a previous resume's dialog
        // from staying on screen with no reference left to close it.
        if(pDialog != null) { pDialog.dismiss(); }
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        if(no_internet != null) { no_internet.dismiss(); }
        no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
    }

    public void getWebServiceData()
    {
        // The task copies pageNumber when it is created, so a later increment in the load-more
        // callback does not change a request already started.
        task = new BackGroundAsyncTask(getApplicationContext(),pageNumber);
        task.execute();
    }

    /**
     * Runs on the main thread from onPostExecute. Code 216, or a 200 with an empty data array,
     * shows the no-leads view. A 200 with data appends the page's leads. Codes 203 and 206 mark
     * the app invalid or the device removed and turn the showing progress dialog into an error
     * whose confirm leads to Login. Code 210 and any other code show a validation error.
     */
    public void parsejosnData(String json){
        try {
            JSONObject json_object = new JSONObject(json);
            if(json_object.toString().equals("null") || json_object.toString().equals("")){
                dv.setAppValidity("valid");
                relativelayoutleave.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setEnabled(true);
                pDialog.setTitleText("Alert!")
                        .setContentText("Connection Failure")
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
            else{
                try {
                    Log.e("inside response try","rchd response try");
                    // getString throws if response_code is missing; the outer catch then dismisses
                    // the dialog and sets validity to valid without showing a message.
                    String rescode = json_object.getString("response_code");
                    Log.e("response_code","response_code"+rescode);
                    switch (rescode){

                        case "216":
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            relativelayoutleave.setVisibility(View.VISIBLE);
                            noleads.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            break;

                        case"200":
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            try{
                                relativelayoutleave.setVisibility(View.VISIBLE);
                                noleads.setVisibility(View.GONE);
                                JSONObject jsonobject = new JSONObject(json);
                                // Expected shape: a "lead" object holding a "data" array of leads
                                // and a "last_page" count.
                                JSONObject lead = jsonobject.getJSONObject("lead");
                                JSONArray res = lead.getJSONArray("data");
                                if(res.length() == 0)
                                {
                                    mSwipeRefreshLayout.setEnabled(true);
                                    relativelayoutleave.setVisibility(View.VISIBLE);
                                    noleads.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    LogUtils.d("Step 2");
                                } else {
                                    LogUtils.d("AA",lead.getString("per_page"));
                                    // Refreshed on every page, so the load-more check in onResume
                                    // compares against the latest page count.
                                    totalPages = lead.getInt("last_page");
                                    JSONArray arraylist = lead.getJSONArray("data");
                                    if(arraylist != null)
                                    {
                                        // Pull-to-refresh is turned off while leads are listed.
                                        mSwipeRefreshLayout.setEnabled(false);
                                        // On pages after the first, the last entry is the null
                                        // placeholder added by onLoadMore. Example: 12 leads plus
                                        // the placeholder at index 12; removing it leaves size 12,
                                        // which is the removed position passed to
                                        // notifyItemRemoved.
                                        if(pageNumber > 1){
                                            leadListItems.remove(leadListItems.size() - 1);
                                            mAdapter.notifyItemRemoved(leadListItems.size());
                                        }
                                        for(int i = 0; i < arraylist.length();i++)
                                        {
                                            // Each entry needs _id, title, organisation, location,
                                            // lead_stage and created. A missing key throws
                                            // JSONException, which the catch below only logs, and
                                            // entries of the page added before it stay in the
                                            // list.
                                            String arrid = arraylist.getJSONObject(i).getString("_id");
                                            String arrname = arraylist.getJSONObject(i).getString("title");
                                            String arrorganisation = arraylist.getJSONObject(i).getString("organisation");
                                            String arrlocatiion = arraylist.getJSONObject(i).getString("location");
                                            String arrleadstage = arraylist.getJSONObject(i).getString("lead_stage");
                                            String arrcreated_at = arraylist.getJSONObject(i).getString("created");
                                            // The created value is converted by DateUtils.getDate,
                                            // and that string is what Lead_Org holds.
                                            String arrcreat_date = new DateUtils().getDate(arrcreated_at);
                                            System.out.println("date is" +arrcreat_date);
                                            System.out.println("id is" +arrid);
                                            new DateUtils().getTime(arrcreated_at);

                                            Lead_Org titlename = new Lead_Org(arrid,arrname,arrorganisation,arrlocatiion,arrleadstage,arrcreat_date);
                                            leadListItems.add(titlename);
                                            mAdapter.notifyItemInserted(leadListItems.size() - 1);
                                        }
                                        mAdapter.setLoaded();
                                    } else {
                                        LogUtils.d("NO LEAD");
                                        new SweetAlertDialog(Lead_Filter_Org_Results.this, SweetAlertDialog.WARNING_TYPE).setTitleText("No Lead Added!")
                                                .setConfirmText("OK").show();
                                    }
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            break;
                        case "203":
                            System.out.println("Error occured");
                            dv.setAppValidity("invalid");
                            // pDialog is still the showing progress dialog here, so
                            // changeAlertType converts it into the error dialog instead of opening
                            // a new one. Its confirm listener stops tracking if the user is
                            // punched in and returns to Login.
                            pDialog.setTitleText("Alert!")
                                    .setContentText("Your organization is not active,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In"))
                                                Lead_Filter_Org_Results.this.stopService(new Intent(getApplicationContext(), TrackerService.class));
                                            Intent login = new Intent(getApplicationContext(), Login.class);
                                            startActivity(login);
                                            finish();
                                        }
                                    }).changeAlertType(SweetAlertDialog.ERROR_TYPE);

                            break;
                        case "206":
                            System.out.println("Error occured");
                            // Stored so that the next onCreate shows the removed-device dialog
                            // before any data is loaded.
                            dv.setDevicestatus("removed");
                            pDialog.setTitleText("Alert!")
                                    .setContentText("Your device removed,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In"))
                                                Lead_Filter_Org_Results.this.stopService(new Intent(getApplicationContext(), TrackerService.class));
                                            Intent login = new Intent(getApplicationContext(), Login.class);
                                            startActivity(login);
                                            finish();
                                        }
                                    }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        case "210":
                            // Unlike the default branch, 210 leaves the stored validity unchanged.
                            clearLoadingRow();
                            pDialog.setTitleText("Oops..")
                                    .setContentText("Validation Error,Something went wrong!")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                            break;
                        default:
                            clearLoadingRow();
                            dv.setAppValidity("valid");
                            pDialog.setTitleText("Oops..")
                                    .setContentText("Validation Error,Something went wrong!")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            Toast.makeText(getApplicationContext(),"An error occured!!!",Toast.LENGTH_SHORT).show();

                            break;
                    }
                }
                catch (Exception e){
                    // Any other failure in the switch closes the dialog with no message to the
                    // user.
                    clearLoadingRow();
                    pDialog.dismiss();
                    dv.setAppValidity("valid");
                    System.out.println("Exp occurred");}
            }
        } catch (JSONException e) {
            // Reached when the response text cannot be parsed as a JSON object.
            clearLoadingRow();
            pDialog.dismiss();
            dv.setAppValidity("valid");
            Toast.makeText(getApplicationContext(),"An error occurred",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void clearLoadingRow() {
        if (!leadListItems.isEmpty() && leadListItems.get(leadListItems.size() - 1) == null) {
            leadListItems.remove(leadListItems.size() - 1);
            mAdapter.notifyItemRemoved(leadListItems.size());
            pageNumber--;
        }
        mAdapter.setLoaded();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Replaces the msg item's view with the notification_count layout so that its badge text
        // view and image can be reached.
        getMenuInflater().inflate(R.menu.main, menu);
        menuitem = menu.findItem(R.id.msg);
        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        img = (ImageView) notifCount.findViewById(R.id.image_view);
        tv = (MyTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
        String count = new Datavalues(getApplicationContext()).get_set_msg_count();
        LogUtils.d("count",count);
        // The stored message count must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException here.
        updateHotCount(Integer.parseInt(count));
        LogUtils.d("i am here0");

        notifCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening messages finishes this screen, so going back from there does not return
                // to these results.
                Intent i = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(i);
                finish();

            }
        });
        return true;
    }

    /**
     * Returns early if onCreateOptionsMenu has not set tv yet. The update runs through
     * runOnUiThread, so any thread may call this. A count of 0 hides the badge, 1 to 9 shows the
     * number, and 10 or more shows "9+"; for example, 14 shows "9+".
     */
    public void updateHotCount(final int new_hot_number) {
        LogUtils.d("i am here1",String.valueOf(new_hot_number));
        if (tv == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (new_hot_number == 0)
                {
                    tv.setVisibility(View.INVISIBLE);
                    LogUtils.d("i am here2",String.valueOf(new_hot_number));
                }

                else if(new_hot_number>9) {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every branch falls through to super.onOptionsItemSelected, whose result is returned.
        if(id==android.R.id.home){this.finish();}
        else if (id == R.id.ratethisapp) {
            RateThisApp.showRateDialog(Lead_Filter_Org_Results.this);
        }
        else if (id == R.id.panicbell) {
            alertdialog();
        }
        else if (id == R.id.msg) {
            Intent intent =  new Intent(getApplicationContext(),Messages_notifications.class);
            startActivity(intent);
            finish();
        }

        else if (id == R.id.aboutus) {
            new AboutUs(Lead_Filter_Org_Results.this).getAlert();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a panic dialog with a three-second countdown. If Dismiss is pressed first, the timer
     * is cancelled and dv.panic_alert is never called; otherwise onFinish sends the alert and
     * closes the dialog.
     */
    public void alertdialog() {
        final SweetAlertDialog noButtonDialog = new SweetAlertDialog(Lead_Filter_Org_Results.this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert!")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        timer.cancel();
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
        noButtonDialog.show();
        // 3000 ms in total with a tick every 1000 ms. The timer field is assigned in the same
        // main-thread step as show, so a Dismiss tap, handled later on that thread, always finds
        // it set.
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds by integer division; for example, 2400 ms left shows "00:2".
                noButtonDialog.setContentText("Alert have been send in 00:" + millisUntilFinished / 1000);
            }
            @Override
            public void onFinish() {
                try {
                    // A JSONException from panic_alert is only logged, and the dialog still
                    // closes.
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("DATA SENT");
                noButtonDialog.dismissWithAnimation();
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        nointernet(isConnected);
    }

    /**
     * When connected, it starts OfflineDB only if that service is not already running and
     * db.getAllLocations() has rows, then replaces the offline dialog with a fresh one. When
     * disconnected, it closes the progress dialog and shows the no-internet warning. db is set by
     * init, so this relies on onResume having run.
     */
    public void nointernet(boolean isConnected){
        if (isConnected) {
            if (!isMyServiceRunning(OfflineDB.class)) {
                LogUtils.d("Connected to Internet");
                if (db.getAllLocations().isEmpty()) {
                    LogUtils.d("DATABASE","Empty");
                } else {
                    startService(new Intent(getBaseContext(), OfflineDB.class));
                }
            } else {
                LogUtils.d("Service already running");}
            if (no_internet != null && no_internet.isShowing()) no_internet.dismiss();
            // A new dialog is created so the next offline event starts from a plain warning
            // dialog.
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        }
        else {
            if(pDialog !=null) {
                pDialog.dismiss();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
            if(no_internet !=null) {
                no_internet.dismiss();
                no_internet.setTitleText("No Internet Connection")
                        .setConfirmText("OK")
                        .show();
            }
        }
    }

    @Override
    protected void onResume(){
        // Registered on every resume so that connectivity callbacks reach this instance.
        AppController.getInstance().setConnectivityListener(this);
        // Rebuilds the views, list and dialogs, which also discards any leads loaded before this
        // resume.
        resmap();
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // specify an adapter
        mAdapter = new Lead_Org_Adapter(leadListItems,mRecyclerView,getApplicationContext());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        if (dv.isNetworkAvailable(getApplicationContext()) == true) {
            pDialog.setTitleText("Loading...");
            pDialog.show();
            // Made non-cancelable so the dialog stays until parsejosnData dismisses or converts
            // it.
            pDialog.setCancelable(false);
            getWebServiceData();
        } else {
            new SweetAlertDialog(Lead_Filter_Org_Results.this, SweetAlertDialog.WARNING_TYPE).setTitleText("No Internet Connection!")
                    .setConfirmText("OK").show(); }
        // On load-more, a null placeholder is appended and pageNumber is advanced. Example: with
        // last_page 3 and pages 1 and 2 loaded, the next call raises pageNumber to 3 and fetches
        // it. The call after that raises it to 4, which is above 3, so the placeholder is removed
        // at once. The same callback also schedules TrackerService when the user is punched in but
        // the service is not running.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                leadListItems.add(null);
                mAdapter.notifyDataSetChanged();
                pageNumber++;
                LogUtils.d("pagenumber", String.valueOf(pageNumber));
                if(pageNumber<=totalPages) {
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));
                    System.out.println("Inside ifffff");
                    getWebServiceData();
                }
                else{
                    leadListItems.remove(leadListItems.size() - 1);
                    mAdapter.notifyItemRemoved(leadListItems.size()) ;
                }
                if(!isMyServiceRunning(TrackerService.class)) {
                    if(dv.getstatus_dashboard().equals("Punched In")) {
                        tracking();
                    }
                }
            }
        });
        super.onResume(); }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running services and matches them by fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Schedules TrackerService every 60000 ms on the elapsed-realtime clock, first due
     * immediately, and also sends the PendingIntent at once. ELAPSED_REALTIME alarms do not wake
     * the device, so intervals can stretch while it sleeps. Reusing the same request code with
     * FLAG_UPDATE_CURRENT means repeated calls update one PendingIntent and replace its alarm
     * instead of adding another.
     */
    public void tracking() {
        LogUtils.d("TRACKING ONE");
        Intent i = new Intent(getApplicationContext(), TrackerService.class);
        PendingIntent pi = PendingIntent.getService(getApplicationContext(), 14562, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 60000, pi);
        LogUtils.d("Tracking started from Dash board");
        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace(); } }

    /**
     * Fetches one page of search results off the main thread and hands the raw response to
     * parsejosnData on the main thread.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        Context context;
        /**
         * Shadows the activity's pageNumber, so this task keeps the page it was created with.
         */
        int pageNumber;
        public OnTaskCompleted listener = null;

        public BackGroundAsyncTask(Context context, int pageNumber) {
            this.context = context;
            this.pageNumber = pageNumber;
        }

        @Override
        protected String doInBackground(Object... params) {
            synchronized (this) {
                // Fills the activity's orgid, hash, uniqueid and timestamp fields from stored
                // values before the request is built.
                orgid = new Datavalues(context).getorg_id();
                hash = new Datavalues(context).gethash();
                uniqueid = new Datavalues(context).getunique_id();
                timestamp = new DateUtils().getTimeStapp();
                // The page size is the stored display size plus 2; for example, a display size of
                // "10" requests 12 leads per page. The stored value must be an integer string, or
                // parseInt throws inside the task.
                int itemsPerPage = Integer.parseInt(dv.getdisplay_size()) + 2;
                List<NameValuePair> paramsPost = new ArrayList<NameValuePair>();
                paramsPost.add(new BasicNameValuePair("org_code", orgid));
                paramsPost.add(new BasicNameValuePair("hashvalue", hash));
                paramsPost.add(new BasicNameValuePair("device_unique_id", uniqueid));
                paramsPost.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                paramsPost.add(new BasicNameValuePair("pageSize", String.valueOf(itemsPerPage)));
                paramsPost.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));
                paramsPost.add(new BasicNameValuePair("search", lead_title));
                paramsPost.add(new BasicNameValuePair("stage", leadstage));
                paramsPost.add(new BasicNameValuePair("status", leadstatus));
                String url = new ApiUrl().base_url + new ApiUrl().leadallsearch;
                // request method code 2
                String jsonString = ServiceHandler.makeServiceCall(url, 2, paramsPost);
                Log.i("Url: ", "> " + url);
                System.out.println("Arraylist is::" + paramsPost);
                Log.i("Response: ", "> " + jsonString);
                return jsonString; }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The spinner stops and pull-to-refresh is turned off before parsing; the 200 branch
            // with an empty data array turns it back on.
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(false);
            parsejosnData(result);
        }
    }
}
