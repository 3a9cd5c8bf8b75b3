/*
 * Shows the leads that match a saved search filter (title, stage, status and date range read from
 * Datavalues), fetched page by page from the lead-search API. onResume rebuilds the views, the
 * list and the adapter, then starts BackGroundAsyncTask for page 1. The task POSTs the filter on a
 * worker thread and hands the raw reply to parsejosnData on the UI thread. parsejosnData either
 * appends Details_Lead rows to the list the adapter shares, or records an app-validity or
 * device-removed state and sends the user to Login. A load-more listener adds a null placeholder
 * row, increments pageNumber and fetches the next page until the server's last_page is passed. The
 * activity also starts the offline location upload when connectivity returns, and offers a message
 * badge and a cancellable panic-alert countdown in the menu.
 */
package dalnevio.com.salesfokuz.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import dalnevio.com.salesfokuz.adapter.LeadSearchList_Adapter;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.interfaces.OnTaskCompleted;
import dalnevio.com.salesfokuz.manager.AboutUs;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Details_Lead;
import dalnevio.com.salesfokuz.receiver.ConnectivityReceiver;
import dalnevio.com.salesfokuz.services.OfflineDB;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;

/**
 * Receives connectivity changes because onResume registers this instance with AppController; the
 * callback is routed to nointernet.
 */
