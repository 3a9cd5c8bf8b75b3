/*
 * Shows a paged list of leads of type "Failed" that is fetched from the server the first time the
 * page becomes visible. setUserVisibleHint builds the list and adapter and checks the stored app
 * validity and device status. If both pass and a network is available, it starts a
 * BackGroundAsyncTask for page 1, whose onPostExecute passes the response to parsejosnData on the
 * main thread. parsejosnData acts on response_code: it appends leads, updates totalPages, or turns
 * the shared progress dialog into an error alert. The load-more listener appends a null entry,
 * advances pageNumber and fetches the next page, and clearLoadingRow undoes both when a page
 * fails.
 */
package dalnevio.com.salesfokuz.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServiceHandler.ServiceHandler;
import dalnevio.com.salesfokuz.activity.Login;
import dalnevio.com.salesfokuz.adapter.Lead_Completed;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.interfaces.OnTaskCompleted;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Details_Lead;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

public class Lead_Failed extends Fragment {


    RecyclerView mRecyclerView;
    Lead_Completed mAdapter;
    LinearLayoutManager mLayoutManager;
    private List<Details_Lead> leadListItems;

    /**
     * Scratch fields: the request task writes the credential fields and the parse loop overwrites
     * the lead fields for every item, so they hold only the most recent values.
     */
    String orgid, hash, uniqueid, timestamp, pk_id, title, phone, email, contact_person, created, time, status, lead_stage;
    SweetAlertDialog pDialog;
    Datavalues dv;
    RelativeLayout relativelayoutleave, noleadcomp;
    /**
     * Copied from last_page of each non-empty page; it stays 0 until the first such page arrives,
     * so a load-more before then goes past it and fetches nothing.
     */
    int totalPages;
    /**
     * One-based number of the page most recently requested; the load-more listener raises it and
     * clearLoadingRow lowers it when a page fails.
     */
    int pageNumber;
    /**
     * Set once setup has run, so later visibility changes do not rebuild the adapter or fetch
     * again.
     */
    boolean _areItemsLoaded = false;

