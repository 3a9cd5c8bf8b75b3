/*
 * Shows leads as a paged RecyclerView list filled from a web service, and rewrites the local
 * product and lead-source tables from the same reply. onCreateView builds the views and checks
 * stored validity and device flags. If the device is online, it shows a progress dialog and calls
 * getWebServiceData, whose BackGroundAsyncTask runs the request off the main thread and hands the
 * raw reply to parsejosnData on the main thread. A 200 reply appends rows and sets totalPages; the
 * load-more listener then appends a null loading row, raises pageNumber and fetches the next page
 * while pageNumber is at most totalPages. updateLastSeen rebuilds the state through view and runs
 * BackGroundAsyncTaskOne, which asks for type "Completed" and whose reply goes to
 * parsejosnDataOne.
 */
package dalnevio.com.salesfokuz.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import dalnevio.com.salesfokuz.activity.Login;
import dalnevio.com.salesfokuz.adapter.LeadListAll;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.interfaces.OnSetLastSeenListener;
import dalnevio.com.salesfokuz.interfaces.OnTaskCompleted;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Details_Lead;
import dalnevio.com.salesfokuz.pojo.Lead_Source;
import dalnevio.com.salesfokuz.pojo.Products;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

/**
 * Lifecycle callbacks and onPostExecute, and therefore both parse methods, run on the main thread,
 * while doInBackground and the two Runnable classes run on other threads but write to this
 * fragment's fields or database handler. Implementing OnSetLastSeenListener lets another component
 * start updateLastSeen with its own Context.
 */
