/*
 * Shows the current week's activities in a paged RecyclerView, fetching each page from the server
 * with a POST request on a background task. Setup runs from setUserVisibleHint once the view
 * exists and the fragment is visible: it builds the list and adapter, checks the stored
 * app-validity and device flags, and only then requests page 1. The adapter's load-more callback
 * appends a null loading row and asks for the next page while pageNumber stays within totalPages.
 * parsejosnData runs on the UI thread and switches on response_code to append rows, show the
 * empty-state layout or turn the progress dialog into an error, while clearLoadingRow rolls back a
 * pending page after failures. Codes 203 and 206 store invalid or removed flags through
 * Datavalues, and the next setup checks those flags before it fetches anything.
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
 * Its fields hold the paging state shared by setup, the load-more callback, the background task
 * and the parser.
 */
public class Activity_Thisweek extends Fragment {

    // --------------- Required Variables ------------------
    private List<Upcoming_Activity> ActivityListItems;

    RecyclerView mRecyclerView;

    ActivityListAll mAdapter;
    LinearLayoutManager mLayoutManager;

    String status;

    String uniqueid, hash;
    Datavalues dv;
    /**
     * Copied from last_page of each non-empty page; it stays 0 until one arrives, so a load-more
     * before then only removes its own loading row.
     */
    int totalPages;
    /**
     * 1-based number of the page most recently requested; onLoadMore raises it and clearLoadingRow
     * lowers it again when that page fails.
     */
    int pageNumber;

    String timestamp;
    String orgid;
    boolean _areItemsLoaded = false;
    /**
     * Created in setup and shared with parsejosnData, which either dismisses it or turns it into
     * an error alert in place.
     */
    SweetAlertDialog pDialog;
    RelativeLayout relativelayoutleave;
    RelativeLayout noact;
    /////////////////////////////////////////////////////////////////////
    // Activity Details
    String pk_id, time, desc, contact_person, phone, email, lead_stage, created;

