/*
 * Lists today's activities in a paged RecyclerView inside a tab fragment. When the tab first
 * becomes visible, setUserVisibleHint builds the list and adapter and checks the app-validity and
 * device-status values held by dv. If both checks pass and the device is online, it starts
 * BackGroundAsyncTask for page 1. The task posts org code, hash, device id, page and page size to
 * the upcoming-activity endpoint and hands the raw reply to parsejosnData on the UI thread. That
 * method switches on response_code to fill the list, show the no-data view or turn the progress
 * dialog into an error. Paging state (pageNumber, totalPages, ActivityListItems) is shared between
 * the load-more listener, the parser and clearLoadingRow, and a null entry marks the loading row.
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

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServiceHandler.ServiceHandler;
import dalnevio.com.salesfokuz.activity.Login;
import dalnevio.com.salesfokuz.adapter.ActivityListToday;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.interfaces.OnTaskCompleted;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Upcoming_Activity;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

/**
 * List state is built in setUserVisibleHint rather than onCreateView, so ActivityListItems,
 * mAdapter and pDialog stay null until the tab is first shown.
 */
public class Activity_Todays extends Fragment {
    RecyclerView mRecyclerView;
    ActivityListToday mAdapter;
    /**
     * Backing list shared with the adapter; a trailing null is the load-more placeholder, and
     * parsejosnData and clearLoadingRow remove it by position.
     */
    private List<Upcoming_Activity> ActivityListItems;
    SweetAlertDialog pDialog;
    /**
     * Written from the background thread by each BackGroundAsyncTask just before it builds the
     * request.
     */
    String orgid, uniqueid, hash, timestamp;
    /**
     * Page to request next, starting at 1; onLoadMore advances it before fetching and
     * clearLoadingRow steps it back when a page fails.
     */
    int pageNumber;
    /**
     * Holds last_page from the latest non-empty 200 reply and stays 0 until one arrives, so a
     * scroll before that gives page 2 > 0 and only removes the placeholder.
     */
    int totalPages;
    DatabaseHandler db;
    Datavalues dv;
    LinearLayoutManager mLayoutManager;
    RelativeLayout relativelayoutleave, noleads;
    /**
     * Set once the first visible-load attempt has run, whatever its outcome, including the blocked
     * and offline paths, so later visibility changes never rebuild the list.
     */
    boolean _areItemsLoaded = false;

    /**
     * The framework recreates fragments through this public no-argument constructor, so it must
     * stay.
     */
    public Activity_Todays() {
    }