public class Lead_filter_results extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * pDialog is the loading dialog that parsejosnData later reuses as the error or alert dialog;
     * no_internet is replaced with a fresh instance whenever it must be shown again.
     */
    SweetAlertDialog pDialog,no_internet;
    Datavalues dv;
    /**
     * Page currently requested: init sets it to 1, onLoadMore increments it, and parsejosnData
     * reads it to decide whether a placeholder row must be removed first.
     */
    int pageNumber;
    /**
     * Shared by reference with the adapter created in onResume; while a further page is loading,
     * its last element is a null placeholder.
     */
    private List<Details_Lead> leadListItems;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RelativeLayout noleads,relativelayoutleave;
    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    /**
     * Copied from the reply's "last_page" on every non-empty page; it stays 0 until the first such
     * page is parsed.
     */
    int totalPages;
    DatabaseHandler db;
    /**
     * The filter values are set once in onCreate; pk_id through lead_stage are overwritten for
     * every row parsed, so they hold only the last row's values.
     */
    String orgid,hash,uniqueid,timestamp,pk_id,title,contact_person,phone,email,created,time,status,lead_stage,
            lead_title,leadstage,from_date,to_date,leadstatus;
    /**
     * Kept as a field so the panic dialog's Dismiss button can cancel the countdown before it
     * sends the alert.
     */
    CountDownTimer timer;
    MenuItem menuitem;
    MyTextView tv;
    ImageView img;
    LeadSearchList_Adapter mAdapter;
    BackGroundAsyncTask task;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lead_filter);
        // The title span covers the whole text, index 0 to word.length().
        Spannable word = new SpannableString("Search Results");
        word.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ActionBar action = getSupportActionBar();
        if (action != null) {
            action.setTitle(word);
            action.setDisplayHomeAsUpEnabled(true);
        }
        // The filter is read in onCreate, which runs before onResume starts the first request, so
        // the background task always sees these values.
        dv = new Datavalues(getApplicationContext());
        lead_title=dv.get_title();
        if (lead_title!=null && lead_title.isEmpty()){
            lead_title="";
        }
        leadstage=dv.get_leadstage();
        if (leadstage!=null && leadstage.isEmpty()){
            leadstage="";
        }
        leadstatus=dv.get_leadstatus();
        if (leadstatus!=null && leadstatus.isEmpty()){
            leadstatus="";
        }
        from_date=dv.get_fromdate();
        to_date=dv.get_todate();
        // "invalid" is stored when a reply carries code 203, and "removed" when one carries 206; a
        // later launch therefore stops here with an alert whose OK button stops TrackerService if
        // the user is punched in, opens Login and finishes this activity.
        if (dv.gettAppValidity().equals("invalid")) {
            new SweetAlertDialog(this, 1)
                    .setTitleText("Alert!").setContentText("Your App validity has been expired,please contact with your administrator!")
                    .setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    if(dv.getstatus_dashboard().equals("Punched In")) {
                        getApplicationContext().stopService(new Intent(getApplicationContext(), TrackerService.class));
                    }
                    sDialog.dismiss();
                    Intent i = new Intent(getApplicationContext(), Login.class);
                    startActivity(i);
                    finish();

                } }).show();
        }
        else if (dv.getDevicestatus().equals("removed")) {
            new SweetAlertDialog(this, 1)
                    .setTitleText("Alert!").setContentText("Your device removed,please contact with your administrator!")
                    .setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    if(dv.getstatus_dashboard().equals("Punched In")) {
                        getApplicationContext().stopService(new Intent(getApplicationContext(), TrackerService.class));
                    }
                    sDialog.dismiss();
                    Intent i = new Intent(getApplicationContext(), Login.class);
                    startActivity(i);
                    finish();

                } }).show();

        }

    }

    /**
     * Binds the views; onResume calls it before init and before configuring the RecyclerView,
     * which needs mRecyclerView set.
     */
    public void resmap(){
        relativelayoutleave=(RelativeLayout)findViewById(R.id.relativelayout_leadall);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout_leadall);
        noleads=(RelativeLayout)findViewById(R.id.no_leads);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view_leadall);



    }
    /**
     * Runs on every resume, so each return to the screen restarts from page 1 with a new empty
     * list. Old dialogs are dismissed before being replaced so that they do not stay on screen
     * without a reference.
     */
    public void init(){
        pageNumber = 1;//initialized page number with 1

        if (task != null) {
            task.cancel(false);
        }
        leadListItems = new ArrayList<>();
        db = new DatabaseHandler(getApplicationContext());
        if (pDialog != null) {
            pDialog.dismiss();
        }
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        if (no_internet != null) {
            no_internet.dismiss();
        }
        no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);

    }
    /**
     * Passes the current pageNumber by value; the task keeps its own copy, so a later increment
     * does not change a request already in flight.
     */
    public void getWebServiceData() { task = new BackGroundAsyncTask(getApplicationContext(), pageNumber); task.execute(); }

    /**
     * Runs the search POST off the UI thread and passes the reply string to parsejosnData on the
     * UI thread in onPostExecute.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        public OnTaskCompleted listener = null;
        Context context;
        /**
         * The default of 1 is always overwritten by the constructor.
         */
        int pageNumber=1;

        public BackGroundAsyncTask(Context context, int pageNumber){
            this.context = context;
            this.pageNumber = pageNumber;

        }

        @Override
        protected String doInBackground(Object... params) {
            // Locks on this task instance; getWebServiceData creates a new task for each request,
            // so this block does not order separate requests against each other.
            synchronized (this) {
                orgid=new Datavalues(context).getorg_id();
                hash=new Datavalues(context).gethash();
                uniqueid=new Datavalues(context).getunique_id();
                final DateUtils ts=new DateUtils();
                timestamp=ts.getTimeStapp();

                // Asks the server for two rows more than the configured display size; for example,
                // a stored display size of 10 sends pageSize 12.
                int pageSize_plus2=Integer.parseInt(dv.getdisplay_size())+2;
                List<NameValuePair>nameValuePairs=new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("org_code",orgid));
                nameValuePairs.add(new BasicNameValuePair("hashvalue",hash));
                nameValuePairs.add(new BasicNameValuePair("device_unique_id",uniqueid));
                // Uses the task's own copy of the page number, taken when getWebServiceData ran.
                nameValuePairs.add(new BasicNameValuePair("page",String.valueOf(pageNumber)));
                nameValuePairs.add(new BasicNameValuePair("pageSize",String.valueOf(pageSize_plus2)));
                nameValuePairs.add(new BasicNameValuePair("datetime",new DateUtils().CurrentDateTime()));
                nameValuePairs.add(new BasicNameValuePair("search_type","Lead"));
                nameValuePairs.add(new BasicNameValuePair("title",lead_title));
                nameValuePairs.add(new BasicNameValuePair("stage",leadstage));
                nameValuePairs.add(new BasicNameValuePair("status",leadstatus));
                nameValuePairs.add(new BasicNameValuePair("from_date",from_date));
                nameValuePairs.add(new BasicNameValuePair("to_date",to_date));

                String base_url=new ApiUrl().base_url;
                String Api=new ApiUrl().leadsearch;
                String urlString=base_url+Api;
                // method 2 = POST
                String json = ServiceHandler.makeServiceCall(urlString, 2, nameValuePairs);
                Log.i("Url: ", "> " + urlString);
                System.out.println("Arraylist is::"+nameValuePairs);
                Log.i("Response: ", "> " + json);
                return json;
            }

        }
        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);
            // Stops the pull-to-refresh spinner and disables swiping; parsejosnData turns swiping
            // back on only for a connection failure or an empty result.
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(false);

            parsejosnData(jsonStr);
        }
    }
    /**
     * Dispatches on the reply's "response_code". The outer catch handles a reply that is not a
     * JSON object, and the inner catch handles a missing code or any other exception, so the
     * loading dialog is dismissed on every failure path.
     */
    public void parsejosnData(String response) {
        try {
            JSONObject jsonObject=new JSONObject(response);
            if (jsonObject.toString().equals("null")||jsonObject.toString().equals("")){
                dv.setAppValidity("valid");
                relativelayoutleave.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setEnabled(true);
                pDialog.setTitleText("Alert!").setContentText("Connection Failure").changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
            else {
                try {
                    Log.e("inside response try", "rchd response try");
                    String responseCode = jsonObject.getString("response_code");
                    Log.e("response_code", "response_code" + responseCode);

                    // 200 carries lead data, 216 means no matching leads, 203 an inactive
                    // organization, 206 a removed device and 210 a validation error; any other
                    // code shows a generic error.
                    switch (responseCode) {
                        case "200":
                            pDialog.dismiss();
                            dv.setAppValidity("valid");

                            try {
                                relativelayoutleave.setVisibility(View.VISIBLE);
                                noleads.setVisibility(View.GONE);
                                // The reply is parsed a second time to reach the "lead" object;
                                // its "data" array holds the rows of this page.
                                JSONObject lead = new JSONObject(response).getJSONObject("lead");
                                JSONArray arrayData=lead.getJSONArray("data");
                                // An empty first page shows the no-leads panel, hides the list and
                                // re-enables swipe-to-refresh.
                                if (arrayData.length()==0){
                                    mSwipeRefreshLayout.setEnabled(true);
                                    relativelayoutleave.setVisibility(View.VISIBLE);
                                    noleads.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    LogUtils.d("Step 2");
                                }
                                else {
                                    LogUtils.d("AA", lead.getString("per_page"));
                                    // Refreshed on every page, so the load-more check always
                                    // compares against the most recent value from the server.
                                    totalPages = lead.getInt("last_page");
                                    JSONArray jsonArray = lead.getJSONArray("data");
                                    if (jsonArray != null) {
                                        mSwipeRefreshLayout.setEnabled(false);
                                        //removing progress bar
                                        if (pageNumber > 1) {
                                            leadListItems.remove(leadListItems.size() - 1);
                                            mAdapter.notifyItemRemoved(leadListItems.size());
                                        }
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            pk_id = jsonArray.getJSONObject(i).getString("_id");
                                            title = jsonArray.getJSONObject(i).getString("title");
                                            contact_person = jsonArray.getJSONObject(i).getString("contact_person");
                                            phone = jsonArray.getJSONObject(i).getString("phone");
                                            email = jsonArray.getJSONObject(i).getString("email");
                                            created = jsonArray.getJSONObject(i).getString("created");
                                            DateUtils u6 = new DateUtils();
                                            // Date and time are both derived from the same
                                            // "created" value through DateUtils.
                                            String date = u6.getDate(created);
                                            System.out.println("date is" + date);
                                            System.out.println("id is" + pk_id);
                                            DateUtils u7 = new DateUtils();
                                            time = u7.getTime(created);
                                            status = jsonArray.getJSONObject(i).getString("lead_status");
                                            lead_stage = jsonArray.getJSONObject(i).getString("lead_stage");
                                            // Argument order follows the Details_Lead constructor:
                                            // id, date, time, status, title, phone, email, contact
                                            // person, stage.
                                            Details_Lead itemsData = new Details_Lead(pk_id, date, time, status, title, phone,
                                                    email, contact_person, lead_stage);
                                            leadListItems.add(itemsData);
                                            mAdapter.notifyItemInserted(leadListItems.size() - 1);

                                        }
//sending message.setLoaded to update data to the recycler view
                                        mAdapter.setLoaded();

                                    } else {
                                        LogUtils.d("NO LEAD");
                                        new SweetAlertDialog(Lead_filter_results.this, SweetAlertDialog.WARNING_TYPE)
                                                .setTitleText("No Lead Added!")
                                                .setConfirmText("OK")
                                                .show();
                                    }
                                }


                            } catch (
                                    JSONException e
                                    )

                            {
                                e.printStackTrace();
                            }

                            break;
                        // The server found no matching leads: the same panel as an empty page 200,
                        // but swiping stays disabled.
                        case "216":
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            relativelayoutleave.setVisibility(View.VISIBLE);
                            noleads.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            break;

                        // Stores "invalid" so the next onCreate shows the expiry alert, then turns
                        // the loading dialog into an error whose button stops tracking if the user
                        // is punched in and opens Login.
                        case "203":
                            System.out.println("Error occured");
                            dv.setAppValidity("invalid");
                            pDialog.setTitleText("Alert!").setContentText("Your organization is not active,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            if(dv.getstatus_dashboard().equals("Punched In"))
                                            {
                                                stopService(new Intent(getApplicationContext(), TrackerService.class));
                                            }
                                            Intent i=new Intent(getApplicationContext(), Login.class);
                                            startActivity(i);
                                            finish();

                                        }
                                    })

                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;

                        // Stores "removed", which onCreate checks on the next launch; the confirm
                        // handling is the same as for 203.
                        case "206":
                            System.out.println("Error occured");
                            dv.setDevicestatus("removed");
                            pDialog.setTitleText("Alert!").setContentText("Your device removed,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            if(dv.getstatus_dashboard().equals("Punched In"))
                                            {
                                                stopService(new Intent(getApplicationContext(), TrackerService.class));
                                            }
                                            Intent i=new Intent(getApplicationContext(), Login.class);
                                            startActivity(i);
                                            finish();

                                        }
                                    })

                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        // Unlike the default case, this leaves the stored app validity unchanged
                        // and shows no toast.
                        case "210":
                            clearLoadingRow();
                            pDialog.setTitleText("Oops..").setContentText("Validation Error,Something went wrong!").changeAlertType(SweetAlertDialog.ERROR_TYPE);

                            break;

                        // Any unlisted code marks the app valid and shows both an error dialog and
                        // a toast.
                        default:
                            clearLoadingRow();
                            dv.setAppValidity("valid");
                            pDialog.setTitleText("Oops..").setContentText("Validation Error,Something went wrong!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            Toast.makeText(getApplicationContext(), "An error occured!!!", Toast.LENGTH_SHORT).show();


                            break;
                    }

                } catch (Exception e) {
                    clearLoadingRow();
                    pDialog.dismiss();
                    dv.setAppValidity("valid");
                    System.out.println("Exp occurred");
                }
            }
        } catch (
                JSONException e
                )

        {
            // Reached when the reply cannot be parsed as a JSON object at all.
            clearLoadingRow();
            pDialog.dismiss();
            dv.setAppValidity("valid");
            Toast.makeText(getApplicationContext(), "An error occurred", Toast.LENGTH_SHORT).show();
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

    /**
     * Replaces the message item's icon with a custom view that carries a count badge; tapping the
     * view opens Messages_notifications and finishes this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menuitem = menu.findItem(R.id.msg);
        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        RelativeLayout handled_view = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        img = (ImageView)
                handled_view.findViewById(R.id.image_view);
        tv = (MyTextView)
                handled_view.findViewById(R.id.actionbar_notifcation_textview);
        String count = new Datavalues(getApplicationContext()).get_set_msg_count();
        LogUtils.d("count", count);
        // The stored count is parsed as an int, so it must be numeric text.
        updateHotCount(Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count()));
        LogUtils.d("i am here0");
        handled_view.setOnClickListener(new View.OnClickListener() {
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
     * 0 hides the badge, 1 to 9 show the number and anything above 9 shows "9+"; for example, 12
     * gives "9+" and 5 gives "5". It returns early when the menu has not yet created tv, and it
     * posts to the UI thread so any thread may call it.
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
                }
                else if (new_hot_number > 9) {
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
        int com = item.getItemId();
        // Up navigation simply finishes, the same as the back button.
        if (com == android.R.id.home) {

            finish();
        }
        else if (com == R.id.ratethisapp) {
            RateThisApp.showRateDialog(this);
        } else if (com == R.id.panicbell) {
            alertdialog();
        } else if (com == R.id.msg) {
            Intent intent = new Intent(getApplicationContext(), Messages_notifications.class);
            startActivity(intent);
            finish();
        } else if (com == R.id.aboutus) {
            AboutUs ab = new AboutUs(this);
            ab.getAlert();
        }
        // The super call runs for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Shows a panic dialog and starts a 3-second countdown with 1-second ticks; the alert is sent
     * in onFinish unless Dismiss cancels the timer first. timer is assigned straight after show,
     * before any user tap can reach the listener.
     */
    public void alertdialog() {
        final SweetAlertDialog pDialognew = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        pDialognew.setTitleText("Panic Alert!")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        timer.cancel();
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
        pDialognew.show();
        timer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left; for example, 2400 ms remaining shows "00:2".
                pDialognew.setContentText("Alert have been send in 00:" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                try {
                    // Only reached when the countdown was not cancelled; a JSONException from the
                    // send is logged and the dialog still closes.
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("DATA SENT");
                pDialognew.dismissWithAnimation();
            }
        }.start();
    }
    @Override
    public void onBackPressed() {
        // Finishes without going through the default back handling.
        finish();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        nointernet(isConnected);
    }
    /**
     * On reconnect, starts OfflineDB only when it is not already running and the database holds
     * stored locations, then swaps in a fresh warning dialog for the next outage. On disconnect,
     * it closes the loading dialog and shows the no-internet warning.
     */
    public void nointernet(boolean isConnected) {

        if (isConnected) {
            // upload locations stored while offline, unless the upload service is already running
            if (!isMyServiceRunning(OfflineDB.class)) {
                LogUtils.d("Connected to Internet");
                if (db.getAllLocations().isEmpty()) {
                    LogUtils.d("DATABASE", "Empty");
                } else {
                    Intent i = new Intent(getBaseContext(), OfflineDB.class);
                    startService(i);
                }
            } else {
                LogUtils.d("Service already running");
            }

            if (no_internet != null) {
                if (no_internet.isShowing()) {
                    no_internet.dismiss();
                }
            }
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        } else {
            if (pDialog != null) {
                pDialog.dismiss();
                // Checked again after dismiss, so a dialog that is still showing gets a second
                // dismiss.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
            if (no_internet != null) {
                // Dismissed before being shown again so the same dialog is not shown twice.
                no_internet.dismiss();
                no_internet.setTitleText("No Internet Connection").setConfirmText("OK").show();
            }
        }
    }
    /**
     * Order matters here: views are bound, then init creates the list, then the adapter is built
     * on that same list instance, which parsejosnData and onLoadMore later change in place.
     */
    @Override
    protected void onResume() {
        AppController.getInstance().setConnectivityListener(this);
        resmap();
        init();
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        //pass the array list to adapter class
        mAdapter = new LeadSearchList_Adapter(leadListItems, mRecyclerView,getApplicationContext());
        mRecyclerView.setAdapter(mAdapter);
        // Scrolls to the adapter's last position, taken from the current item count.
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        // Without a network, no request is made and only the warning appears, so the list stays
        // empty until the next resume.
        if (dv.isNetworkAvailable(getApplicationContext())) {
            pDialog.setTitleText("Loading...");
            pDialog.show();
            pDialog.setCancelable(false);
            getWebServiceData();
        } else {

            if (no_internet != null) {
                no_internet.dismiss();
            }
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection").setConfirmText("OK").show();
        }

//if RecyclerView scrolled to end new post will get added
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
//adding null value as a item to listItems to display progress bar
                leadListItems.add(null);
                mAdapter.notifyDataSetChanged();
//increased the pageNumber by 1
                pageNumber++;
                LogUtils.d("pagenumber", String.valueOf(pageNumber));
//checking whether more pages remain
                if (pageNumber<=totalPages) {
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));
                    System.out.println("Inside ifffff");
//getting data from server
                    getWebServiceData();
                } else {
//removing progress bar, if there are no more pages
                    leadListItems.remove(leadListItems.size() - 1);
                    mAdapter.notifyItemRemoved(leadListItems.size());
                }
            }
        });
        // Placed last, after the adapter and listener are set up.
        super.onResume();
    }
    /**
     * Matches by fully qualified class name against every running service the ActivityManager
     * reports; Integer.MAX_VALUE sets no cap on how many are listed.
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
}