public class Lead_list extends Fragment implements
        OnSetLastSeenListener {

    /**
     * Backing list shared by reference with the LeadListAll adapter, so each add or remove in this
     * class is followed by a matching notify call. A null entry at the end stands for the loading
     * row added by the load-more listener, and the parse methods and clearLoadingRow remove it by
     * position. It is replaced by a new list in onCreateView and in view, each time together with
     * a new adapter.
     */
    private List<Details_Lead> leadListItems;

    RecyclerView mRecyclerView;
    Datavalues dv;
    LinearLayoutManager mLayoutManager;
    LeadListAll mAdapter;

    /**
     * One progress dialog per view. The parse methods either dismiss it or change its alert type
     * to ERROR with new texts, so the window that showed "Loading..." becomes the error alert.
     * init dismisses the previous instance before replacing it, and onDestroy dismisses the
     * current one.
     */
    SweetAlertDialog pDialog;
    /**
     * Written by doInBackground on the worker thread just before each request; they hold the
     * values last sent.
     */
    String timestamp, orgid, hash, uniqueid;
    /**
     * Per-row temporaries overwritten for each JSON element in the parse loops; only their values
     * at the moment a Details_Lead is built matter.
     */
    String pk_id, title, contact_person, phone, email, time, status, created, lead_stage;
    RelativeLayout relativelayoutleave;
    LayoutInflater inflater;
    ViewGroup container;
    DatabaseHandler db;
    /**
     * totalPages comes from "last_page" of the latest 200 reply with rows. It stays 0 until then,
     * which makes the load-more listener drop its loading row at once. pageNumber is the 1-based
     * page last asked for: the load-more listener raises it, clearLoadingRow lowers it after a
     * failed load-more, and onCreateView and view reset it to 1.
     */
    int totalPages, pageNumber;
    RelativeLayout noleads;
    boolean _areItemsLoaded = false;


    /**
     * Host activity reference set in onAttach; passData calls through it.
     */
    OnDataPass_leadlist dataPasser;


    /* Container Activity must implement this interface */
    public interface OnDataPass_leadlist {
        /**
         * Receives "fail" when the view is created and "pass" as soon as parsejosnData starts on a
         * reply, whatever the reply holds; parsejosnDataOne does not call it.
         */
        public void onDataPass(String data);
    }


    /**
     * The order matters. The three views are found before init, which hides relativelayoutleave,
     * and leadListItems exists before the adapter is built around it. passData here needs
     * dataPasser, so onAttach must already have run with an activity that implements the
     * interface. A request is made only when neither stored flag blocks it and the network is
     * available.
     */
    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lead_all, container, false);
        relativelayoutleave = (RelativeLayout) rootView.findViewById(R.id.relativelayout_leadall);
        noleads = (RelativeLayout) rootView.findViewById(R.id.no_leads);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_leadall);
        init();
        pageNumber = 1;
        leadListItems = new ArrayList<Details_Lead>();
        passData("fail");
        db = new DatabaseHandler(getActivity());
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new LeadListAll(leadListItems, mRecyclerView, getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        // These flags are the ones written by the "203" and "206" branches of the parse methods,
        // so after such a reply a recreated view shows the alert without contacting the server.
        // Either alert's confirm stops TrackerService only when the stored dashboard status is
        // "Punched In", then opens Login and finishes the host activity, so back navigation does
        // not return here.
        if (dv.gettAppValidity().equals("invalid")) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Alert!")
                    .setContentText("Your App validity has been expired,please contact with your administrator!")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                getActivity().stopService(new Intent(getActivity(),
                                        TrackerService.class));
                            }
                            sDialog.dismiss();
                            Intent in = new Intent(getActivity(), Login.class);
                            startActivity(in);
                            getActivity().finish();
                        }
                    })
                    .show();
        } else if (dv.getDevicestatus().equals("removed")) {

            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Alert!")
                    .setContentText("Your device removed,please contact with your administrator!")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                getActivity().stopService(new Intent(getActivity(),
                                        TrackerService.class));
                            }

                            sDialog.dismiss();
                            Intent in = new Intent(getActivity(), Login.class);
                            startActivity(in);
                            getActivity().finish();
                        }
                    })
                    .show();
        } else {
            // The progress dialog is made non-cancelable, so it stays until a parse method
            // dismisses it or turns it into an alert. Without network no request is sent, and the
            // list stays empty with relativelayoutleave hidden.
            if (dv.isNetworkAvailable(getActivity())) {
                pDialog.setTitleText("Loading...");
                pDialog.show();
                pDialog.setCancelable(false);
                getWebServiceData();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("No Internet Connection!")
                        .setConfirmText("OK")
                        .show();
            }
        }
        // Each end-of-list event first shows a loading row by appending null, then advances
        // pageNumber. If that page exists the fetch runs and the parse method removes the null
        // row; otherwise the row is removed here at once. For example, 10 rows plus null give size
        // 11, remove(10) leaves 10, and notifyItemRemoved(10) names the index the null row had.
        // pageNumber is not lowered on this path, so with totalPages 3, repeated events take it to
        // 4, 5 and so on, each removing its own row.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                leadListItems.add(null);
                mAdapter.notifyDataSetChanged();
                pageNumber++;

                LogUtils.d("pagenumber", String.valueOf(pageNumber));

                // Compares against the value from the latest 200 reply with rows; the fetch reads
                // pageNumber when getWebServiceData builds its task.
                if (pageNumber <= totalPages) {
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));
                    System.out.println("Inside ifffff");
                    getWebServiceData();
                } else {

                    leadListItems.remove(leadListItems.size() - 1);
                    mAdapter.notifyItemRemoved(leadListItems.size());
                }
            }
        });


        return rootView;
    }

    /**
     * Rebuilds the fragment's state from a plain Context rather than through the lifecycle. It
     * inflates a fresh copy of the layout, keeps only references to its views, and replaces the
     * list, adapter, dialog, Datavalues and DatabaseHandler. The inflated root is neither returned
     * nor attached by this method. pageNumber goes back to 1 and the list starts empty, which is
     * the state updateLastSeen relies on before its request.
     */
    public  void view (Context context){
        inflater= LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.lead_all, container, false);
        relativelayoutleave = (RelativeLayout) rootView.findViewById(R.id.relativelayout_leadall);
        noleads = (RelativeLayout) rootView.findViewById(R.id.no_leads);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_leadall);
        pageNumber = 1;
        leadListItems = new ArrayList<Details_Lead>();
        db = new DatabaseHandler(context);
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        // Hidden until a reply arrives, as in init.
        relativelayoutleave.setVisibility(View.GONE);
        dv = new Datavalues(context);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new LeadListAll(leadListItems, mRecyclerView, context);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        mAdapter.notifyDataSetChanged();
        // Same listener as in onCreateView. Its further pages still go through getWebServiceData,
        // so after view they are requested with type "All" and parsed by parsejosnData, not with
        // type "Completed".
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                leadListItems.add(null);
                mAdapter.notifyDataSetChanged();
                pageNumber++;

                LogUtils.d("pagenumber", String.valueOf(pageNumber));

                if (pageNumber <= totalPages) {
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));
                    System.out.println("Inside ifffff");
                    getWebServiceData();
                } else {

                    leadListItems.remove(leadListItems.size() - 1);
                    mAdapter.notifyItemRemoved(leadListItems.size());
                }
            }
        });

    }


    /**
     * The cast throws ClassCastException when the activity does not implement OnDataPass_leadlist;
     * it has to succeed before onCreateView calls passData.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dataPasser = (OnDataPass_leadlist) activity;
    }


    /**
     * Forwards the status string to the host activity; this needs onAttach to have set dataPasser
     * first.
     */
    public void passData(String data) {
        dataPasser.onDataPass(data);
    }


    /**
     * Dismissing the earlier dialog before creating a new one keeps a dialog from a previous view
     * from staying on screen. relativelayoutleave must already be found, since it is hidden here
     * until a reply shows it.
     */
    public void init() {
        dv = new Datavalues(getActivity());
        if (pDialog != null) {
            pDialog.dismiss();
        }
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        relativelayoutleave.setVisibility(View.GONE);
    }


    /**
     * The task copies the current pageNumber when it is built, so a later increment does not
     * change the page of a request already running. Its context is whatever getActivity() returns
     * at this moment.
     */
    public void getWebServiceData() {
        BackGroundAsyncTask backGroundAsyncTask = new BackGroundAsyncTask(getActivity(), pageNumber);
        backGroundAsyncTask.execute();
    }


    /**
     * view runs first, so pageNumber is 1 and the list is empty when the task captures the page.
     * execute returns at once, so the notifyDataSetChanged below refreshes the adapter with the
     * emptied list before any reply arrives; the rows come later from parsejosnDataOne.
     */
    @Override
    public void updateLastSeen(Context context) {
        view(context);
        BackGroundAsyncTaskOne backGroundAsyncTaskOne = new BackGroundAsyncTaskOne(context, pageNumber);
        backGroundAsyncTaskOne.execute();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * AsyncTask to get JSON
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {

        public OnTaskCompleted listener = null;
        Context context;
        /**
         * Page captured at construction. Inside this class it hides the fragment's pageNumber, so
         * the request uses this copy.
         */
        int pageNumber;

        /**
         * Built by getWebServiceData with the activity and the page to fetch. Each instance
         * fetches one page, since an AsyncTask can be executed only once.
         */
        public BackGroundAsyncTask(Context context, int pageNumber) {
            this.context = context;
            this.pageNumber = pageNumber;
        }


        @Override
        protected String doInBackground(Object... params) {

            synchronized (this) {

                // Stored values are read fresh for every request and also copied into the
                // fragment's fields.
                orgid = new Datavalues(context).getorg_id();
                hash = new Datavalues(context).gethash();
                uniqueid = new Datavalues(context).getunique_id();
                timestamp = new DateUtils().getTimeStapp();
                // Form parameters: the stored org code, hash and device id, a timestamp, the
                // requested page, the page size from Datavalues, the current date-time, and the
                // list type "All".
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("org_code", orgid));
                nameValuePairs.add(new BasicNameValuePair("hashvalue", hash));
                nameValuePairs.add(new BasicNameValuePair("device_unique_id", uniqueid));
                nameValuePairs.add(new BasicNameValuePair("timestamp", timestamp));
                nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                nameValuePairs.add(new BasicNameValuePair("pageSize", new Datavalues(context).getdisplay_size()));
                nameValuePairs.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));
                // BackGroundAsyncTaskOne sends the same parameters to the same URL, with
                // "Completed" here instead.
                nameValuePairs.add(new BasicNameValuePair("type", "All"));

                String url = new ApiUrl().base_url + new ApiUrl().leadlist;

                // Blocking call made on the AsyncTask worker thread; the reply string is returned
                // unparsed, and the mode argument is passed to ServiceHandler as is.
                String jsonStr = ServiceHandler.makeServiceCall(url, 2, nameValuePairs);

                Log.i("Url: ", "> " + url);
                System.out.println("Arraylist is::" + nameValuePairs);
                Log.i("Response: ", "> " + jsonStr);

                return jsonStr;

            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // onPostExecute runs on the main thread, so parsejosnData may touch the views and the
            // adapter directly.
            parsejosnData(s);

        }
    }


    /**
     * Handles each reply of BackGroundAsyncTask. passData("pass") is sent before parsing, so the
     * host hears it even when the reply fails. A reply that is not a JSON object throws at the
     * first line and goes to the outer catch. Failures after the object is parsed, such as a
     * missing response_code, reach the inner catch. Both catches undo a pending load-more through
     * clearLoadingRow and close the dialog.
     */
    public void parsejosnData(String parsejsn) {
        passData("pass");
        try {
            JSONObject object1 = new JSONObject(parsejsn);
            if (!object1.toString().equals("null")
                    && !object1.toString().equals("")) {
                try {
                    Log.e("inside response try", "rchd response try");
                    String response_code = object1.getString("response_code");
                    Log.e("response_code", "response_code" + response_code);

                    // Branches on the response_code string. "216" and "200" close the dialog and
                    // show the list layout. "203" and "206" store a flag and turn the dialog into
                    // an alert whose confirm leads to Login. "210" and any other code turn it into
                    // a generic error alert.
                    switch (response_code) {
                        // The empty panel replaces the recycler, and products and lead sources are
                        // still written to the database.
                        case "216": {
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            relativelayoutleave.setVisibility(View.VISIBLE);
                            noleads.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);

                            // Each table is rewritten on its own thread. getJSONArray throws when
                            // a key is missing, which lands in the inner catch; if "lead_source"
                            // is the missing one, the products thread has already started.
                            JSONArray arrayproducts = object1.getJSONArray("products");
                            LogUtils.d("Step 0");
                            MyThread_Products myThread_products = new MyThread_Products(arrayproducts);
                            Thread bgthread = new Thread(myThread_products);
                            bgthread.start();

                            JSONArray arraylead_source = object1.getJSONArray("lead_source");
                            LogUtils.d("Step 0");
                            MyThread_lead myThread_lead = new MyThread_lead(arraylead_source);
                            Thread bgthread1 = new Thread(myThread_lead);
                            bgthread1.start();
                            break;
                        }
                        // Setting "valid" clears any earlier "invalid", so the next onCreateView
                        // makes its request again.
                        case "200":
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            try {
                                relativelayoutleave.setVisibility(View.VISIBLE);

                                noleads.setVisibility(View.GONE);

                                // The reply is parsed a second time to reach "lead", which holds
                                // "data" plus the paging fields "per_page" and "last_page".
                                JSONObject object2 = new JSONObject(parsejsn).getJSONObject("lead");
                                // A page with no rows only refreshes the tables. break leaves the
                                // switch from here, so the list, the adapter and totalPages are
                                // not changed on this path.
                                if (object2.getJSONArray("data").length() == 0) {

                                    JSONArray arrayproducts = object1.getJSONArray("products");
                                    LogUtils.d("Step 0");
                                    MyThread_Products myThread_products = new MyThread_Products(arrayproducts);
                                    Thread bgthread = new Thread(myThread_products);
                                    bgthread.start();

                                    JSONArray arraylead_source = object1.getJSONArray("lead_source");
                                    LogUtils.d("Step 0");
                                    MyThread_lead myThread_lead = new MyThread_lead(arraylead_source);
                                    Thread bgthread1 = new Thread(myThread_lead);
                                    bgthread1.start();
                                    LogUtils.d("Step 2");
                                    break;
                                }
                                LogUtils.d("AA", object2.getString("per_page"));
                                // Read from every non-empty page. For example, with last_page 3
                                // and page 1 loaded, load-more fetches pages 2 and 3, and the next
                                // event finds 4 > 3 and drops its loading row.
                                totalPages = object2.getInt("last_page");

                                JSONArray array = object2.getJSONArray("data");

                                if (array != null) {
                                    // A page above 1 came from the load-more listener, which left
                                    // a null row at the end; it is removed first so the new rows
                                    // follow the real data. For example, with 20 rows plus null,
                                    // remove(20) and notifyItemRemoved(20) run, and the next row
                                    // goes in at index 20. The test uses the fragment's
                                    // pageNumber, not the page the task sent.
                                    if (pageNumber > 1) {
                                        leadListItems.remove(leadListItems.size() - 1);
                                        mAdapter.notifyItemRemoved(leadListItems.size());
                                    }
                                    // A missing key in any element throws JSONException to the
                                    // catch below. Rows added before it stay in the list, while
                                    // setLoaded and the table refresh are skipped.
                                    for (int i = 0; i < array.length(); i++) {

                                        pk_id = array.getJSONObject(i).getString("_id");
                                        title = array.getJSONObject(i).getString("title");
                                        contact_person = array.getJSONObject(i).getString("contact_person");
                                        phone = array.getJSONObject(i).getString("phone");
                                        email = array.getJSONObject(i).getString("email");
                                        created = array.getJSONObject(i).getString("created");
                                        // created is read once and split by DateUtils into the
                                        // date and time strings of the row.
                                        String date = new DateUtils().getDate(created);
                                        System.out.println("date is" + date);
                                        System.out.println("id is" + pk_id);

                                        time = new DateUtils().getTime(created);

                                        status = array.getJSONObject(i).getString("lead_status");
                                        lead_stage = array.getJSONObject(i).getString("lead_stage");

                                        // Details_Lead arguments go in this order: id, date, time,
                                        // status, title, phone, email, contact person, stage.
                                        Details_Lead sch = new Details_Lead(pk_id, date, time, status, title, phone, email, contact_person, lead_stage);
                                        leadListItems.add(sch);
                                        // The adapter is told at once, with the row's own index,
                                        // so no layout runs between the insert and its notice.
                                        mAdapter.notifyItemInserted(leadListItems.size() - 1);
                                    }
                                    // Called once, after the whole page is in the list.
                                    mAdapter.setLoaded();
                                    // Products and lead sources are rewritten from every non-empty
                                    // page, so each load-more page repeats the full
                                    // delete-and-insert of both tables.
                                    JSONArray arrayproducts = object1.getJSONArray("products");
                                    LogUtils.d("Step 0");
                                    MyThread_Products myThread_products = new MyThread_Products(arrayproducts);
                                    Thread bgthread = new Thread(myThread_products);
                                    bgthread.start();

                                    JSONArray arraylead_source = object1.getJSONArray("lead_source");
                                    LogUtils.d("Step 0");
                                    MyThread_lead myThread_lead = new MyThread_lead(arraylead_source);
                                    Thread bgthread1 = new Thread(myThread_lead);
                                    bgthread1.start();
                                    LogUtils.d("Step 2");

                                } else {
                                    LogUtils.d("NO LEAD");
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("No Lead Added!")
                                            .setConfirmText("OK")
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // The already visible progress dialog becomes the error alert. While
                        // "invalid" stays stored, later onCreateView calls show the validity alert
                        // instead of requesting data. The confirm button stops TrackerService when
                        // the dashboard status is "Punched In", then opens Login and finishes the
                        // activity.
                        case "203":
                            System.out.println("Error occured");
                            dv.setAppValidity("invalid");
                            pDialog
                                    .setTitleText("Alert!")
                                    .setContentText("Your organization is not active,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {

                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                getActivity().stopService(new Intent(getActivity(),
                                                        TrackerService.class));
                                            }
                                            Intent in = new Intent(getActivity(), Login.class);
                                            startActivity(in);
                                            getActivity().finish();
                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        // Same as the previous branch, but the stored flag is the device status
                        // "removed", which onCreateView checks after app validity.
                        case "206":
                            System.out.println("Error occured");
                            dv.setDevicestatus("removed");
                            pDialog
                                    .setTitleText("Alert!")
                                    .setContentText("Your device removed,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {

                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                getActivity().stopService(new Intent(getActivity(),
                                                        TrackerService.class));
                                            }
                                            Intent in = new Intent(getActivity(), Login.class);
                                            startActivity(in);
                                            getActivity().finish();
                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        // clearLoadingRow undoes a pending load-more, so the same page is
                        // requested again on the next end-of-list event; the dialog stays open as
                        // an error alert.
                        case "210":
                            clearLoadingRow();
                            pDialog
                                    .setTitleText("Oops..")
                                    .setContentText("Validation Error,Something went wrong!")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        // Any other code gets the same alert plus a Toast, and the validity flag
                        // is set back to "valid".
                        default:
                            clearLoadingRow();
                            dv.setAppValidity("valid");
                            pDialog
                                    .setTitleText("Oops..")
                                    .setContentText("Validation Error,Something went wrong!")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            Toast.makeText(getActivity(), "An error occured!!!", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception e) {
                    clearLoadingRow();
                    pDialog.dismiss();
                    dv.setAppValidity("valid");
                    System.out.println("Exp occurred");
                }
            } else {
                dv.setAppValidity("valid");
                relativelayoutleave.setVisibility(View.VISIBLE);
                pDialog.setTitleText("Alert!").setContentText("Connection Failure")
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        } catch (JSONException e) {
            clearLoadingRow();
            pDialog.dismiss();
            dv.setAppValidity("valid");
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        }
    }

    /**
     * Undoes a pending load-more after a failed reply. It acts only when the last entry is the
     * null loading row, so after a first-page failure the empty list and pageNumber stay as they
     * are. For example, with 20 rows plus null after a request for page 3, the null is removed,
     * index 20 is notified, and pageNumber goes back to 2, so the next end-of-list event asks for
     * page 3 again. setLoaded runs in both cases.
     */
    private void clearLoadingRow() {
        if (!leadListItems.isEmpty() && leadListItems.get(leadListItems.size() - 1) == null) {
            leadListItems.remove(leadListItems.size() - 1);
            mAdapter.notifyItemRemoved(leadListItems.size());
            pageNumber--;
        }
        mAdapter.setLoaded();
    }


    /**
     * AsyncTask to get JSON
     */
    public class BackGroundAsyncTaskOne extends AsyncTask<Object, Void, String> {

        public OnTaskCompleted listener = null;
        Context context;
        int pageNumber;

        /**
         * Built only by updateLastSeen, with the context passed there and the pageNumber just
         * reset to 1 by view. It works like BackGroundAsyncTask except for the list type and for
         * sending the reply to parsejosnDataOne.
         */
        public BackGroundAsyncTaskOne(Context context, int pageNumber) {
            this.context = context;
            this.pageNumber = pageNumber;
        }


        @Override
        protected String doInBackground(Object... params) {

            synchronized (this) {

                orgid = new Datavalues(context).getorg_id();
                hash = new Datavalues(context).gethash();
                uniqueid = new Datavalues(context).getunique_id();
                timestamp = new DateUtils().getTimeStapp();
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("org_code", orgid));
                nameValuePair.add(new BasicNameValuePair("hashvalue", hash));
                nameValuePair.add(new BasicNameValuePair("device_unique_id", uniqueid));
                nameValuePair.add(new BasicNameValuePair("timestamp", timestamp));
                nameValuePair.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                nameValuePair.add(new BasicNameValuePair("pageSize", new Datavalues(context).getdisplay_size()));
                nameValuePair.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));
                nameValuePair.add(new BasicNameValuePair("type", "Completed"));

                String url = new ApiUrl().base_url + new ApiUrl().leadlist;

                String jsonStr = ServiceHandler.makeServiceCall(url, 2, nameValuePair);

                Log.i("Url: ", "> " + url);
                System.out.println("Arraylist is::" + nameValuePair);
                Log.i("Response: ", "> " + jsonStr);

                return jsonStr;

            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            parsejosnDataOne(s);

        }
    }


    /**
     * Handles replies of BackGroundAsyncTaskOne with the same branches as parsejosnData, with
     * three differences: it does not call passData, it refreshes only the lead-source table, and
     * no path calls clearLoadingRow. The parsed rows go into the new list that view created.
     */
    public void parsejosnDataOne(String parsejsn) {
        try {
            JSONObject object1 = new JSONObject(parsejsn);
            if (!object1.toString().equals("null")
                    && !object1.toString().equals("")) {
                try {
                    Log.e("inside response try", "rchd response try");
                    String response_code = object1.getString("response_code");
                    Log.e("response_code", "response_code" + response_code);

                    switch (response_code) {
                        // Here the "216" branch rewrites only the lead-source table.
                        case "216": {
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            relativelayoutleave.setVisibility(View.VISIBLE);
                            noleads.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);

                            JSONArray arraylead_source = object1.getJSONArray("lead_source");
                            LogUtils.d("Step 0");
                            MyThread_lead myThread_lead = new MyThread_lead(arraylead_source);
                            Thread bgthread1 = new Thread(myThread_lead);
                            bgthread1.start();
                            break;
                        }
                        case "200":
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            try {
                                relativelayoutleave.setVisibility(View.VISIBLE);

                                noleads.setVisibility(View.GONE);

                                JSONObject object2 = new JSONObject(parsejsn).getJSONObject("lead");
                                if (object2.getJSONArray("data").length() == 0) {

                                    JSONArray arraylead_source = object1.getJSONArray("lead_source");
                                    LogUtils.d("Step 0");
                                    MyThread_lead myThread_lead = new MyThread_lead(arraylead_source);
                                    Thread bgthread1 = new Thread(myThread_lead);
                                    bgthread1.start();

                                    LogUtils.d("Step 2");
                                    break;
                                }
                                LogUtils.d("AA", object2.getString("per_page"));
                                totalPages = object2.getInt("last_page");

                                JSONArray array = object2.getJSONArray("data");

                                if (array != null) {
                                    // view set pageNumber to 1 before this task started, so the
                                    // first reply adds its rows without removing anything.
                                    if (pageNumber > 1) {
                                        leadListItems.remove(leadListItems.size() - 1);
                                        mAdapter.notifyItemRemoved(leadListItems.size());
                                    }
                                    for (int i = 0; i < array.length(); i++) {

                                        pk_id = array.getJSONObject(i).getString("_id");
                                        title = array.getJSONObject(i).getString("title");
                                        contact_person = array.getJSONObject(i).getString("contact_person");
                                        phone = array.getJSONObject(i).getString("phone");
                                        email = array.getJSONObject(i).getString("email");
                                        created = array.getJSONObject(i).getString("created");
                                        String date = new DateUtils().getDate(created);
                                        System.out.println("date is" + date);
                                        System.out.println("id is" + pk_id);

                                        time = new DateUtils().getTime(created);

                                        status = array.getJSONObject(i).getString("lead_status");
                                        lead_stage = array.getJSONObject(i).getString("lead_stage");

                                        Details_Lead sch = new Details_Lead(pk_id, date, time, status, title, phone, email, contact_person, lead_stage);
                                        leadListItems.add(sch);
                                        mAdapter.notifyItemInserted(leadListItems.size() - 1);
                                    }
                                    // Marks the page loaded; on this path the products table is
                                    // left as it is.
                                    mAdapter.setLoaded();

                                    LogUtils.d("Step 2");

                                } else {
                                    LogUtils.d("NO LEAD");
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("No Lead Added!")
                                            .setConfirmText("OK")
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "203":
                            System.out.println("Error occured");
                            dv.setAppValidity("invalid");
                            pDialog
                                    .setTitleText("Alert!")
                                    .setContentText("Your organization is not active,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {

                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                getActivity().stopService(new Intent(getActivity(),
                                                        TrackerService.class));
                                            }
                                            Intent in = new Intent(getActivity(), Login.class);
                                            startActivity(in);
                                            getActivity().finish();
                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        case "206":
                            System.out.println("Error occured");
                            dv.setDevicestatus("removed");
                            pDialog
                                    .setTitleText("Alert!")
                                    .setContentText("Your device removed,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {

                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                getActivity().stopService(new Intent(getActivity(),
                                                        TrackerService.class));
                                            }
                                            Intent in = new Intent(getActivity(), Login.class);
                                            startActivity(in);
                                            getActivity().finish();
                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        // The dialog becomes a generic error alert, and neither stored flag is
                        // changed here.
                        case "210":
                            pDialog
                                    .setTitleText("Oops..")
                                    .setContentText("Validation Error,Something went wrong!")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        default:
                            dv.setAppValidity("valid");
                            pDialog
                                    .setTitleText("Oops..")
                                    .setContentText("Validation Error,Something went wrong!")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            Toast.makeText(getActivity(), "An error occured!!!", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception e) {
                    pDialog.dismiss();
                    dv.setAppValidity("valid");
                    System.out.println("Exp occurred");
                }
            } else {
                dv.setAppValidity("valid");
                relativelayoutleave.setVisibility(View.VISIBLE);
                pDialog.setTitleText("Alert!").setContentText("Connection Failure")
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        } catch (JSONException e) {
            pDialog.dismiss();
            dv.setAppValidity("valid");
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        }
    }


    /**
     * Replaces the products table from a "products" array on a plain Thread. Inside the lock it
     * deletes all rows, inserts the fixed first entry, then adds one Products per array element,
     * so the fixed entry comes first in insertion order. Locking Lead_list.class makes this and
     * MyThread_lead run one at a time across all fragment instances, so two rewrites never
     * interleave their delete and inserts.
     */
    public class MyThread_Products implements Runnable {
        JSONArray jarray;

        public MyThread_Products(JSONArray jarray) {
            this.jarray = jarray;
        }

        public void run() {
            synchronized (Lead_list.class) {
            db.deleteAllProducts();
            Products products = new Products("0000010", "Select a Product");
            db.addproducts(products);
            for (int j = 0; j < jarray.length(); j++) {
                LogUtils.d("Step 1");
                // Declared inside the loop, so a failed lookup leaves null rather than the
                // previous element's value; the element is still inserted with that null field.
                String product_name = null, product_id = null;
                try {
                    product_name = jarray.getJSONObject(j).getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    product_id = jarray.getJSONObject(j).getString("_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("thread productname is", product_name);
                LogUtils.d("thread product id is", product_id);
                Products products_offline = new Products(product_id, product_name);
                db.addproducts(products_offline);

            }
            }

        }
    }


    /**
     * Same pattern for the lead-source table from "lead_source": delete all rows, insert the fixed
     * entry with status 1, then add one Lead_Source per element. It shares the class lock with
     * MyThread_Products, so the two rewrites do not run at the same time.
     */
    public class MyThread_lead implements Runnable {
        JSONArray jarray;

        public MyThread_lead(JSONArray jarray) {
            this.jarray = jarray;
        }

        public void run() {
            synchronized (Lead_list.class) {
            db.deleteAllLeadsource();
            Lead_Source leadSource = new Lead_Source("000000", "Select Lead Source", 1);
            db.addlead_source(leadSource);
            for (int j = 0; j < jarray.length(); j++) {
                LogUtils.d("Step 1 lead");
                // Reset for each element as in MyThread_Products; a missing name or id still gives
                // a row with a null field.
                String lead_source_name = null, lead_source_id = null, status = null;
                try {
                    lead_source_name = jarray.getJSONObject(j).getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    lead_source_id = jarray.getJSONObject(j).getString("_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    status = jarray.getJSONObject(j).getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                System.out.println("Value is:::" + lead_source_name + lead_source_id + " " + status);

                LogUtils.d("thread leadsource is", lead_source_name);
                LogUtils.d("thread leadsource id is", lead_source_id);
                // If status is missing or not a number, this entry is skipped and the remaining
                // rows are still added.
                try {
                    Lead_Source offline_leadsource = new Lead_Source(lead_source_id, lead_source_name, Integer.valueOf(status));
                    db.addlead_source(offline_leadsource);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
            }

        }
    }


    /**
     * Closes the dialog so it is not left showing on the activity after the fragment is destroyed;
     * pDialog exists here once onCreateView or view has run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pDialog.dismiss();
    }
}