    /**
     * Only binds views and helpers; the list itself is built by setUserVisibleHint, and pageNumber
     * restarts at 1 on every view creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_activity__todays, container, false);
        relativelayoutleave = (RelativeLayout) rootView.findViewById(R.id.relativelayout_activitytoday);
        noleads = (RelativeLayout) rootView.findViewById(R.id.today_no_data);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_activity_today);
        pageNumber = 1;
        dv = new Datavalues(getActivity());
        // The content container stays hidden until parsejosnData chooses between the list and the
        // no-data view.
        relativelayoutleave.setVisibility(View.GONE);
        db = new DatabaseHandler(getActivity());
        // The hint may have been set to true before the view existed, when mRecyclerView was still
        // null and the load was skipped; calling it again now lets that load run.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }

        return rootView;
    }

    /**
     * Runs the first load when the tab becomes visible. All three conditions are needed: visible,
     * not yet loaded, and views bound, since the framework can call this before onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        // Load the list only the first time the tab becomes visible
        if (isVisibleToUser && !_areItemsLoaded && mRecyclerView != null) {
            // Created here but only shown on the network path; parsejosnData later dismisses it or
            // turns it into an error alert.
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
            ActivityListItems = new ArrayList<>();
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);

            mAdapter = new ActivityListToday(ActivityListItems, mRecyclerView, getActivity());
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);


            // Blocking checks come first: an "invalid" app or a "removed" device shows an error
            // whose OK button sends the user to Login instead of loading.
            if (dv.gettAppValidity().equals("invalid")) {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Alert!")
                        .setContentText("Your App validity has been expired,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                // The tracker service is stopped only while the dashboard status
                                // reads "Punched In".
                                if (dv.getstatus_dashboard().equals("Punched In")) {
                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                }
                                sweetAlertDialog.dismiss();
                                // finish() takes the current activity off the back stack, so Back
                                // does not return to the blocked screen.
                                Intent ii = new Intent(getActivity(), Login.class);
                                startActivity(ii);
                                getActivity().finish();

                            }
                        })
                        .show();

            }
            else if (dv.getDevicestatus().equals("removed")) {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Alert!")
                        .setContentText("Your device removed,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                if (dv.getstatus_dashboard().equals("Punched In")) {
                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                }
                                sweetAlertDialog.dismiss();
                                Intent ii = new Intent(getActivity(), Login.class);
                                startActivity(ii);
                                getActivity().finish();

                            }
                        })
                        .show();
            }
            else if (dv.isNetworkAvailable(getActivity())) {

                // The dialog is made non-cancelable so it stays up until parsejosnData dismisses
                // or changes it.
                pDialog.setTitleText("Loading...");
                pDialog.show();
                pDialog.setCancelable(false);


                getWebServiceData();


            }

            else {


                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("No Internet Connection!")
                        .setConfirmText("OK")
                        .show();
            }
            // Registered in every branch, including the blocked and offline ones.
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                    // Placeholder item for the loading row
                    ActivityListItems.add(null);
                    mAdapter.notifyDataSetChanged();
                    // pageNumber is advanced before the check, so with last_page 3 a scroll after
                    // page 3 makes it 4, fails the check and only removes the placeholder.
                    pageNumber++;
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));
                    if (pageNumber <= totalPages) {
                        LogUtils.d("pagenumber", String.valueOf(pageNumber));
                        // The task copies the new pageNumber when it is created.
                        getWebServiceData();


                    } else {
                        // The null added above is the last item, so removing the last index drops
                        // exactly that placeholder.
                        ActivityListItems.remove(ActivityListItems.size() - 1);
                        mAdapter.notifyItemRemoved(ActivityListItems.size());

                    }
                }
            });

            _areItemsLoaded = true;
        }
    }

    /**
     * Each call creates a new task, since an AsyncTask instance can run only once; the page is
     * captured now, not when the request runs.
     */
    private void getWebServiceData() {

        new BackGroundAsyncTask(getActivity(), pageNumber).execute();
    }

    /**
     * Inner class, so it writes the fragment's orgid, hash, uniqueid and timestamp fields and
     * calls parsejosnData directly.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        public OnTaskCompleted listener = null;
        Context context;
        /**
         * Snapshot of the page at creation; it shadows the fragment's pageNumber, which
         * parsejosnData reads instead.
         */
        int pageNumber;

        public BackGroundAsyncTask(Context context, int pageNumber) {
            this.context = context;
            this.pageNumber = pageNumber;


        }