    public Lead_Failed() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_lead__failed, container, false);
        // Starts from the first page each time the view is created.
        pageNumber = 1;
        dv = new Datavalues(getActivity());
        relativelayoutleave = (RelativeLayout) v.findViewById(R.id.relativelayout_lead_failed);
        noleadcomp = (RelativeLayout) v.findViewById(R.id.no_leads_fail);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view_lead_fail);
        // A visibility call made before this view existed was skipped by the null check in
        // setUserVisibleHint, so it is repeated here once the views and dv are bound.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return v;
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Setup runs only the first time this page becomes visible, so leads load on demand and
        // are fetched once. It waits until onCreateView has bound the views and dv.
        if (isVisibleToUser && !_areItemsLoaded && mRecyclerView != null) {
            // This one dialog is shared with parsejosnData, which dismisses it on success or
            // changes it into an error alert in place.
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
            leadListItems = new ArrayList<>();
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new Lead_Completed(leadListItems, mRecyclerView, getActivity());
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
            // Both stored flags are checked before any request; either one shows a blocking alert
            // whose OK stops the tracker when the user is punched in and returns to Login.
            if (dv.gettAppValidity().equals("invalid")) {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Alert!")
                        .setContentText("Your App validity has been expired,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                if (dv.getstatus_dashboard().equals("Punched In")) {
                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                }
                                sDialog.dismiss();
                                Intent intent = new Intent(getActivity(), Login.class);
                                startActivity(intent);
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
                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                }
                                sDialog.dismiss();
                                Intent intent = new Intent(getActivity(), Login.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        })
                        .show();
            } else {
                // The first page is requested only when a network is available; otherwise a
                // warning is shown and nothing is fetched.
                if (dv.isNetworkAvailable(getActivity())) {
                    pDialog.setTitleText("Loading...");
                    pDialog.show();
                    pDialog.setCancelable(false);
                    getWebServiceData();
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("No Internet Connection!")
                            .setConfirmText("OK").show();
                }
            }
            // The listener is registered on every branch, including the blocked ones above.
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // The null entry marks a pending page at the end of the list; parsejosnData or
                    // clearLoadingRow later removes it.
                    leadListItems.add(null);
                    mAdapter.notifyDataSetChanged();
                    pageNumber++;
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));
                    // With totalPages 3, a load-more at page 3 raises pageNumber to 4, which is
                    // past the last page, so no request is sent and the null entry is taken back
                    // out.
                    if (pageNumber <= totalPages) {
                        LogUtils.d("pagenumber", String.valueOf(pageNumber));
                        System.out.println("Inside ifffff");
                        getWebServiceData();
                    } else {
                        // After removal the size equals the index the null entry held, e.g. 11
                        // entries with the null at 10 leave size 10, so index 10 is reported.
                        leadListItems.remove(leadListItems.size() - 1);
                        mAdapter.notifyItemRemoved(leadListItems.size());
                    }
                }
            });

            _areItemsLoaded = true;
        }

    }


    /**
     * The task copies pageNumber when it is built, so later changes to the field do not alter this
     * request.
     */
    public void getWebServiceData() {
        new BackGroundAsyncTask(getActivity(), pageNumber).execute();
    }

    /**
     * Runs on the main thread from onPostExecute. Every path that does not deliver a page either
     * dismisses pDialog or changes it into an alert, and most of them call clearLoadingRow so a
     * failed load-more can be retried.
     */
    public void parsejosnData(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // This branch keeps the dialog open and changes it into a connection-failure alert
            // instead of dismissing it.
            if (obj.toString().equals("null") || obj.toString().equals("")) {

                dv.setAppValidity("valid");
                relativelayoutleave.setVisibility(View.VISIBLE);
                pDialog.setTitleText("Alert!")
                        .setContentText("Connection Failure")
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            } else {
                try {
                    Log.e("inside response try", "rchd response try");
                    String rescode = obj.getString("response_code");
                    Log.e("response_code", "response_code" + rescode);
                    switch (rescode){

                        // Success: the dialog closes and the stored validity is reset before the
                        // page is read.
                        case "200":
                            pDialog.dismiss();
                            dv.setAppValidity("valid");

                            try {

                                relativelayoutleave.setVisibility(View.VISIBLE);
                                noleadcomp.setVisibility(View.GONE);

                                // The response is parsed again from the same text; leadobj holds
                                // the page data and the paging fields.
                                JSONObject leadobj = new JSONObject(json).getJSONObject("lead");
                                JSONArray mainArray = leadobj.getJSONArray("data");
                                // An empty data array adds no items and skips reading
                                // last_page, so totalPages keeps its earlier value.
                                if (mainArray.length() == 0) {
                                    // On a later page an empty array still has to remove the null
                                    // entry and release the adapter, or the pending row would
                                    // stay.
                                    if (pageNumber > 1) {
                                        leadListItems.remove(leadListItems.size() - 1);
                                        mAdapter.notifyItemRemoved(leadListItems.size());
                                        mAdapter.setLoaded();
                                    }
                                    return;
                                }
                                LogUtils.d("AA", leadobj.getString("per_page"));
                                // Read on each non-empty page, so the latest response decides how
                                // far load-more may go.
                                totalPages = leadobj.getInt("last_page");
                                JSONArray jsonArray = leadobj.getJSONArray("data");
                                if (jsonArray != null) {
                                    // Pages after the first were started by load-more, which left
                                    // a null entry at the end; it is removed before the new items
                                    // are appended.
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
                                        // The one created value is split by DateUtils into
                                        // separate date and time strings for the list item.
                                        String date = new DateUtils().getDate(created);
                                        System.out.println("date is" + date);
                                        System.out.println("id is" + pk_id);
                                        time = new DateUtils().getTime(created);
                                        status = jsonArray.getJSONObject(i).getString("status");
                                        lead_stage = jsonArray.getJSONObject(i).getString("lead_stage");
                                        Details_Lead item1 = new Details_Lead(pk_id, date, time, status, title, phone, email, contact_person, lead_stage);
                                        leadListItems.add(item1);

                                        // The adapter is told about each insert at once, at the
                                        // index the item was just added at in leadListItems.
                                        mAdapter.notifyItemInserted(leadListItems.size() - 1);
                                    }
                                    // Called once the page's items are all in place, after the
                                    // loop ends.
                                    mAdapter.setLoaded();
                                } else {
                                    LogUtils.d("NO LEAD");
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("No Lead Added!")
                                            .setConfirmText("OK").show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;

                        // No leads at all: the list is hidden and the empty-state view is shown
                        // instead.
                        case "216":
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            relativelayoutleave.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            noleadcomp.setVisibility(View.VISIBLE);
                            break;

                        // Storing "invalid" makes the validity check in setUserVisibleHint show
                        // the expiry alert on later setups; the current dialog changes into an
                        // error whose confirm sends the user to Login.
                        case "203":
                            System.out.println("Error occured");
                            dv.setAppValidity("invalid");
                            pDialog.setTitleText("Alert!")
                                    .setContentText("Your organization is not active,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                            }
                                            Intent intent = new Intent(getActivity(), Login.class);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;

                        // Stores the removed status read by the device check in
                        // setUserVisibleHint, then sends the user to Login on confirm, stopping
                        // the tracker first if punched in.
                        case "206":
                            System.out.println("Error occured");
                            dv.setDevicestatus("removed");
                            pDialog.setTitleText("Alert!")
                                    .setContentText("Your device removed,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                            }
                                            Intent intent = new Intent(getActivity(), Login.class);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;

                        // Undoes any pending load-more before the error is shown; unlike the
                        // default case, the stored validity is left as it is.
                        case "210":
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
                            Toast.makeText(getActivity(), "An error occured!!!", Toast.LENGTH_SHORT).show();


                    }

                } catch (Exception e) {
                    // Catches any failure inside the dispatch, such as a missing response_code,
                    // undoing a pending load-more and closing the dialog without a message.
                    clearLoadingRow();
                    pDialog.dismiss();
                    dv.setAppValidity("valid");
                    System.out.println("Exp occurred");
                }
            }
        } catch (JSONException e) {
            // Reached when the response text cannot be parsed as a JSON object.
            clearLoadingRow();
            pDialog.dismiss();
            dv.setAppValidity("valid");
            // The task can finish after the fragment has left its activity, so the toast is shown
            // only while one is attached.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        }
    }

    /**
     * Removes the trailing null entry only when one is present, and then steps pageNumber back so
     * the next load-more asks for the same page again. For example, load-more raises pageNumber
     * from 2 to 3, the page fails, pageNumber returns to 2, and the next scroll requests 3 again.
     * On a failed first page there is no null entry, so pageNumber stays 1. setLoaded is called in
     * every case.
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
     * Sends the lead-list request off the main thread and hands the raw response text to
     * parsejosnData when it finishes.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        public OnTaskCompleted listener = null;
        Context context;
        /**
         * This copy hides the fragment's field of the same name, so the request always uses the
         * page captured at construction.
         */
        int pageNumber;

        public BackGroundAsyncTask(Context ctx, int pageNumber) {
            this.context = ctx;
            this.pageNumber = pageNumber;

        }

        @Override
        protected String doInBackground(Object... params) {
            synchronized (this) {
                // Credentials are read from dv on each request and also stored in the fragment's
                // shared fields.
                orgid = dv.getorg_id();
                hash = dv.gethash();
                uniqueid = dv.getunique_id();
                timestamp = new DateUtils().getTimeStapp();
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("org_code", orgid));
                nameValuePairs.add(new BasicNameValuePair("hashvalue", hash));
                nameValuePairs.add(new BasicNameValuePair("device_unique_id", uniqueid));
                nameValuePairs.add(new BasicNameValuePair("timestamp", timestamp));
                // The page comes from the task's own copy; the page size comes from the stored
                // display size in dv.
                nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                nameValuePairs.add(new BasicNameValuePair("pageSize", dv.getdisplay_size()));
                nameValuePairs.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));
                // The type is fixed to "Failed", which selects the category of leads this list
                // shows.
                nameValuePairs.add(new BasicNameValuePair("type", "Failed"));
                String urlpath = new ApiUrl().base_url + new ApiUrl().leadlist;
                String jsonStr = ServiceHandler.makeServiceCall(urlpath, 2, nameValuePairs);
                Log.i("Url: ", "> " + urlpath);
                Log.i("Response: ", "> " + jsonStr);
                return jsonStr;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnData(result);
        }
    }

}
