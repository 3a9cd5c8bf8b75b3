/*
 * A fragment that shows a paged list of achievement records fetched from the server. The first
 * time it becomes visible it checks the stored app-validity and device-status flags, then starts a
 * BackGroundAsyncTask that posts the request off the UI thread. The task's response goes to
 * parsejosnData, which appends rows to actListItems through the adapter or turns the progress
 * dialog into an error alert, depending on response_code. Scrolling triggers the adapter's
 * load-more callback. That callback adds a null placeholder row, advances the static pageNumber
 * and fetches the next page while it stays within totalPages. clearLoadingRow undoes the
 * placeholder and the page step after a failed load.
 */
package dalnevio.com.salesfokuz.fragments;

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

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServiceHandler.ServiceHandler;
import dalnevio.com.salesfokuz.activity.Login;
import dalnevio.com.salesfokuz.adapter.Achievements_adapater;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.interfaces.OnTaskCompleted;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Achievements;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

/**
 * Hosts the list, the progress dialog and the paging counters that onLoadMore, parsejosnData and
 * clearLoadingRow all read and change.
 */
public class Achievements_Listview_Completed extends Fragment {

    RecyclerView mRecyclerView;
    Achievements_adapater mAdapter;
    private List<Achievements> actListItems;
    LinearLayoutManager mLayoutManager;
    RelativeLayout relativelayoutact, relative_nodata;
    SweetAlertDialog pDialog;
    Datavalues dv;
    /**
     * Static, so every instance of this fragment shares one counter. It is reset to 1 on first
     * visibility, raised by onLoadMore, and lowered by clearLoadingRow when a failed load leaves a
     * placeholder.
     */
    public static int pageNumber;
    /**
     * Set only from the "last_page" value of a non-empty page, so it stays 0 until one arrives.
     * With 0, the first load-more goes to the branch that just removes the placeholder.
     */
    int totalPages;
    String dat;
    /**
     * pk_id is read from Datavalues in onCreate and sent as lead_id. pkid holds the _id of the row
     * currently being parsed.
     */
    String pk_id, pkid;
    /**
     * Filled from Datavalues inside doInBackground each time a request is built.
     */
    String orgid, uniqueid, hash;
    String timestamp;
    String status;
    String product;
    String product_id;
    String achieved;
    MyTextView nodatatxt;