    /**
     * Inflates the layout and finds the views, but leaves list setup to setUserVisibleHint so that
     * loading happens only while the fragment is visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // ------------ CREATING VIEW ------------
        View rootView = inflater.inflate(R.layout.fragment_activity__thisweek, container, false);
        // A recreated view starts again from page 1 with setup not yet done, so it reloads instead
        // of keeping the old paging state.
        pageNumber = 1;
        _areItemsLoaded = false;
        dv = new Datavalues(getActivity());

        // ------------- FETCHING ID -------------
        relativelayoutleave = (RelativeLayout) rootView.findViewById(R.id.relativelayoutactivitythisweek);
        noact= (RelativeLayout) rootView.findViewById(R.id.thisweek_no_data);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_activity_thisweek);
        // If the visible hint arrived before this view existed, setup was skipped because
        // mRecyclerView was null; repeating the call now runs it.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Setup runs once per created view, the first time the fragment becomes visible;
        // _areItemsLoaded is set at the end of this block so later visibility changes on the
        // same view neither reload nor reset the list and adapter.
        if (isVisibleToUser&&!_areItemsLoaded&&mRecyclerView!=null) {
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
            // A fresh list is handed to the adapter, which shares it: later add and remove calls
            // on this list must be followed by a notify call.
            ActivityListItems = new ArrayList<>();

            // ---------- USING A LINEAR LAYOUT MANAGER FOR RECYCLERVIEW -----------
            mRecyclerView.setHasFixedSize(true);

            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);

            // -------------- SPECIFYING AN ADAPTER -----------------
            mAdapter = new ActivityListAll(ActivityListItems, mRecyclerView, getActivity());
            mRecyclerView.setAdapter(mAdapter);

            // ----------- SCROLLING RECYCLERVIEW TO BOTTOM ONCREATE -------------
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);

            // -------------------- VALIDITY AND NETWORK CHECKING ---------------
            if (dv.gettAppValidity().equals("invalid")) {

                // Expired app: nothing is fetched. OK stops TrackerService when the stored
                // dashboard status is Punched In, then opens Login and finishes the host activity.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Alert!")
                        .setContentText("Your App validity has been expired,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                if (dv.getstatus_dashboard().equals("Punched In")) {
                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                }
                                sweetAlertDialog.dismiss();
                                Intent intent = new Intent(getActivity(),Login.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        })
                        .show();

            } else if(dv.getDevicestatus().equals("removed")){

                // Same exit for a device flagged as removed; the fetch runs only when neither
                // stored flag blocks it.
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
                                Intent intent = new Intent(getActivity(),Login.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        })
                        .show();

            } else if (dv.isNetworkAvailable(getActivity())) {
                // The dialog is not cancelable and stays up until parsejosnData dismisses it or
                // changes it into an error.
                pDialog.setTitleText("Loading...");
                pDialog.show();
                pDialog.setCancelable(false);

                LogUtils.d("Step1");
                LogUtils.d("Step2");
                getWebServiceData();
            } else {
                // Offline: no request is made and the list stays empty, but the load-more listener
                // below is still registered.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("No Internet Connection!")
                        .setConfirmText("OK")
                        .show();
            }
            // Registered on every setup path, including the blocked and offline ones.
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // The null entry marks the page being loaded; parsejosnData and
                    // clearLoadingRow look for it at the end of the list to remove it.
                    ActivityListItems.add(null);
                    mAdapter.notifyDataSetChanged();
                    pageNumber = pageNumber + 1;
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));
                    // Example: with totalPages 3 and pageNumber already 3, the increment gives 4,
                    // so no request is sent and the null row is removed at once.
                    if (pageNumber <= totalPages) {
                        LogUtils.d("pagenumber", String.valueOf(pageNumber));
                        getWebServiceData();
                    } else {
                        ActivityListItems.remove(ActivityListItems.size() - 1);
                        mAdapter.notifyItemRemoved(ActivityListItems.size());

                    }
                }


            });
            _areItemsLoaded = true;
        }
    }

    /**
     * Sends one page request off the UI thread and passes the raw response to parsejosnData.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        Context context;
        public OnTaskCompleted listener = null;
        /**
         * Captured when the task is built, so the request carries the page that was current when
         * getWebServiceData ran, even if the field changes later.
         */
        int pageNumber;

        public BackGroundAsyncTask(Context context, int pageNumber) {
            this.context = context;
            this.pageNumber = pageNumber;
        }

        @Override
        protected String doInBackground(Object... params) {
            // Credentials are read from Datavalues on every request and also written into the
            // fragment's fields.
            synchronized (this) {
                orgid=new Datavalues(context).getorg_id();
                hash=new Datavalues(context).gethash();
                uniqueid = new Datavalues(context).getunique_id();
                timestamp = new DateUtils().getTimeStapp();

                List<NameValuePair> nvps = new ArrayList<NameValuePair>();

                nvps.add(new BasicNameValuePair("org_code", orgid));
                nvps.add(new BasicNameValuePair("hashvalue", hash));
                nvps.add(new BasicNameValuePair("device_unique_id", uniqueid));
                nvps.add(new BasicNameValuePair("type", "Weak"));
                nvps.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                // The page size comes from stored settings, so the number of pages the server
                // reports depends on it.
                nvps.add(new BasicNameValuePair("pageSize", new Datavalues(context).getdisplay_size()));
                nvps.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));

                // --------------GENERATING THE URL ---------------
                String URL = new ApiUrl().base_url + new ApiUrl().upcoming_activity;
                // Making a POST request to url and getting response
                String jsonStr = ServiceHandler.makeServiceCall(URL, 2, nvps);

                // ------- PRINT URL AND POSTPARAMETER ------------
                Log.i("Url: ", "> " + URL);
                System.out.println("Arraylist is::" + nvps);
                Log.i("Response: ", "> " + jsonStr);