        /**
         * Runs off the UI thread and returns the raw reply without parsing it.
         */
        @Override
        protected String doInBackground(Object... params) {
            synchronized (this) {


                // Credentials are read through fresh Datavalues objects built on the task's
                // context.
                orgid = new Datavalues(context).getorg_id();

                hash = new Datavalues(context).gethash();
                uniqueid = new Datavalues(context).getunique_id();

                timestamp = new DateUtils().getTimeStapp();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("org_code", orgid));

                nameValuePairs.add(new BasicNameValuePair("hashvalue", hash));
                nameValuePairs.add(new BasicNameValuePair("device_unique_id", uniqueid));
                // The "Today" type selects which set of activities the upcoming-activity endpoint
                // returns.
                nameValuePairs.add(new BasicNameValuePair("type", "Today"));
                nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                // Page size is the display_size value from Datavalues, passed through as a string.
                nameValuePairs.add(new BasicNameValuePair("pageSize", new Datavalues(context).getdisplay_size()));
                nameValuePairs.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));

                String url = new ApiUrl().base_url + new ApiUrl().upcoming_activity;

                // The reply is returned as is; all handling by response code happens in
                // parsejosnData.
                String Response = ServiceHandler.makeServiceCall(url, 2, nameValuePairs);
                Log.i("Url: ", "> " + url);
                Log.i("Response: ", "> " + Response);




                return Response;
            }
        }

        /**
         * Runs on the UI thread, so parsejosnData can touch views and the adapter.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            parsejosnData(response);
        }

    }

    /**
     * Parses one page reply and updates the list, the no-data view and the dialog. It relies on
     * pageNumber still being the page just requested: above 1 it assumes a null placeholder is the
     * last list item.
     */
    public void parsejosnData(String response) {

        try {
            // A null reply becomes an empty string, which new JSONObject rejects with a
            // JSONException, so it ends in the outer catch: the loading row is cleared, the dialog
            // dismissed and a toast shown.
            JSONObject jsonObject1 = new JSONObject(response == null ? "" : response);
            if (jsonObject1.toString().equals("null") || jsonObject1.toString().equals("")) {

                dv.setAppValidity("valid");
                relativelayoutleave.setVisibility(View.VISIBLE);
                pDialog.setTitleText("Alert!").
                        setContentText("Connection Failure").changeAlertType(SweetAlertDialog.ERROR_TYPE);
            } else {
                try {


                    // A missing response_code throws here and lands in the inner catch, which
                    // clears the loading row and dismisses the dialog without a message.
                    String errorCode = jsonObject1.getString("response_code");
                    Log.e("response_code", "response_code" + errorCode);

                    // Codes are compared as strings; getString turns a numeric code such as 200
                    // into "200", so both forms match.
                    switch (errorCode) {
                        case "200":
                            pDialog.dismiss();
                            dv.setAppValidity("valid");

                            try {
                                // The page rows sit under activity.data and the page count under
                                // activity.last_page.
                                JSONObject jsonResponse = new JSONObject(response);

                                JSONObject jobj = jsonResponse.getJSONObject("activity");

                                // An empty first page shows the no-data view. An empty later page
                                // only removes the load-more placeholder and calls setLoaded.
                                if (jobj.getJSONArray("data").length() == 0 && pageNumber > 1) {
                                    ActivityListItems.remove(ActivityListItems.size() - 1);
                                    mAdapter.notifyItemRemoved(ActivityListItems.size());
                                    mAdapter.setLoaded();
                                } else if (jobj.getJSONArray("data").length() == 0) {
                                    LogUtils.d("JSON ARRAY NULL");
                                    relativelayoutleave.setVisibility(View.VISIBLE);
                                    noleads.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);


                                } else {
                                    relativelayoutleave.setVisibility(View.VISIBLE);
                                    noleads.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    LogUtils.d("AA", jobj.getString("per_page"));
                                    // totalPages is refreshed only from non-empty 200 pages; it
                                    // bounds the next onLoadMore.
                                    totalPages = jobj.getInt("last_page");

                                    JSONArray jsonArray = jobj.getJSONArray("data");

                                    if (jsonArray != null) {
                                        // Drop the loading placeholder added by onLoadMore
                                        if (pageNumber > 1) {
                                            // Removes the placeholder before appending, so new
                                            // rows start right after the previous page's last
                                            // item.
                                            ActivityListItems.remove(ActivityListItems.size() - 1);


                                            mAdapter.notifyItemRemoved(ActivityListItems.size());
                                        }
                                        // Each row is inserted and notified one at a time; a
                                        // missing key throws JSONException, caught below, leaving
                                        // rows already added in place.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            String sdf = jsonArray.getJSONObject(i).getString("date");
                                            new DateUtils().getDate(sdf);
                                            new DateUtils().getDate(sdf);

                                            String _id = jsonArray.getJSONObject(i).getString("_id");
                                            String description = jsonArray.getJSONObject(i).getString("description");
                                            String place = jsonArray.getJSONObject(i).getString("place");
                                            String activity_type = jsonArray.getJSONObject(i).getString("activity_type");
                                            String phone = jsonArray.getJSONObject(i).getString("phone");
                                            String email = jsonArray.getJSONObject(i).getString("email");
                                            String status = jsonArray.getJSONObject(i).getString("status");

                                            JSONObject joblead = jsonArray.getJSONObject(i).getJSONObject("lead");
                                            String lead_Id = joblead.getString("_id");
                                            String lead_title = joblead.getString("title");


                                            // Only the fields passed here reach the list; date is
                                            // kept as the raw string from the reply.
                                            Upcoming_Activity l = new Upcoming_Activity(_id, sdf, description, place, activity_type, phone, email, lead_Id, lead_title);

                                            ActivityListItems.add(l);
                                            mAdapter.notifyItemInserted(ActivityListItems.size() - 1);
                                        }
                                        // setLoaded lets the adapter ask for the next page again.
                                        mAdapter.setLoaded();
                                    } else {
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
                        // 203 sets the app validity to "invalid" and turns the loading dialog into
                        // an error whose OK button leaves for Login.
                        case "203":
                            dv.setAppValidity("invalid");
                            pDialog.setTitleText("Alert!")
                                    .setContentText("Your organization is not active,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                            }
                                            Intent ii = new Intent(getActivity(), Login.class);
                                            startActivity(ii);
                                            getActivity().finish();

                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        // 210 clears any loading row, reopens the dialog, which may have been
                        // dismissed after page 1, and shows a validation error.
                        case "210":
                            clearLoadingRow();
                            pDialog.show();
                            pDialog.setTitleText("Oops..").setContentText("Validation Error,Something went wrong!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;

                        // 206 records the device as removed, then offers the same exit to Login as
                        // the removal check in setUserVisibleHint.
                        case "206":
                            dv.setDevicestatus("removed");
                            pDialog.setTitleText("Alert!")
                                    .setContentText("Your device removed,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                            }
                                            Intent ii = new Intent(getActivity(), Login.class);
                                            startActivity(ii);
                                            getActivity().finish();

                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;


                        // 216 is treated like an empty result: the dialog is dismissed and, on the
                        // first page, the no-data view is shown.
                        case "216":
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            // The early break keeps the list visible on later pages instead of
                            // swapping to the no-data view.
                            if (pageNumber > 1) {
                                ActivityListItems.remove(ActivityListItems.size() - 1);
                                mAdapter.notifyItemRemoved(ActivityListItems.size());
                                mAdapter.setLoaded();
                                break;
                            }
                            relativelayoutleave.setVisibility(View.VISIBLE);
                            noleads.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);

                            break;
                        // Any other code clears the loading row, then shows a validation error in
                        // the dialog plus a toast.
                        default:
                            clearLoadingRow();
                            dv.setAppValidity("valid");
                            pDialog.show();
                            pDialog.setTitleText("Oops..").setContentText("Validation Error,Something went wrong!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            Toast.makeText(getActivity(), "An error occured!!!", Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    // Catches failures outside the 200 parse, such as a missing response_code,
                    // with no message to the user.
                    clearLoadingRow();
                    pDialog.dismiss();
                    dv.setAppValidity("valid");
                }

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
     * Undoes a failed page request: removes a trailing null placeholder and steps pageNumber back
     * so the next scroll asks for the same page. For example, if page 3 failed, pageNumber goes
     * from 3 to 2 and onLoadMore raises it to 3 again. The isEmpty check avoids index -1, and on
     * page 1 there is no placeholder, so only setLoaded runs.
     */
    private void clearLoadingRow() {
        if (!ActivityListItems.isEmpty() && ActivityListItems.get(ActivityListItems.size() - 1) == null) {
            ActivityListItems.remove(ActivityListItems.size() - 1);
            mAdapter.notifyItemRemoved(ActivityListItems.size());
            pageNumber--;
        }
        mAdapter.setLoaded();
    }
}