    /**
     * Defines whether the items are loaded.
     */
    boolean _areItemsLoaded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The content panel starts hidden and is made visible only by parsejosnData, on the 200
        // and 216 responses and the connection-failure branch.
        View view = inflater.inflate(R.layout.activity_schedule, container, false);
        relativelayoutact = (RelativeLayout) view.findViewById(R.id.relativelayout_activty_sch);
        relativelayoutact.setVisibility(View.GONE);
        relative_nodata = (RelativeLayout) view.findViewById(R.id.pending_no_data_act_sch);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view__activty_sch);
        nodatatxt = (MyTextView) view.findViewById(R.id.no_data_txt);
        dv = new Datavalues(getActivity());
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The setup runs only the first time the fragment becomes visible. After
        // _areItemsLoaded is set, later visibility changes do not reload or reset the list.
        if (isVisibleToUser && !_areItemsLoaded && mRecyclerView != null) {
            // The progress dialog is created here but shown only on the network path.
            // parsejosnData later dismisses it or changes it in place into an error alert.
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
            pageNumber = 1;
            actListItems = new ArrayList<>();
            // The RecyclerView is created in onCreateView. This method therefore waits for the
            // view, and onCreateView repeats the call when the fragment is already visible.
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new Achievements_adapater(actListItems, mRecyclerView, getActivity());
            mRecyclerView.setAdapter(mAdapter);
            // The checks run in this order: expired validity, removed device, then network.
            // parsejosnData stores "invalid" on code 203 and "removed" on code 206. After either,
            // this check shows the alert instead of fetching until those stored values change
            // again.
            if (dv.gettAppValidity().equals("invalid")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Alert!")
                        .setContentText("Your App validity has been expired,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The tracker service is stopped only while the stored dashboard
                                // status is "Punched In". The dialog is then dismissed, Login is
                                // opened and the host activity is finished.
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
            } else if (dv.isNetworkAvailable(getActivity())) {
                // The dialog is made non-cancelable so the user cannot dismiss it while the
                // request is pending. parsejosnData dismisses it or turns it into an alert.
                pDialog.setTitleText("Loading...");
                pDialog.show();
                pDialog.setCancelable(false);
                getWebServiceData();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("No Internet Connection")
                        .setConfirmText("OK")
                        .show();
            }
            // Registered on every branch, including the alert branches, so scrolling can still
            // request pages after a warning.
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // The null entry is the loading placeholder row. parsejosnData and
                    // clearLoadingRow remove the last element, relying on it being this null.
                    actListItems.add(null);
                    mAdapter.notifyDataSetChanged();
                    pageNumber++;
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));
                    // Example: with totalPages 3 and pageNumber 2, the counter becomes 3 and page
                    // 3 is fetched. From 3 it becomes 4, which is above 3, so the placeholder is
                    // removed and nothing is fetched.
                    if (pageNumber <= totalPages) {
                        LogUtils.d("pagenumber", String.valueOf(pageNumber));
                        System.out.println("Inside ifffff");
                        getWebServiceData();
                    } else {
                        // After the removal, size() equals the index the placeholder occupied,
                        // which is the position the adapter needs.
                        actListItems.remove(actListItems.size() - 1);
                        mAdapter.notifyItemRemoved(actListItems.size());
                    }
                }
            });
            // Set after the listener is attached, so a repeated visibility call cannot create a
            // second adapter or reset pageNumber.
            _areItemsLoaded = true;
        }
    }

    /**
     * The current pageNumber is copied into the task, so the request keeps that page even if the
     * static counter changes before the task runs.
     */
    public void getWebServiceData() {
        // do async task

        new BackGroundAsyncTask(getActivity(), pageNumber).execute();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so pk_id is available before any request is built.
        dv = new Datavalues(getActivity());
        pk_id = dv.getid();
        LogUtils.d("ID::", pk_id);
    }


    /**
     * A non-static inner class, so doInBackground can write the outer fields orgid, hash, uniqueid
     * and timestamp and read pk_id and dv.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        Context context;
        /**
         * This field shadows the outer static pageNumber. The request uses this copy.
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
                orgid = dv.getorg_id();
                hash = dv.gethash();
                uniqueid = dv.getunique_id();
                DateUtils du = new DateUtils();
                timestamp = du.getTimeStapp();
                // The page size sent is the stored display size plus 2. For example, "10" gives
                // pageSize 12. A non-numeric stored value makes parseInt throw, and nothing here
                // catches it.
                int size = Integer.parseInt(dv.getdisplay_size());
                int pagesize = size + 2;
                ArrayList<NameValuePair> postDataValues = new ArrayList<NameValuePair>();
                postDataValues.add(new BasicNameValuePair("org_code", orgid));
                postDataValues.add(new BasicNameValuePair("hashvalue", hash));
                postDataValues.add(new BasicNameValuePair("device_unique_id", uniqueid));
                postDataValues.add(new BasicNameValuePair("timestamp", timestamp));
                postDataValues.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                postDataValues.add(new BasicNameValuePair("pageSize", String.valueOf(pagesize)));
                postDataValues.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));
                // The lead_id is pk_id from onCreate. The "type" value selects achievement records
                // from the shared activity-list endpoint.
                postDataValues.add(new BasicNameValuePair("lead_id", pk_id));
                postDataValues.add(new BasicNameValuePair("type", "achievement"));
                String url = new ApiUrl().base_url + new ApiUrl().activity_list;
                // The raw response string is returned unchanged and handed to onPostExecute.
                String jsonStr = ServiceHandler.makeServiceCall(url, 2, postDataValues);
                Log.i("Url: ", "> " + url);
                System.out.println("Arraylist is::" + postDataValues);
                Log.i("Response: ", "> " + jsonStr);

                return jsonStr;

            }

        }

        @Override
        protected void onPostExecute(String ordresponse) {
            super.onPostExecute(ordresponse);
            // onPostExecute runs on the UI thread, so parsejosnData can change views and the
            // adapter directly.
            parsejosnData(ordresponse);
        }
    }

    public void parsejosnData(String response) {
        try {
            // A body that is not a JSON object throws JSONException here, which the outer catch
            // handles by clearing the placeholder and dismissing the dialog.
            JSONObject temp = new JSONObject(response);
            if (!temp.toString().equals("null") && !temp.toString().equals("")) {
                try {
                    Log.e("inside response try", response);
                    String responseresponse_code = temp.getString("response_code");
                    Log.e("response_code", "response_code" + responseresponse_code);
                    // Each outcome is chosen by the string value of response_code, not a number,
                    // so "200" must match exactly.
                    switch (responseresponse_code) {
                        case "200":
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            relativelayoutact.setVisibility(View.VISIBLE);
                            relative_nodata.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The response is parsed again to reach lead.data, the array of rows
                            // for this page.
                            JSONObject offerobj = new JSONObject(response).getJSONObject("lead");
                            JSONArray offerjsonarray = offerobj.getJSONArray("data");
                            // An empty first page leaves totalPages unchanged and shows no rows.
                            // On later pages, the loading placeholder is removed on this path.
                            if (offerjsonarray.length() == 0) {
                                LogUtils.d("JSON ARRAY NULL");
                                if (pageNumber > 1) {
                                    actListItems.remove(actListItems.size() - 1);
                                    mAdapter.notifyItemRemoved(actListItems.size());
                                }
                                mAdapter.setLoaded();
                            } else {
                                // last_page caps paging. onLoadMore stops fetching once pageNumber
                                // exceeds it.
                                totalPages = offerobj.getInt("last_page");
                                LogUtils.d("TOTAL PAGES", String.valueOf(totalPages));
                                JSONArray offeringobject = offerobj.getJSONArray("data");
                                if (offeringobject != null) {
                                    // On page 2 and later, the last element is the null
                                    // placeholder added by onLoadMore. Page 1 has none, so nothing
                                    // is removed there.
                                    if (pageNumber > 1) {
                                        actListItems.remove(actListItems.size() - 1);
                                        mAdapter.notifyItemRemoved(actListItems.size());
                                    }
                                    for (int j = 0; j < offeringobject.length(); j++) {
                                        // Each row must have created, _id, product, product_id,
                                        // achieved and status. A missing key throws inside the
                                        // loop and reaches the inner catch. Rows already added
                                        // stay in the list.
                                        dat = offeringobject.getJSONObject(j).getString("created");
                                        DateUtils du = new DateUtils();
                                        du.getDate(dat);
                                        String dateday = new DateUtils().getDate(dat);
                                        System.out.println("date is" + dateday);
                                        System.out.println("id is" + pkid);
                                        pkid = offeringobject.getJSONObject(j).getString("_id");
                                        product = offeringobject.getJSONObject(j).getString("product");
                                        product_id = offeringobject.getJSONObject(j).getString("product_id");
                                        achieved = offeringobject.getJSONObject(j).getString("achieved");
                                        status = offeringobject.getJSONObject(j).getString("status");
                                        // Arguments are passed in the order created date,
                                        // product_id, product, _id, achieved, status.
                                        Achievements lead = new Achievements(dat, product_id, product, pkid, achieved, status);
                                        actListItems.add(lead);
                                        // Each row is announced at its own new last index, so
                                        // earlier rows keep their positions.
                                        mAdapter.notifyItemInserted(actListItems.size() - 1);
                                    }
                                    // This marks the adapter as ready for the next load-more
                                    // trigger. The empty-page path also calls it; the error and
                                    // exception paths call it through clearLoadingRow.
                                    mAdapter.setLoaded();
                                } else {
                                    LogUtils.d("NO LEAVE");
                                }
                            }
                            break;
                        // This code stores "invalid", so the validity check in setUserVisibleHint
                        // blocks the next load. Confirming the alert stops tracking if punched in
                        // and returns to Login.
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
                        // This code stores "removed", so the device check in setUserVisibleHint
                        // shows its alert on the next first visibility. Confirming the alert leads
                        // to Login as in the 203 case.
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
                        // The placeholder is cleared and pageNumber restored before the alert, so
                        // a later scroll retries the same page.
                        case "210":
                            clearLoadingRow();
                            pDialog.setTitleText("Oops..")
                                    .setContentText("Validation Error,Something went wrong!")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        case "216":
                            //No data found
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            LogUtils.d("i am here");
                            nodatatxt.setText(R.string.no_sales);
                            relativelayoutact.setVisibility(View.VISIBLE);
                            relative_nodata.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            break;
                        default:
                            // Any unlisted code clears the placeholder, keeps the app marked
                            // valid, shows the error alert and also a toast.
                            clearLoadingRow();
                            dv.setAppValidity("valid");
                            pDialog.setTitleText("Oops..")
                                    .setContentText("Validation Error,Something went wrong!")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            Toast.makeText(getActivity(), "An error occured!!!", Toast.LENGTH_SHORT).show();
                            break;
                    }

                } catch (Exception e) {
                    // This catch handles any exception from the switch, including a missing
                    // response_code or a malformed row. It clears the placeholder before
                    // dismissing the dialog.
                    clearLoadingRow();
                    pDialog.dismiss();
                    dv.setAppValidity("valid");
                    Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
                    System.out.println("Exp occurred");

                }
            } else {

                // Reached only when the parsed object serializes to "null" or an empty string. The
                // alert reports a connection failure and the list is left untouched.
                dv.setAppValidity("valid");
                relativelayoutact.setVisibility(View.VISIBLE);
                pDialog.setTitleText("Alert!")
                        .setContentText("Connection Failure")
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);

            }
        } catch (JSONException e) {
            clearLoadingRow();
            pDialog.dismiss();
            dv.setAppValidity("valid");
            Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Removes the last row only if it is the null placeholder, then steps pageNumber back so the
     * next load-more asks for the same page again. Example: a failed fetch of page 3 sets the
     * counter to 2, and the next scroll raises it to 3 and retries. setLoaded is called either
     * way, so load-more can fire again.
     */
    private void clearLoadingRow() {
        if (!actListItems.isEmpty() && actListItems.get(actListItems.size() - 1) == null) {
            actListItems.remove(actListItems.size() - 1);
            mAdapter.notifyItemRemoved(actListItems.size());
            pageNumber--;
        }
        mAdapter.setLoaded();
    }

}
