/*
 * Shows this month's activities in a paged list and loads them the first time the page becomes
 * visible. setUserVisibleHint first checks the app-validity and device-status flags that earlier
 * responses stored in Datavalues, and only then fetches page 1 through BackGroundAsyncTask, whose
 * result goes to parsejosnData on the UI thread. Scrolling triggers onLoadMore, which appends a
 * null loading row, advances the static pageNumber and fetches the next page while it does not
 * pass totalPages. parsejosnData swaps the loading row for new rows or for a no-data view, and
 * stores new flags when the server reports a removed device or an inactive organization. Those
 * flags block the next load and send the user back to Login.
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
import dalnevio.com.salesfokuz.adapter.ActivityListAll;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.interfaces.OnTaskCompleted;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Upcoming_Activity;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

/**
 * The fields hold one list's paging state, so a new load needs pageNumber reset to 1 and a fresh
 * ActivityListItems, which onCreateView and setUserVisibleHint provide.
 */
public class Activity_Thismonth extends Fragment {

    RecyclerView mRecyclerView;
    ActivityListAll mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Backing list shared with ActivityListAll, and it may end with a null entry that stands for
     * the loading row while a later page is being fetched.
     */
    private List<Upcoming_Activity> ActivityListItems;
    /**
     * Static, so every instance of this fragment shares one page counter; parsejosnData reads this
     * value, not the copy held by the task, to tell the first page from later ones.
     */
    public static int pageNumber;
    /**
     * Only orgid, hash, uniqueid and timestamp are written, from the background thread in
     * doInBackground; the parse loop declares locals named time, phone, email and status, so these
     * fields are not set there.
     */
    String status,created,time,lead_stage,orgid,hash,uniqueid,timestamp,desc,contact_person,email,phone,pk_id;