                // The response may be null when the call fails; parsejosnData turns that into the
                // exception path.
                return jsonStr;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, which lets parsing update views, the dialog and
            // the adapter directly.
            parsejosnData(result);
        }
    }

    /**
     * Always requests the page in pageNumber; setup and onLoadMore set that field before calling.
     */
    public void getWebServiceData() {
        new BackGroundAsyncTask(getActivity(), pageNumber).execute();
    }

    // ----------------- PARSING WEB SERVICE DATA -----------------
    public void parsejosnData(final String jsonstring) {
        try {
            // A null response becomes "", and constructing a JSONObject from that throws a
            // JSONException, which the outer catch handles by clearing the loading row and showing
            // a toast.
            JSONObject jsonObj = new JSONObject(jsonstring == null ? "" : jsonstring);

            if (jsonObj.toString().equals("null") || jsonObj.toString().equals("")) {
                dv.setAppValidity("valid");
                relativelayoutleave.setVisibility(View.VISIBLE);
                pDialog.setTitleText("Alert!").setContentText("Connection Failure").changeAlertType(SweetAlertDialog.ERROR_TYPE);

            } else {

                // ---------GETTING JSON STRING -------------
                try {

                    // A missing response_code throws here and is caught by the catch (Exception)
                    // below, not by the outer catch.
                    String error_code = jsonObj.getString("response_code");
                    Log.e("response_code", "response_code" + error_code);

                    // Each code decides whether the dialog is dismissed, turned into an error or
                    // left showing, and whether rows, the empty state or the load-more flag
                    // change.
                    switch (error_code) {

                        // 210 shows the progress dialog again and turns it into an error alert.
                        case "210":
                            clearLoadingRow();
                            pDialog.show();
                            pDialog.setTitleText("Oops..").setContentText("Validation Error,Something went wrong!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        // 216 is handled as a result with no activities.
                        case "216":
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            // On a later page only the loading row goes and the rows already shown
                            // stay; the break skips the empty-state lines below.
                            if (pageNumber > 1) {
                                ActivityListItems.remove(ActivityListItems.size() - 1);
                                mAdapter.notifyItemRemoved(ActivityListItems.size());
                                mAdapter.setLoaded();
                                break;
                            }
                            // On page 1 the empty-state layout replaces the list.
                            relativelayoutleave.setVisibility(View.VISIBLE);
                            noact.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            break;
                        case "200":

                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            try {
                                // The same response is parsed a second time here, and the activity
                                // object is read from that copy.
                                JSONObject redirect = new JSONObject(jsonstring);

                                JSONObject info = redirect.getJSONObject("activity");

                                // Check for empty data in JSON
                                if (info.getJSONArray("data").length() == 0 && pageNumber > 1) {
                                    // An empty later page only removes the loading row and lets
                                    // the adapter ask again.
                                    ActivityListItems.remove(ActivityListItems.size() - 1);
                                    mAdapter.notifyItemRemoved(ActivityListItems.size());
                                    mAdapter.setLoaded();
                                } else if (info.getJSONArray("data").length() == 0) {
                                    LogUtils.d("JSON ARRAY NULL");
                                    // An empty first page shows the empty-state layout instead of
                                    // the list.
                                    relativelayoutleave.setVisibility(View.VISIBLE);
                                    noact.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);

                                } else {
                                    relativelayoutleave.setVisibility(View.VISIBLE);
                                    noact.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    String per_page = info.getString("per_page");
                                    LogUtils.d("AA", per_page);
                                    // Refreshed from every non-empty page; onLoadMore compares
                                    // pageNumber against it.
                                    totalPages = info.getInt("last_page");

                                    JSONArray salesdata = info.getJSONArray("data");
                                    if (salesdata != null) {
                                        // The loading row is removed before appending, so new rows
                                        // follow the previous page directly. Example: page 2 with
                                        // 10 rows turns [10 rows, null] into [10 rows] and then
                                        // into 20 rows.
                                        if (pageNumber > 1) {
                                            ActivityListItems.remove(ActivityListItems.size() - 1);
                                            mAdapter.notifyItemRemoved(ActivityListItems.size());
                                        }

                                        // Each field is read with getString or getJSONObject,
                                        // which throws if a key is missing; the catch below only
                                        // logs that, so rows appended before the bad entry stay in
                                        // the list.
                                        for (int i = 0; i < salesdata.length(); i++) {

                                            String date = salesdata.getJSONObject(i).getString("date");
                                            new DateUtils().getDate(date);
                                            new DateUtils().getDate(date);

                                            String _id = salesdata.getJSONObject(i).getString("_id");
                                            String description = salesdata.getJSONObject(i).getString("description");
                                            String place = salesdata.getJSONObject(i).getString("place");
                                            String activity_type = salesdata.getJSONObject(i).getString("activity_type");
                                            String phone = salesdata.getJSONObject(i).getString("phone");
                                            String email = salesdata.getJSONObject(i).getString("email");
                                            salesdata.getJSONObject(i).getString("status");
                                            JSONObject lead = salesdata.getJSONObject(i).getJSONObject("lead");
                                            String lead_id = lead.getString("_id");
                                            String lead_title = lead.getString("title");


                                            // The raw date string from the response is stored in
                                            // the item.
                                            Upcoming_Activity activity = new Upcoming_Activity(_id, date, description, place, activity_type, phone, email, lead_id, lead_title);
                                            ActivityListItems.add(activity);

                                            // Notify adapter with appropriate notify methods
                                            mAdapter.notifyItemInserted(ActivityListItems.size() - 1);


                                        }
                                        // setLoaded lets the adapter fire onLoadMore again; it
                                        // runs on this path and for an empty later page, and
                                        // clearLoadingRow resets it after errors.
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


                        case "206":
                            // Stored so that the next setup shows the removed-device dialog and
                            // does not fetch. The progress dialog still on screen becomes the
                            // error, and its confirm button leads to Login.
                            dv.setDevicestatus("removed");
                            pDialog.setTitleText("Alert!").setContentText("Your device removed,please contact with your administrator!").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    if (dv.getstatus_dashboard().equals("Punched In")) {
                                        getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                    }
                                    Intent intent = new Intent(getActivity(),Login.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }).changeAlertType(SweetAlertDialog.ERROR_TYPE);

                            break;

                        case "203":
                            // Stores the invalid state that the next setup checks. The dialog is
                            // reused in the same way, and confirm stops tracking when Punched In
                            // and leads to Login.
                            dv.setAppValidity("invalid");
                            pDialog.setTitleText("Alert!").setContentText("Your organization is not active,please contact with your administrator!").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    if (dv.getstatus_dashboard().equals("Punched In")) {
                                        getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                    }
                                    Intent intent = new Intent(getActivity(),Login.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }).changeAlertType(SweetAlertDialog.ERROR_TYPE);

                            break;

                        // Any other code rolls back a pending page and shows the dialog as an
                        // error, with a toast as well.
                        default:
                            clearLoadingRow();

                            dv.setAppValidity("valid");
                            pDialog.show();
                            pDialog.setTitleText("Oops..").setContentText("Validation Error,Something went wrong!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            Toast.makeText(getActivity(), "An error occured!!!", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                    // Reached when a key is missing or another error occurs while reading the
                    // response; the same rollback lets the user retry by scrolling.
                    clearLoadingRow();
                    pDialog.dismiss();
                    dv.setAppValidity("valid");
                    Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }


            }

        } catch (JSONException e) {
            // Reached when the response, including an empty one, is not valid JSON.
            clearLoadingRow();
            pDialog.dismiss();
            dv.setAppValidity("valid");
            Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Undoes a page request that failed so that it can be retried. Example: a failed page 3 leaves
     * [20 rows, null] with pageNumber 3; this removes the null and sets pageNumber to 2, and the
     * next scroll asks for page 3 again.
     */
    private void clearLoadingRow() {
        // Only a trailing null counts as the loading row, so a first-page failure with an empty
        // list changes neither the list nor pageNumber.
        if (!ActivityListItems.isEmpty() && ActivityListItems.get(ActivityListItems.size() - 1) == null) {
            ActivityListItems.remove(ActivityListItems.size() - 1);
            mAdapter.notifyItemRemoved(ActivityListItems.size());
            pageNumber--;
        }
        // Runs in every case so the adapter can fire onLoadMore again.
        mAdapter.setLoaded();
    }


}
