/*
 * Shows a paged list of products fetched from a web service in a RecyclerView, with
 * swipe-to-refresh, load-more paging, an overflow menu and a panic-alert countdown. onResume
 * rebuilds the views, list and adapter, resets pageNumber to 1 and, when a network is available,
 * shows a progress dialog and runs BackGroundAsyncTask. That task posts the stored credentials and
 * page number, then hands the JSON reply to parsejosnData on the UI thread. parsejosnData either
 * appends rows for a 200 reply or turns the shared progress dialog into an error alert, and it
 * records app validity and device status, which onCreate checks on the next launch. Connectivity
 * changes arrive through ConnectivityReceiver and start OfflineDB when locations are stored in the
 * local database.
 */
package dalnevio.com.salesfokuz.activity;

import android.app.ActivityManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServiceHandler.ServiceHandler;
import dalnevio.com.salesfokuz.adapter.ProductList;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.interfaces.OnTaskCompleted;
import dalnevio.com.salesfokuz.manager.AboutUs;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Details_Product;
import dalnevio.com.salesfokuz.receiver.ConnectivityReceiver;
import dalnevio.com.salesfokuz.services.OfflineDB;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;

public class Product_list extends AppCompatActivity implements
        ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * The views, adapter and list below are all rebuilt in onResume, not onCreate, so each return
     * to the screen starts from an empty list at page 1.
     */
    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    ProductList mAdapter;
    /**
     * Countdown for the panic alert; the dialog's Dismiss button cancels it so that onFinish never
     * sends the alert.
     */
    CountDownTimer timer;
    SwipeRefreshLayout mSwipeRefreshLayout;
    Datavalues dv;
    /**
     * pDialog is a progress dialog that parsejosnData reuses to show the outcome by changing its
     * text and alert type, rather than opening a second dialog; no_internet is replaced with a
     * fresh instance each time it must be shown again.
     */
    SweetAlertDialog pDialog,no_internet;
    /**
     * Backing list shared with the ProductList adapter, so every add or remove here must be
     * followed by the matching notify call; a null entry is the load-more placeholder row.
     */
    private List<Details_Product> expListItems;
    /**
     * Static, so it is shared by every instance of this activity; onResume resets it to 1, and the
     * load-more listener increments it before each request.
     */
    public static int pageNumber;
    String orgid,hash,uniqueid,timestamp;
    DatabaseHandler db;
    /**
     * Page count reported by the last 200 reply; load-more stops once pageNumber exceeds it, and
     * it stays 0 until the first non-empty page arrives.
     */
    int totalPages;
    /**
     * Scratch fields overwritten for each row while a reply is parsed; only the Details_Product
     * built from them is kept.
     */
    String file,pkid,title,desc,doc_status,path;
    CoordinatorLayout relativelayoutproduct;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Only the title and account checks happen here, because the list itself is set up in
        // onResume, which runs after this on every start.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_list);

        SpannableString s = new SpannableString("Products");
        // The span covers the whole title, from index 0 to its length.
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Update the action bar title with the TypefaceSpan instance

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());

        // Both flags are written by parsejosnData (203 sets "invalid", 206 sets "removed"), so a
        // rejection seen on an earlier visit blocks the screen as soon as it opens. onResume still
        // runs and may load data behind the dialog.
        if(dv.gettAppValidity().equals("invalid"))
        {
            // This local dialog shadows the pDialog field, which is left untouched here and is
            // created in onResume.
            SweetAlertDialog pDialog = new SweetAlertDialog(Product_list.this, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("Alert")
                    .setContentText("Your App validity has been expired,please contact with your administrator")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            // Stops location tracking only for a user who is punched in, so that
                            // no tracking keeps running after the user is sent back to Login.
                            if(dv.getstatus_dashboard().equals("Punched In"))
                            {

                                stopService(new Intent(Product_list.this, TrackerService.class));

                            }

                            sDialog.dismiss();

                            Intent homeIntent=new Intent(Product_list.this,Login.class);
                            startActivity(homeIntent);
                            // Finishing removes this screen, so Back from Login cannot return to
                            // it.
                            finish();

                        }
                    })

                    .show();

        }

        else  if(dv.getDevicestatus().equals("removed"))
        {
            SweetAlertDialog pDialog = new SweetAlertDialog(Product_list.this, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("Alert")
                    .setContentText("Your device removed,please contact with your administrator")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {


                            if(dv.getstatus_dashboard().equals("Punched In"))
                            {

                                stopService(new Intent(Product_list.this, TrackerService.class));

                            }

                            sDialog.dismiss();

                            Intent homeIntent=new Intent(Product_list.this,Login.class);
                            startActivity(homeIntent);
                            finish();

                        }
                    })

                    .show();

        }

    }

    /**
     * The task reads the static pageNumber at construction time, so callers must change pageNumber
     * before calling this, not after.
     */
    public void getWebServiceData() {

        BackGroundAsyncTask sendPostReqAsyncTask = new BackGroundAsyncTask(getApplicationContext(), pageNumber);
        sendPostReqAsyncTask.execute();
    }

    /**
     * Runs one page request off the main thread; the reply is always parsed in onPostExecute on
     * the UI thread, the only thread that may touch the adapter and dialogs.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {

        Context context;
        /**
         * Copy of the page to request, fixed when the task is created, so later increments of the
         * outer pageNumber do not affect a request already under way.
         */
        int pageNumber;
        /**
         * Never assigned or read by the code shown; completion is reported only through
         * onPostExecute.
         */
        public OnTaskCompleted listener = null;

        public BackGroundAsyncTask(Context context, int pageNumber) {
            this.context = context;
            this.pageNumber = pageNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            // Locks this task instance only, and each call to getWebServiceData creates a new
            // task, so it never blocks other tasks; the credential values are also written into
            // the activity's fields.
            synchronized (this) {
                orgid = dv.getorg_id();
                hash = dv.gethash();
                uniqueid = dv.getunique_id();
                timestamp = new DateUtils().getTimeStapp();
                // page size is the display size plus two
                int rows = Integer.parseInt(dv.getdisplay_size());
                rows++;
                rows++;

                List<NameValuePair> postParameters = new ArrayList<>();

                postParameters.add(new BasicNameValuePair("org_code", orgid));
                postParameters.add(new BasicNameValuePair("hashvalue", hash));
                postParameters.add(new BasicNameValuePair("device_unique_id", uniqueid));
                postParameters.add(new BasicNameValuePair("timestamp", timestamp));
                postParameters.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                postParameters.add(new BasicNameValuePair("pageSize", String.valueOf(rows)));
                postParameters.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));
                // Every request asks for the "Pending" type, along with the device credentials,
                // the timestamp and the paging values above.
                postParameters.add(new BasicNameValuePair("type", "Pending"));


                ApiUrl baseurl = new ApiUrl();
                ApiUrl methodname = new ApiUrl();
                // Both ApiUrl objects are used only to read their URL fields, giving the base
                // address followed by the product-list path.
                String url = baseurl.base_url + methodname.product_list;
                // 2 selects a POST request
                String jsonStr = ServiceHandler.makeServiceCall(url, 2, postParameters);
                Log.i("Url: ", "> " + url);
                System.out.println("Arraylist is::" + postParameters.size() + " parameters");
                Log.i("Response: ", "> " + jsonStr);


                // Whatever ServiceHandler returned is handed to onPostExecute unchanged, with no
                // check made here.
                return jsonStr;

            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Stops the pull-to-refresh spinner before parsing, whether the reply turns out to be
            // good or bad.
            mSwipeRefreshLayout.setRefreshing(false);
            parsejosnData(result);

        }
    }

    /**
     * Called only from onPostExecute. Every branch either dismisses pDialog or changes it into an
     * alert, so the loading dialog never stays on screen; malformed JSON ends in the outer catch
     * and a toast.
     */
    public void parsejosnData(String jsonStr) {

        try {
            JSONObject json = new JSONObject(jsonStr);

            if (json.toString().equals("null") || json.toString().equals("")) {

                dv.setAppValidity("valid");
                relativelayoutproduct.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setEnabled(true);
                if (!isFinishing()) pDialog.show();
                pDialog.setTitleText("Alert")
                        .setContentText("Connection Failure")
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);

            } else {
                try {

                    Log.e("inside response try", jsonStr);
                    // getString throws if "response_code" is missing, which sends control to the
                    // inner catch below.
                    String response_code1 = json.getString("response_code");
                    Log.e("response_code", "response_code" + response_code1);

                    // The response code is compared as a string, so a reply with "200" and one
                    // with 200 as a number both match once converted by getString.
                    switch (response_code1) {
                        case "200":

                            // The progress dialog only needs to be dismissed for 200; the other
                            // codes keep it open and change it into an alert.
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            relativelayoutproduct.setVisibility(View.VISIBLE);
                            // An empty page leaves swipe-to-refresh enabled so the user can try
                            // again; no rows are added.
                            if (json.getJSONArray("Results").length() == 0) {
                                mSwipeRefreshLayout.setEnabled(true);
                            }

                            else {

                                // Read only when results exist; a missing "TotalPages" key throws
                                // and is handled by the inner catch.
                                totalPages = json.getInt("TotalPages");
                                JSONArray jsonArray = json.getJSONArray("Results");
                                if (jsonArray != null) {

                                    // Refresh is disabled once rows are on screen, so from then on
                                    // it is only possible again after an empty or failed reply.
                                    mSwipeRefreshLayout.setEnabled(false);
                                    // Pages after the first are requested by load-more, which
                                    // first appended a null placeholder; removing the last item
                                    // before appending keeps the placeholder out of the data. Page
                                    // 1 never has one.
                                    if (pageNumber > 1) {
                                        // drop the loading placeholder added by load-more
                                        expListItems.remove(expListItems.size() - 1);
                                        mAdapter.notifyItemRemoved(expListItems.size());

                                    }


                                    // Each row must have all six keys; if one is missing,
                                    // getString throws partway through the page, so the rows added
                                    // before it stay in the list.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        file = jsonArray.getJSONObject(i).getString("file");
                                        pkid = jsonArray.getJSONObject(i).getString("product_id");
                                        title = jsonArray.getJSONObject(i).getString("name");
                                        desc = jsonArray.getJSONObject(i).getString("description");
                                        doc_status = jsonArray.getJSONObject(i).getString("doc");
                                        path = jsonArray.getJSONObject(i).getString("path");


                                        Details_Product mList = new Details_Product(pkid,title,desc,doc_status,path,file);

                                        expListItems.add(mList);

                                        mAdapter.notifyItemInserted(expListItems.size() - 1);


                                    }


                                    // Tells the adapter that the page has been appended, so the
                                    // adapter can fire the next load-more.
                                    mAdapter.setLoaded();


                                }
                                else {
                                    // Shown as a separate warning dialog, because pDialog was
                                    // already dismissed above.
                                    LogUtils.d("NO LEAVE");
                                    SweetAlertDialog pDialog1 = new SweetAlertDialog(Product_list.this, SweetAlertDialog.WARNING_TYPE);
                                    pDialog1.setTitleText("No Data avaliable")
                                            .setConfirmText("OK")
                                            .show();

                                }
                            }

                            break;

                        // Device removed: the stored status makes onCreate block this screen on
                        // later visits, and the confirm button stops tracking and sends the user
                        // to Login.
                        case "206": {
                            System.out.println("Error occured");
                            dv.setDevicestatus("removed");
                            mSwipeRefreshLayout.setEnabled(true);
                            pDialog.setTitleText("Alert").setContentText("Your device removed,please contact with your administrator")

                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                                            if (dv.getstatus_dashboard().equals("Punched In")) {

                                                stopService(new Intent(Product_list.this, TrackerService.class));

                                            }

                                            sweetAlertDialog.dismiss();

                                            Intent homeIntent = new Intent(Product_list.this, Login.class);
                                            startActivity(homeIntent);
                                            finish();

                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }
                        // The braces around each case only limit scope; the break after them ends
                        // the switch.
                        break;

                        // Organisation inactive: stores "invalid" so that onCreate blocks the
                        // screen on later visits, then sends the user to Login like the 206 case.
                        case "203": {
                            System.out.println("Error occured");
                            dv.setAppValidity("invalid");
                            mSwipeRefreshLayout.setEnabled(true);
                            pDialog.setTitleText("Alert").setContentText("Your organisation is not active,please contact with your administrator")

                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                                            if(dv.getstatus_dashboard().equals("Punched In"))
                                            {

                                                stopService(new Intent(Product_list.this, TrackerService.class));

                                            }

                                            sweetAlertDialog.dismiss();

                                            Intent homeIntent=new Intent(Product_list.this,Login.class);
                                            startActivity(homeIntent);
                                            finish();

                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }
                        break;

                        // No products: refresh stays enabled and the progress dialog becomes an
                        // error alert; the list is left as it was.
                        case "216": {
                            mSwipeRefreshLayout.setEnabled(true);
                            if (!isFinishing()) pDialog.show();
                            pDialog.setTitleText("Oops...").setContentText("No Products availble")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);


                        }
                        break;
                        case "210": {
                            mSwipeRefreshLayout.setEnabled(true);
                            if (!isFinishing()) pDialog.show();
                            pDialog.setTitleText("Oops..").setContentText("Validation Error,Something went wrong")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                        }
                        break;


                        // Any other code is treated like 210, but it also stores the app as valid.
                        default: {
                            mSwipeRefreshLayout.setEnabled(true);
                            dv.setAppValidity("valid");
                            if (!isFinishing()) pDialog.show();
                            pDialog.setTitleText("Oops..").setContentText("Validation Error,Something went wrong")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                        }
                        break;
                    }
                } catch (Exception e) {
                    pDialog.dismiss();
                    mSwipeRefreshLayout.setEnabled(true);
                    dv.setAppValidity("valid");
                    Toast.makeText(getApplicationContext(), "An error occurred", Toast.LENGTH_SHORT).show();
                    System.out.println("Exp occurred");

                }
            }
        } catch (JSONException e) {
            pDialog.dismiss();
            dv.setAppValidity("valid");
            mSwipeRefreshLayout.setEnabled(true);
            Toast.makeText(getApplicationContext(), "An error occurred", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        if (!expListItems.isEmpty() && expListItems.get(expListItems.size() - 1) == null) {
            expListItems.remove(expListItems.size() - 1);
            mAdapter.notifyItemRemoved(expListItems.size());
        }
        mAdapter.setLoaded();

    }

    @Override
    public void onBackPressed() {



        // Back does not return to the previous screen. It starts MainActivity in a new, cleared
        // task, so every earlier activity in the stack is dropped.
        Intent homeIntent=new Intent(getApplicationContext(),MainActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
        finish();



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Links the SearchView to the searchable settings declared for this activity; the code
        // shown never reads the query itself.
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int idd2 = item.getItemId();


        // The action bar Up arrow takes the same route as onBackPressed, to a cleared
        // MainActivity.
        if (idd2 == android.R.id.home) {


            Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(homeIntent);
            finish();

        }


        else if (idd2 == R.id.ratethisapp) {

            RateThisApp.showRateDialog(Product_list.this);

        }
        else if (idd2==R.id.panicbell){


            alertdialog();
        }
        else if (idd2==R.id.msg) {

            startActivity(new Intent(getApplicationContext(), Messages_notifications.class));

        }
        else if (idd2==R.id.aboutus) {

            AboutUs obj = new AboutUs(Product_list.this);
            obj.getAlert();
        }
        // The superclass call runs for every item, including those already handled above.
        return super.onOptionsItemSelected(item);

    }

    /**
     * Shows a panic dialog and sends the alert after about three seconds unless the user taps
     * Dismiss first.
     */
    public void alertdialog(){

        // final so the anonymous timer below can update and close this dialog.
        final SweetAlertDialog pDialog1 = new SweetAlertDialog(Product_list.this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert!")

                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        timer.cancel();
                        sDialog.dismissWithAnimation();
                    }
                });
        pDialog1.show();

        // panic alert is sent after a 3 second countdown unless dismissed
        timer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {

                // The seconds shown come from integer division. Example: 2999 ms left gives
                // "00:2", so the countdown reads about 2, 1 and not 3.
                pDialog1.setContentText("Alert will be sent in 00:"+millisUntilFinished / 1000);

            }

            public void onFinish() {

                try {
                    // Sending is delegated to Datavalues.panic_alert; a JSONException is only
                    // logged, and the dialog still closes.
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                System.out.println("DATA SENT");
                pDialog1.dismissWithAnimation();
            }

        }.start();
    }

    @Override
    protected void onDestroy() {

        // Dismissing here stops the dialog from outliving the activity's window. pDialog is first
        // set in onResume, which always runs before the activity can be destroyed.
        pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // Called through the listener that onResume registers with AppController each time the
        // screen resumes.
        nointernet(isConnected);

    }

    public void nointernet(boolean isConnected){
        if (isConnected) {

            // When a connection returns, OfflineDB is started only if it is not already running
            // and the local database holds saved locations; an empty table needs no upload.
            if (!isMyServiceRunning(OfflineDB.class)) {
                LogUtils.d("Connected to Internet");
                if(db.getAllLocations().isEmpty())
                {
                    LogUtils.d("DATABASE", "Empty");
                }

                else
                    startService(new Intent(getBaseContext(), OfflineDB.class));

            } else {
                LogUtils.d("Service already running");
            }


            if (no_internet != null) {
                if (no_internet.isShowing())
                    no_internet.dismiss();

            }
            // A new warning dialog is made ready so that a later disconnect shows a fresh one.
            no_internet = new SweetAlertDialog(Product_list.this, SweetAlertDialog.WARNING_TYPE);

        } else {

            if(pDialog !=null) {

                // On disconnect, any loading or result dialog is closed before the no-internet
                // warning is shown.
                pDialog.dismiss();

                if (pDialog.isShowing())
                    pDialog.dismiss();
            }

            // no_internet is always created in onResume, so after resuming this branch always
            // shows the warning.
            if (no_internet != null) {
                no_internet.dismiss();
                no_internet.setTitleText("No Internet Connection")
                        .setConfirmText("OK")
                        .show();

            }

        }
    }


    @Override
    protected void onResume() {

        // Setup lives here rather than in onCreate, so each resume rebuilds the screen and reloads
        // page 1.
        AppController.getInstance().setConnectivityListener(this);
        relativelayoutproduct=(CoordinatorLayout)findViewById(R.id.relativelayoutpro);
        // The list container stays hidden until a 200 reply makes it visible.
        relativelayoutproduct.setVisibility(View.GONE);
        mSwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout_pro);
        db = new DatabaseHandler(getApplicationContext());
        mRecyclerView=(RecyclerView)findViewById(R.id.my_recycler_view_pro);

        dv = new Datavalues(getApplicationContext());

        // One progress dialog per resume; parsejosnData later changes this same instance into a
        // success or error state.
        if (pDialog != null) {
            pDialog.dismiss();
        }
        pDialog = new SweetAlertDialog(
                this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));

        if (no_internet != null) {
            no_internet.dismiss();
        }

        no_internet = new SweetAlertDialog(Product_list.this, SweetAlertDialog.WARNING_TYPE);

        // Every resume starts over: page 1, a new empty list and a new handler for posting adapter
        // notices.
        pageNumber=1;
        expListItems=new ArrayList<>();

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager=new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        FragmentManager fm = getSupportFragmentManager();

        mAdapter=new ProductList(expListItems,mRecyclerView,getApplicationContext(),fm);
        mRecyclerView.setAdapter(mAdapter);
        // The list is still empty at this point, so this scrolls to position -1.
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);


        // The first page is requested only with a network; otherwise only the warning appears, and
        // no request is queued for later.
        if(dv.isNetworkAvailable(getApplicationContext())) {

                pDialog.setTitleText("Loading...");
                pDialog.show();
                pDialog.setCancelable(false);
                getWebServiceData();

        }

        else {
            if (no_internet != null) {
                no_internet.dismiss();
            }

            no_internet = new SweetAlertDialog(Product_list.this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection")
                    .setConfirmText("OK")
                    .show();
        }

        // Configure the refreshing colors
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.Rejected, R.color.Approved);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        if(dv.isNetworkAvailable(getApplicationContext())) {
                            pDialog.setTitleText("Loading...");
                            pDialog.show();
                            pDialog.setCancelable(false);
                            // The request reads pageNumber, which is reset to the first page here.
                            // The clear below runs before the reply arrives, because onPostExecute
                            // also runs on this UI thread.
                            pageNumber = 1;
                            getWebServiceData();
                            expListItems.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        else {
                            if (no_internet != null) {
                                no_internet.dismiss();
                            }
                            no_internet = new SweetAlertDialog(Product_list.this, SweetAlertDialog.WARNING_TYPE);
                            no_internet.setTitleText("No Internet Connection")
                                    .setConfirmText("OK")
                                    .show();

                        }

                    }
                }
        );



        // Load-more appends a placeholder, advances the page and fetches it; pageNumber must be
        // incremented before getWebServiceData, since the task reads it when it is built.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {


                // null entry shows the loading row
                expListItems.add(null);
                mAdapter.notifyDataSetChanged();
                mAdapter.notifyItemInserted(expListItems.size() - 1);

                pageNumber++;
                LogUtils.d("pagenumber",String.valueOf(pageNumber));
                // Example: with totalPages 3, going from page 3 to 4 fails this check, so the
                // placeholder is removed at once and no request is sent; pageNumber stays at 4.
                if(pageNumber<=totalPages) {
                    LogUtils.d("pagenumber",String.valueOf(pageNumber));
                    System.out.println("Inside ifffff");
                    getWebServiceData();
                }
                else {
                    expListItems.remove(expListItems.size() - 1);
                    mAdapter.notifyItemRemoved(expListItems.size());
                }


            }
        });


        // The superclass call comes after all setup, at the end of onResume.
        super.onResume();
    }


    /**
     * Looks for a running service whose class name matches serviceClass, so that nointernet does
     * not start OfflineDB a second time.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report, so no match is
        // missed because of a small limit.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }



}