    /**
     * Value of the response's last_page, refreshed on each successful page, and compared with
     * pageNumber in onLoadMore to stop paging.
     */
    int totalPages;
    RelativeLayout noact,relativelayoutleave;
    /**
     * Guards the one-time setup in setUserVisibleHint, and it is set whichever branch runs there,
     * including the offline and invalid-state branches, so these are not repeated on later
     * visibility changes.
     */
    boolean _areItemsLoaded = false;
    /**
     * One progress dialog reused for every outcome: it is dismissed on success and turned into an
     * error alert with changeAlertType on failure codes.
     */
    SweetAlertDialog pDialog;
    Datavalues dv;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       View v= inflater.inflate(R.layout.fragment_activity__thismonth, container, false);
        // Resetting here makes the first request after the view is built ask for page 1, even if
        // another instance left the shared counter higher.
        pageNumber=1;
        dv=new Datavalues(getActivity());
        relativelayoutleave=(RelativeLayout)v.findViewById(R.id.relativelayoutactivitythismonth);
        noact=(RelativeLayout)v.findViewById(R.id.thismonth_no_data);
        mRecyclerView =(RecyclerView) v.findViewById(R.id.my_recycler_view_activity_thismonth);
        // setUserVisibleHint may run before the view exists, when mRecyclerView is still null and
        // the guard skips the load, so it is called again here once the view is ready.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return v;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Load the list only the first time the page becomes visible
        if (isVisibleToUser && !_areItemsLoaded && mRecyclerView != null) {
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
            ActivityListItems = new ArrayList<>();
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new ActivityListAll(ActivityListItems, mRecyclerView, getActivity());
            mRecyclerView.setAdapter(mAdapter);

            // The flag is written as "invalid" by a 203 response; in that case no request is made
            // and confirming the alert ends this activity and opens Login.
            if(dv.gettAppValidity().equals("invalid")){
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Alert!")
                        .setContentText("Your App validity has been expired,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The tracking service is stopped only while the dashboard status
                                // is punched in, before leaving for the login screen.
                                if (dv.getstatus_dashboard().equals("Punched In")) {
                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                }

                                sDialog.dismiss();
                                Intent myIntent = new Intent(getActivity(), Login.class);
                                startActivity(myIntent);
                                getActivity().finish();
                            }
                        })
                        .show();
            }
            else if(dv.getDevicestatus().equals("removed")){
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
                                Intent myIntent = new Intent(getActivity(), Login.class);
                                startActivity(myIntent);
                                getActivity().finish();
                            }
                        })
                        .show();
            }

            else if (dv.isNetworkAvailable(getActivity())){
                pDialog.setTitleText("Loading...");
                pDialog.show();
                // Not cancelable, so the user cannot dismiss the loader while the first page is in
                // flight; parsejosnData dismisses it or turns it into an alert.
                pDialog.setCancelable(false);
                LogUtils.d("Step1");
                LogUtils.d("Step2");
                getWebServiceData();
            }else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("No Internet Connection!")
                        .setConfirmText("OK")

                        .show();}
            // The listener is registered even when no first request was made, so scrolling can
            // still ask for later pages.
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Placeholder item shows the loading row
                    ActivityListItems.add(null);
                    mAdapter.notifyDataSetChanged();

                    // Advanced before the check, so past the end it is left one above totalPages.
                    // With last_page 3, scrolling after page 3 gives 4, and the placeholder is
                    // removed at once without a request.
                    pageNumber++;
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));
                    if (pageNumber <= totalPages) {
                        LogUtils.d("pagenumber", String.valueOf(pageNumber));
                        getWebServiceData();
                    } else {
                        // The null loading row is always last here because it was just added
                        // above, so removing the last index takes it back out.
                        ActivityListItems.remove(ActivityListItems.size() - 1);
                        mAdapter.notifyItemRemoved(ActivityListItems.size());

                    }
                }
            });
            _areItemsLoaded = true;
        }
    }

    /**
     * Sends the current value of the static pageNumber; the task keeps its own copy, so a later
     * change to the counter does not alter this request.
     */
    public void getWebServiceData(){
        new BackGroundAsyncTask(getActivity(), pageNumber).execute();
    }

    /**
     * Runs the HTTP call off the UI thread and passes the raw response string to parsejosnData in
     * onPostExecute, which runs on the UI thread and may touch views.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        Context context;
        public OnTaskCompleted listener = null;
        /**
         * Shadows the outer static counter inside the task, so the "page" parameter is the value
         * captured at construction.
         */
        int pageNumber;
        public BackGroundAsyncTask(Context context, int pageNumber) {
            this.context = context;
            this.pageNumber = pageNumber;
        }
        @Override
        protected String doInBackground(Object... params) {
            // Locks on this task instance only, and each getWebServiceData call creates a new
            // instance.
            synchronized (this) {
                orgid=new Datavalues(context).getorg_id();
                hash = new Datavalues(context).gethash();
                uniqueid = new Datavalues(context).getunique_id();
                timestamp = new DateUtils().getTimeStapp();

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("org_code",orgid));
                nameValuePairs.add(new BasicNameValuePair("hashvalue", hash));
                nameValuePairs.add(new BasicNameValuePair("device_unique_id", uniqueid));
                // "Month" chooses this month's activities; pageSize comes from the stored display
                // size, so the server's paging decides how many rows each page adds.
                nameValuePairs.add(new BasicNameValuePair("type", "Month"));
                nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                nameValuePairs.add(new BasicNameValuePair("pageSize", new Datavalues(context).getdisplay_size()));
                nameValuePairs.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));

                String getLeads = new ApiUrl().base_url+new ApiUrl().upcoming_activity;
                // Blocks until the call returns; its result, possibly null, becomes the argument
                // of onPostExecute.
                String json = ServiceHandler.makeServiceCall(getLeads, 2,
                        nameValuePairs);
                Log.i("Url: ", "> " + getLeads);
                Log.i("Response: ", "> " + json);
                return json;
            }
        }

        @Override
        protected void onPostExecute(String whole) {
            super.onPostExecute(whole);
            parsejosnData(whole);
        }
    }

    public void parsejosnData(String whole) {
        try {
            // A null response is turned into "", which JSONObject rejects with a JSONException, so
            // an empty reply reaches the outer catch and clears any loading row.
            JSONObject jresponse = new JSONObject(whole == null ? "" : whole);

            if (!jresponse.toString().equals("null")&&!jresponse.toString().equals("")) {

                try {
                    // A missing response_code throws here and falls to the inner catch, which
                    // removes the loading row and dismisses the dialog without a message.
                    String response_code = jresponse.getString("response_code");
                    Log.e("response_code", "response_code"+response_code);
                    switch(response_code){
                        case "200":
                            pDialog.dismiss();
                            // Each success resets the validity flag, so a later visibility change
                            // no longer blocks the load.
                            dv.setAppValidity("valid");
                            try {
                                JSONObject json = new JSONObject(whole);
                                JSONObject jobj_main = json.getJSONObject("activity");
                                JSONArray jarr = jobj_main.getJSONArray("data");
                                // An empty "data" array on the first page shows the no-data view
                                // and hides the list. On a later page it drops the loading
                                // placeholder and keeps the rows already loaded.
                                if(jarr.length() == 0){
                                    LogUtils.d("JSON ARRAY NULL");
                                    // Uses the shared static counter; above 1 means onLoadMore
                                    // added a null row that must be removed.
                                    if (pageNumber > 1) {
                                        ActivityListItems.remove(ActivityListItems.size() - 1);
                                        mAdapter.notifyItemRemoved(ActivityListItems.size());
                                        mAdapter.setLoaded();
                                    } else {
                                        relativelayoutleave.setVisibility(View.VISIBLE);
                                        noact.setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.GONE);
                                    }
                                }
                                else{
                                    relativelayoutleave.setVisibility(View.VISIBLE);
                                    noact.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    String per_page = jobj_main.getString("per_page");
                                    LogUtils.d("AA", per_page);
                                    // Stored on every page so onLoadMore stops once pageNumber
                                    // passes it. With last_page 2, the second scroll gives 3 and
                                    // no request is sent.
                                    totalPages = jobj_main.getInt("last_page");
                                    JSONArray json_userdetails = jobj_main
                                            .getJSONArray("data");
                                    if (json_userdetails != null) {
                                        // Drop the loading placeholder added by onLoadMore
                                        if (pageNumber > 1) {
                                            ActivityListItems
                                                    .remove(ActivityListItems.size() - 1);
                                            mAdapter.notifyItemRemoved(ActivityListItems
                                                    .size());
                                        }
                                        for (int i = 0; i < json_userdetails
                                                .length(); i++) {

                                            final String date = json_userdetails
                                                    .getJSONObject(i).getString(
                                                            "date");
                                            // date2 and time are computed but not passed to
                                            // Upcoming_Activity, which gets the raw date string.
                                            String date2 = new DateUtils().getDate(date);
                                            String time = new DateUtils().getDate(date);
                                            String _id = json_userdetails
                                                    .getJSONObject(i).getString(
                                                            "_id");
                                            String description = json_userdetails
                                                    .getJSONObject(i).getString(
                                                            "description");
                                            String place = json_userdetails
                                                    .getJSONObject(i).getString(
                                                            "place");
                                            String activity_type = json_userdetails
                                                    .getJSONObject(i).getString(
                                                            "activity_type");
                                            String phone = json_userdetails
                                                    .getJSONObject(i).getString(
                                                            "phone");
                                            String email = json_userdetails
                                                    .getJSONObject(i).getString(
                                                            "email");
                                            String status = json_userdetails
                                                    .getJSONObject(i).getString(
                                                            "status");

                                            // Each item must carry a "lead" object with _id and
                                            // title, or a JSONException from this lookup drops the
                                            // rest of the page; rows already inserted stay.
                                            JSONObject lead_array = json_userdetails
                                                    .getJSONObject(i).getJSONObject(
                                                            "lead");
                                            String lead_array_id = lead_array.getString("_id");
                                            String lead_title = lead_array.getString("title");

                                            Upcoming_Activity la = new Upcoming_Activity(_id,date,description,
                                                    place,activity_type,phone,email,lead_array_id,lead_title);
                                            ActivityListItems.add(la);

                                            // Notifies one insert per row at its new last index
                                            // rather than refreshing the whole list.
                                            mAdapter.notifyItemInserted(ActivityListItems.size() - 1);

                                        }
                                        // Called after the whole page is added, so the adapter
                                        // treats this load as finished; every other path that ends
                                        // a load also calls it, directly or through
                                        // clearLoadingRow.
                                        mAdapter.setLoaded();
                                    }



                                    else {
                                        LogUtils.d("NO ACTIVITY");
                                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                                .setTitleText("No Lead Added!")

                                                .setConfirmText("OK")

                                                .show();
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;

                        case "206":
                            // Stored so the next setUserVisibleHint shows the device-removed alert
                            // instead of fetching.
                            dv.setDevicestatus("removed");
                            // The still-visible progress dialog becomes the alert, and confirming
                            // it stops tracking if punched in and replaces this activity with
                            // Login.
                            pDialog.setTitleText("Alert!")
                                    .setContentText("Your device removed,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                            }

                                            Intent myIntent = new Intent(getActivity(), Login.class);
                                            startActivity(myIntent);
                                            getActivity().finish();

                                        }
                                    })

                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;

                        case "203":
                            // Marks the app invalid for the next load, and this branch ends in the
                            // same Login exit as 206.
                            dv.setAppValidity("invalid");
                            pDialog.setTitleText("Alert!")
                                    .setContentText("Your organization is not active,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                            }

                                            Intent myIntent = new Intent(getActivity(), Login.class);
                                            startActivity(myIntent);
                                            getActivity().finish();

                                        }
                                    })

                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        // This is handled as a successful response with no activities: the
                        // progress dialog is dismissed and, on the first page, the no-data view is
                        // shown.
                        case "216":
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            // On a later page only the loading row is removed, and break leaves
                            // the switch so rows already loaded stay visible.
                            if (pageNumber > 1) {
                                ActivityListItems.remove(ActivityListItems.size() - 1);
                                mAdapter.notifyItemRemoved(ActivityListItems.size());
                                mAdapter.setLoaded();
                                break;
                            }
                            relativelayoutleave.setVisibility(View.VISIBLE);
                            noact.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            break;

                        case "210":
                            // Removes the loading row and steps pageNumber back, so the next
                            // scroll asks for the same page again.
                            clearLoadingRow();
                            // After page 1 the dialog was dismissed, so it is shown again to carry
                            // the error.
                            pDialog.show();
                            pDialog.setTitleText("Oops..")
                                    .setContentText("Validation Error,Something went wrong!")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;

                        default:
                            clearLoadingRow();
                            dv.setAppValidity("valid");
                            pDialog.show();
                            pDialog.setTitleText("Oops..")
                                    .setContentText("Validation Error,Something went wrong!")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            // Shows the same error as 210 plus a toast, and keeps the app marked
                            // valid.
                            Toast.makeText(getActivity(), "An error occured!!!", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }catch (Exception e){
                    clearLoadingRow();
                    pDialog.dismiss();
                    dv.setAppValidity("valid");
                }
            }
            else{
                dv.setAppValidity("valid");
                relativelayoutleave.setVisibility(View.VISIBLE);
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
     * Used by the failure paths to undo an unfinished load-more: only when the last item is the
     * null placeholder is it removed and pageNumber decremented, so a failed page 3 sets the
     * counter back to 2 and the next scroll retries page 3.
     */
    private void clearLoadingRow() {
        if (!ActivityListItems.isEmpty() && ActivityListItems.get(ActivityListItems.size() - 1) == null) {
            ActivityListItems.remove(ActivityListItems.size() - 1);
            mAdapter.notifyItemRemoved(ActivityListItems.size());
            pageNumber--;
        }
        // Called even when no placeholder was present, so the adapter can trigger load-more again
        // after any failure.
        mAdapter.setLoaded();
    }
}
