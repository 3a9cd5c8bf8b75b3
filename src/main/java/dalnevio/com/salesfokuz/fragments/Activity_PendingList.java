/*
 * Shows a paged list of "Pending" activities, fetched from the upcoming-activity web service, in a
 * RecyclerView. onCreateView checks the stored app validity and device status, then starts
 * BackGroundAsyncTask for page 1. The task's response goes to parsejosnData, which branches on
 * response_code to fill the shared list and adapter, show the no-data view, or show error dialogs
 * that can mark the app invalid or the device removed. Reaching the end of the list appends a null
 * placeholder row and requests the next page until totalPages is passed. The host activity must
 * implement OnDataPass_leadlist and is notified on every response.
 */
package dalnevio.com.salesfokuz.fragments;

import android.app.Activity;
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
import dalnevio.com.salesfokuz.adapter.ActivityListAll;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.interfaces.OnSetLastSeenListener;
import dalnevio.com.salesfokuz.interfaces.OnTaskCompleted;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Upcoming_Activity;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

public class Activity_PendingList extends Fragment implements  OnSetLastSeenListener {
    ActivityListAll mAdapter;
    ViewGroup container;
    LayoutInflater inflater;
    Datavalues dv;
    /**
     * Backing list shared with the adapter. A null entry is only ever the loading placeholder
     * appended at the tail by the load-more listener; parsejosnData and clearLoadingRow remove it.
     */
    private List<Upcoming_Activity> ActivityListItems;
    String orgid, hash, timestamp, uniqueid, status, pk_id, phone, email, created;
    RecyclerView mRecyclerView;
    RelativeLayout relativelayoutleave;
    RelativeLayout noact, noleads;
    SweetAlertDialog pdialog;
    /**
     * One-based number of the page most recently requested; the load-more listener increments it
     * before fetching, and clearLoadingRow steps it back when that fetch fails.
     */
    int pageNumber;
    /**
     * Copied from last_page in a 200 response, so it stays 0 until the first successful page
     * arrives.
     */
    int totalPages;
    /**
     * Host activity cast in onAttach; passData calls it at the start of every response parse.
     */
    OnDataPass_leadlist dataPasser;

    boolean _areItemsLoaded = false;


    LinearLayoutManager mLayoutManager;
    DatabaseHandler db;

    /**
     * Builds the list UI, then either blocks with an error dialog or starts the first page load,
     * depending on values stored by earlier responses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_activity__pending_list, container, false);
        // Each new view starts again from the first page; parsejosnData uses pageNumber == 1 to
        // decide whether an empty result shows the no-data view.
        pageNumber = 1;
        dv = new Datavalues(getActivity());

        relativelayoutleave = (RelativeLayout) view.findViewById(R.id.relativelayoutactivitythisweek);
        noact = (RelativeLayout) view.findViewById(R.id.pendinglist_no_data);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view_activity_pendinglist);

        pdialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pdialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        ActivityListItems = new ArrayList<>();



        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter holds the same list object, so adding to or removing from ActivityListItems
        // followed by a notify call is how rows change.
        mAdapter = new ActivityListAll(ActivityListItems, mRecyclerView, getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);

        // The "invalid" value is written by parsejosnData on response code 203, so after that
        // response no request is sent until a response handler writes "valid" again.
        if (dv.gettAppValidity().equals("invalid")) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Alert!")
                    .setContentText("Your App validity has been expired,please contact with your administrator!")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // The tracker service is stopped only while the stored dashboard
                            // status is "Punched In", before returning to Login and closing this
                            // activity.
                            if(dv.getstatus_dashboard().equals("Punched In")) {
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
            // The "removed" value comes from response code 206 in parsejosnData; the dialog flow
            // matches the invalid-app case.
            if (dv.getDevicestatus().equals("removed")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Alert!")
                        .setContentText("Your device removed,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                if(dv.getstatus_dashboard().equals("Punched In")) {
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
                // The progress dialog is shown non-cancelable here and later dismissed, or turned
                // into an error alert, by parsejosnData.
                if (dv.isNetworkAvailable(getActivity())) {
                    pdialog.setTitleText("Loading...");
                    pdialog.show();
                    pdialog.setCancelable(false);
                    LogUtils.d("Step1");

                    LogUtils.d("Step2");

                    getWebServiceData();

                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("No Internet Connection!")
                            .setConfirmText("OK")
                            .show();

                }
            }
        }

        // Load-more flow, for example with totalPages 3: scrolls raise pageNumber to 2 and then 3
        // and fetch each page; at 4 the placeholder just added is removed at once and no request
        // is sent.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null row is appended before the request so the adapter can show a loading
                // row; any later response handler has to remove it.
                ActivityListItems.add(null);
                mAdapter.notifyDataSetChanged();
                pageNumber += 1;
                LogUtils.d("pagenumber", String.valueOf(pageNumber));
                if (pageNumber <= totalPages) {
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));
                    getWebServiceData();
                } else {
                    // The placeholder is always the last element here, so removing size-1 and
                    // notifying at the new size targets the same position.
                    ActivityListItems.remove(ActivityListItems.size() - 1);
                    mAdapter.notifyItemRemoved(ActivityListItems.size());
                }
            }
        });


        return view;

    }

    /**
     * Rebuilds this fragment's views and state from a bare Context, reached through
     * updateLastSeen. The fragment's own view is reused when it has one; otherwise a fresh layout
     * is inflated against the container field. A new adapter is attached. This path assigns
     * noleads rather than noact, so noact keeps whatever onCreateView
     * set.
     */
    public void view(Context context) {
        inflater = LayoutInflater.from(context);
        // The inflated layout is not attached to the container, so when getView() is null these
        // views are built but not shown.
        View view = getView() != null ? getView() : inflater.inflate(R.layout.fragment_activity__pending_list, container, false);

        relativelayoutleave = (RelativeLayout) view.findViewById(R.id.relativelayoutactivitythisweek);
        noleads = (RelativeLayout) view.findViewById(R.id.pendinglist_no_data);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view_activity_pendinglist);
        pageNumber = 1;
        // A new list and a reset page number mean the next request starts again from page 1 into
        // an empty adapter; no request is started here.
        ActivityListItems = new ArrayList<>();
        db=new DatabaseHandler(context);

        pdialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pdialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        // The list section stays hidden until a response handler in parsejosnData makes it visible
        // again.
        relativelayoutleave.setVisibility(View.GONE);
        dv = new Datavalues(context);


        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ActivityListAll(ActivityListItems, mRecyclerView, context);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        mAdapter.notifyDataSetChanged();

        // Same load-more flow as in onCreateView, bound to the new adapter and list.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ActivityListItems.add(null);
                mAdapter.notifyDataSetChanged();
                pageNumber += 1;
                LogUtils.d("pagenumber", String.valueOf(pageNumber));
                if (pageNumber <= totalPages) {
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));
                    getWebServiceData();
                } else {
                    ActivityListItems.remove(ActivityListItems.size() - 1);
                    mAdapter.notifyItemRemoved(ActivityListItems.size());
                }
            }
        });

    }

    /**
     * The task captures the current pageNumber when it is created, so a later change to the field
     * does not alter the page of a request already started.
     */
    public void getWebServiceData() {
        new BackGroundAsyncTask(getActivity(), pageNumber).execute();
    }


    /**
     * Runs on the main thread from onPostExecute with the raw response string, which may be null.
     */
    public void parsejosnData(String jsondata) {
        // The host is notified before parsing, so it hears about failed responses as well as
        // successful ones.
        passData("pass");
        try {
            // A null response becomes an empty string, which org.json rejects with a
            // JSONException, so null or non-JSON text ends in the outer catch below.
            org.json.JSONObject reader = new org.json.JSONObject(jsondata == null ? "" : jsondata);
            if (reader.toString().equals("null") || reader.toString().equals("")) {
                dv.setAppValidity("valid");
                relativelayoutleave.setVisibility(View.VISIBLE);
                pdialog.setTitleText("Alert!")
                        .setContentText("Connection Failure")
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);

            } else {

                try {
                    // A missing response_code throws here and is handled by the catch after the
                    // switch, which clears any placeholder and dismisses the dialog.
                    String responseCode = reader.getString("response_code");
                    Log.e("response_code", "response_code" + responseCode);
                    switch (responseCode) {
                        // Response code 216 is treated like an empty result: on the first page the
                        // no-data view is shown and the list is hidden.
                        case "216":
                            pdialog.dismiss();
                            dv.setAppValidity("valid");
                            // On later pages the result only ends paging: the placeholder goes and
                            // the rows already shown stay visible.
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
                        case "200":

                            pdialog.dismiss();
                            dv.setAppValidity("valid");
                            try {
                                // The response is parsed a second time here; a JSONException from
                                // missing activity or data keys is only printed, after the
                                // progress dialog has already been dismissed.
                                JSONObject jsnobject = new JSONObject(jsondata);
                                JSONObject activitylistobject = jsnobject.getJSONObject("activity");
                                JSONArray jsonArr = activitylistobject.getJSONArray("data");

                                // CHECK WHETHER THE DATA ARRAY IS EMPTY //

                                if(jsonArr.length()==0 && pageNumber == 1) {

                                    // An empty first page shows the no-data view; an empty later
                                    // page falls to the else branch, which removes the
                                    // placeholder, adds no rows and calls setLoaded.
                                    LogUtils.d("JSON ARRAY NULL");

                                    relativelayoutleave.setVisibility(View.VISIBLE);
                                    noact.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);

                                } else {

                                    relativelayoutleave.setVisibility(View.VISIBLE);
                                    noact.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);

                                    LogUtils.d("AA",activitylistobject.getString("per_page"));

                                    // Refreshed on every successful page, so the load-more limit
                                    // follows the server's latest last_page value.
                                    totalPages = activitylistobject.getInt("last_page");
                                    JSONArray jsonArray = activitylistobject.getJSONArray("data");

                                    if (jsonArray != null) {
                                        // on later pages, drop the loading placeholder added by onLoadMore
                                        if (pageNumber > 1) {
                                            ActivityListItems.remove(ActivityListItems.size() - 1);
                                            mAdapter.notifyItemRemoved(ActivityListItems.size());
                                        }

                                        // Each element must contain date, _id, description, place,
                                        // activity_type, phone, email, status and a lead object
                                        // with _id and title; any missing key throws and stops the
                                        // loop, and rows already added stay.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            String startdate = jsonArray.getJSONObject(i).getString("date");
                                            DateUtils du = new DateUtils();
                                            du.getDate(startdate);

                                            du = new DateUtils();
                                            du.getDate(startdate);
                                            String pk_id = jsonArray.getJSONObject(i).getString("_id");
                                            String description = jsonArray.getJSONObject(i).getString("description");
                                            String place = jsonArray.getJSONObject(i).getString("place");
                                            String activity_type = jsonArray.getJSONObject(i).getString("activity_type");
                                            String phone = jsonArray.getJSONObject(i).getString("phone");
                                            String emaill = jsonArray.getJSONObject(i).getString("email");
                                            jsonArray.getJSONObject(i).getString("status");


                                            JSONObject leadJSONObject = jsonArray.getJSONObject(i).getJSONObject("lead");
                                            String lead_pk = leadJSONObject.getString("_id");
                                            String lead_title = leadJSONObject.getString("title");


                                            // Only these fields reach the list item; the status
                                            // value read above is not stored.
                                            Upcoming_Activity items = new Upcoming_Activity(pk_id, startdate, description, place, activity_type, phone, emaill, lead_pk, lead_title);

                                            ActivityListItems.add(items);
                                            // Inserting one row at a time at the new last position
                                            // keeps adapter positions in step with the list.
                                            mAdapter.notifyItemInserted(ActivityListItems.size() - 1);

                                        }
                                        // Lets the adapter fire onLoadMore again once the new rows
                                        // are in place.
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

                        case "203":
                            // Setting "invalid" makes the next onCreateView show the
                            // expired-validity dialog instead of loading.
                            dv.setAppValidity("invalid");
                            // The progress dialog already showing is turned into an error alert
                            // rather than a new dialog being created.
                            pdialog.setTitleText("Alert!")
                                    .setContentText("Your organization is not active,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            if(dv.getstatus_dashboard().equals("Punched In")) {
                                                getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                            }
                                            Intent intent = new Intent(getActivity(), Login.class);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        case "206":
                            // Stored so that onCreateView will show the device-removed dialog on
                            // the next visit.
                            dv.setDevicestatus("removed");
                            pdialog.setTitleText("Alert!")
                                    .setContentText("Your device removed,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            if(dv.getstatus_dashboard().equals("Punched In")) {
                                                getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                            }
                                            Intent intent = new Intent(getActivity(), Login.class);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    }).changeAlertType(SweetAlertDialog.ERROR_TYPE);

                            break;

                        // Any placeholder is removed and the page number stepped back, so
                        // scrolling again retries the same page.
                        case "210":
                            clearLoadingRow();

                            pdialog.show();
                            pdialog.setTitleText("Oops..")
                                    .setContentText("Validation Error,Something went wrong!")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        // Unlisted codes are handled like 210, but also reset validity to "valid"
                        // and show a toast.
                        default:
                            clearLoadingRow();
                            dv.setAppValidity("valid");
                            pdialog.show();
                            pdialog.setTitleText("Oops..")
                                    .setContentText("Validation Error,Something went wrong!")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            Toast.makeText(getActivity(), "An error occured!!!", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception e) {
                    // Catches runtime failures from the switch, for example a missing
                    // response_code.
                    clearLoadingRow();
                    pdialog.dismiss();
                    dv.setAppValidity("valid");
                }

            }
        } catch (JSONException e) {
            // Reached for null or non-JSON responses; the failed page is rolled back like the
            // other error paths.
            clearLoadingRow();

            pdialog.dismiss();
            dv.setAppValidity("valid");
            Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }

    }

    /**
     * Undoes a pending load-more: for example, if page 3 failed, the placeholder is removed and
     * pageNumber goes back to 2, so the next scroll asks for page 3 again. When the last row is
     * not a placeholder, the list and pageNumber are left unchanged.
     */
    private void clearLoadingRow() {
        if (!ActivityListItems.isEmpty() && ActivityListItems.get(ActivityListItems.size() - 1) == null) {
            ActivityListItems.remove(ActivityListItems.size() - 1);
            mAdapter.notifyItemRemoved(ActivityListItems.size());
            pageNumber--;
        }
        // Called even when no placeholder was found, so the adapter accepts further load-more
        // events after any failure.
        mAdapter.setLoaded();
    }

    /**
     * Inner class so that doInBackground can write the fragment's credential fields and
     * onPostExecute can call parsejosnData on this fragment.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {

        public OnTaskCompleted listener = null;
        /**
         * Shadows the fragment's pageNumber; the request uses this captured value, not the
         * fragment field at send time.
         */
        int pageNumber;
        Context context;


        public BackGroundAsyncTask(final Context context, int pageNumber) {
            this.context = context;
            this.pageNumber = pageNumber;

        }

        @Override
        protected String doInBackground(Object... objects) {
            synchronized (this) {

                // Runs off the main thread; the credentials and timestamp are written to fragment
                // fields and then read back into the request parameters.
                orgid = new Datavalues(context).getorg_id();
                hash = new Datavalues(context).gethash();
                uniqueid = new Datavalues(context).getunique_id();
                timestamp = new DateUtils().getTimeStapp();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("org_code", orgid));
                params.add(new BasicNameValuePair("hashvalue", hash));
                params.add(new BasicNameValuePair("device_unique_id", uniqueid));
                // The type "Pending" selects this list; page and pageSize set the paging that
                // last_page in the response is counted against.
                params.add(new BasicNameValuePair("type", "Pending"));
                params.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                params.add(new BasicNameValuePair("pageSize", new Datavalues(context).getdisplay_size()));
                params.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));

                String url = new ApiUrl().base_url + new ApiUrl().upcoming_activity;
                // The raw body is returned unchanged, possibly null, and all interpretation
                // happens in parsejosnData.
                String jsonString = ServiceHandler.makeServiceCall(url, 2, params);
                Log.i("Url: ", "> " + url);

                Log.i("Response: ", "> " + jsonString);
                return jsonString;
            }
        }

        @Override
        protected void onPostExecute(String datas) {
            super.onPostExecute(datas);

            // onPostExecute runs on the main thread, so parsejosnData can change views and the
            // adapter directly.
            parsejosnData(datas);

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException if the host activity does not implement
        // OnDataPass_leadlist.
        dataPasser = (OnDataPass_leadlist) activity;
    }

    /**
     * Callback the host activity implements; this fragment only ever sends the string "pass".
     */
    public interface OnDataPass_leadlist {
        public void onDataPass(String data);
    }

    /**
     * Uses dataPasser set in onAttach, so it must not be called before the fragment is attached.
     */
    public void passData(String data) {
        dataPasser.onDataPass(data);
    }

    /**
     * Rebuilds the views and adapter through view(context); the list stays empty until a later
     * getWebServiceData call.
     */
    @Override
    public void updateLastSeen(Context context) {
        view(context);
    }
}
