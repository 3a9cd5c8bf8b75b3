/*
 * Shows a paged list of lead activities from a web API in a RecyclerView, and sets itself up the
 * first time it becomes visible to the user. Setup first checks the stored app validity and device
 * status. If either is bad, it shows a dialog that leads back to Login instead of loading. Each
 * page is fetched by BackGroundAsyncTask on a worker thread, and the JSON is handed on the main
 * thread to parsejosnData, which appends items, updates totalPages or reacts to the response code.
 * Paging depends on shared state: the load-more listener advances pageNumber, a trailing null in
 * ActListItems marks the loading row, and clearLoadingRow rolls both back when a page fails.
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
import dalnevio.com.salesfokuz.adapter.LeadActivity;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.interfaces.OnTaskCompleted;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.LeadActivity_pojo;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

public class Lead_Activity extends Fragment {
    /**
     * Current page, reset to 1 in onCreateView. The load-more listener increments it before each
     * fetch, and clearLoadingRow steps it back when that fetch fails.
     */
    int pageNumber;
    /**
     * Backing list for the adapter. A trailing null entry stands for the loading row shown while
     * the next page is fetched.
     */
    private List<LeadActivity_pojo> ActListItems;
    LeadActivity mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Credentials and request time, reassigned from the background thread in doInBackground each
     * time a page is requested.
     */
    String uniqueid, orgid, hash, timestamp;
    SweetAlertDialog pDialog;
    RecyclerView mRecyclerView;
    RelativeLayout relativelayoutleave, noact;
    String lead_stage, title, pk_id, email, phone, status, time, contact_person, created;
    Datavalues dv;
    /**
     * Set once setup in setUserVisibleHint has run, whether or not the first page was actually
     * requested.
     */
    boolean _areItemsLoaded = false;
    /**
     * Holds last_page from the most recent non-empty 200 response and stays 0 until then. A
     * load-more before the first page arrives therefore finds pageNumber above it and fetches
     * nothing.
     */
    int totalPages;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_completed, container, false);
        pageNumber = 1;
        dv = new Datavalues(getActivity());
        relativelayoutleave = (RelativeLayout) view.findViewById(R.id.relativelayout_activty_com);
        noact = (RelativeLayout) view.findViewById(R.id.no_act_comp);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view__activty_com);
        // setUserVisibleHint may run before the views exist, and the null mRecyclerView check then
        // skips setup. Calling it again here, once the recycler view is found, sets up a fragment
        // that is already visible.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }

        return view;
    }

    @Override

    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        // The _areItemsLoaded flag makes this setup run once per fragment instance; later
        // visibility changes keep the existing list, adapter and page counter.
        if (isVisibleToUser && !_areItemsLoaded && mRecyclerView != null) {

            // Created before the validity checks, so the load path and parsejosnData share one
            // progress dialog, which parsejosnData later dismisses or turns into an alert.
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
            ActListItems = new ArrayList<>();
            mRecyclerView.setHasFixedSize(true);
            // use a linear layout manager
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);

            // Built over ActListItems. The code below changes that list directly and then calls
            // the adapter's notify methods for the affected positions.
            mAdapter = new LeadActivity(ActListItems, mRecyclerView, getActivity());


            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
            // Values stored from earlier responses gate the first fetch: parsejosnData writes
            // invalid on code 203 and removed on 206. In either case no request is sent, and the
            // only way on is the Login screen.
            if (dv.gettAppValidity().equals("invalid")) {

                SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                pDialog
                        .setTitleText("Alert!")
                        .setContentText("Your App validity has been expired,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                // The tracker service is stopped only when the stored dashboard
                                // status says the user is punched in, before the host activity is
                                // replaced by Login and finished.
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
                // Same flow as the validity alert, for a device whose status was stored as
                // removed.
                SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                pDialog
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
                // Without a network, only a warning is shown and no page is requested. Because
                // _areItemsLoaded is still set below, becoming visible again will not retry.
                if (dv.isNetworkAvailable(getActivity())) {
                    pDialog.setTitleText("Loading...");
                    pDialog.show();
                    pDialog.setCancelable(false);

                    LogUtils.d("Step1");

                    LogUtils.d("Step2");

                    // Starts the page-1 request. The non-cancelable progress dialog stays up until
                    // parsejosnData dismisses it or changes it into an alert.
                    getWebServiceData();

                } else {

                    SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("No Internet Connection!")
                            .setConfirmText("OK")
                            .show();
                }
            }

            /**
             * Adding scrolllistener during the loadmode.If loadmore position is reached it calls onLoadmore method.
             */
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Appends the null placeholder before deciding whether another page exists, so
                    // every path afterwards has to remove it again, either here or in
                    // parsejosnData or clearLoadingRow.
                    ActListItems.add(null);
                    mAdapter.notifyDataSetChanged();
                    // Advanced before the check. With totalPages 3 and pageNumber 3 this gives 4,
                    // which fails the test and removes the placeholder without sending a request.
                    pageNumber += 1;
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));
                    if (pageNumber <= totalPages) {
                        LogUtils.d("pagenumber", String.valueOf(pageNumber));
                        System.out.println("Inside ifffff");
                        getWebServiceData();
                    } else {
                        // The placeholder is the last entry, so after removal its old index equals
                        // the new size, which is the position passed to notifyItemRemoved.
                        ActListItems.remove(ActListItems.size() - 1);
                        mAdapter.notifyItemRemoved(ActListItems.size());

                    }
                }

            });
            _areItemsLoaded = true;
        }
    }

    public void getWebServiceData() {
        // The task copies pageNumber when it is created, so the request uses the page value at
        // this moment even if the field changes before the response arrives.
        new BackGroundAsyncTask(getActivity(), pageNumber).execute();
    }

    /*************************************************************************************************************************************
     * PARSE RESPONSE AFTER GETTING RESPONSE FROM API
     **************************************************************************************************************************************/
    public void parsejosnData(String result) {
        try {

            // A null result becomes an empty string, which JSONObject rejects with a
            // JSONException. A failed call therefore ends in the outer catch, which clears the
            // loading row and shows a toast.
            JSONObject jsonObject = new JSONObject(result == null ? "" : result);
            if (!jsonObject.toString().equals("null") && !jsonObject.toString().equals("")) {
                try {

                    Log.e("inside response try", result);
                    String response_code = jsonObject.getString("response_code");
                    Log.e("response_code", "response_code" + response_code);

                    // Codes are compared as strings. Only 200 appends items, 216 shows the empty
                    // view, 203 and 206 store a blocking status, and every other code reports a
                    // validation error.
                    switch (response_code) {
                        case "200":
                            //if response code=200 process response and get value
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            relativelayoutleave.setVisibility(View.VISIBLE);
                            noact.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // Items come from activity.data and the page count from
                            // activity.last_page. The whole result string is parsed again here
                            // rather than reusing jsonObject.
                            JSONObject data = new JSONObject(result).getJSONObject("activity");
                            // An empty data array changes nothing else: totalPages keeps its old
                            // value and setLoaded is not called.
                            if (data.getJSONArray("data").length() == 0) {
                                LogUtils.d("JSON ARRAY NULL");
                            } else {
                                totalPages = data.getInt("last_page");
                                JSONArray mJsonArray = data.getJSONArray("data");
                                if (mJsonArray != null) {

                                    // drop the loading placeholder added by onLoadMore
                                    if (pageNumber > 1) {
                                        ActListItems.remove(ActListItems.size() - 1);
                                        mAdapter.notifyItemRemoved(ActListItems.size());
                                    }

                                    for (int i = 0; i < mJsonArray.length(); i++) {
                                        String startTimestamp = mJsonArray.getJSONObject(i).getString("date");
                                        String getDate = new DateUtils().getDate(startTimestamp);
                                        String getTime = new DateUtils().getDate(startTimestamp);
                                        System.out.println("date is" + getTime);
                                        String id = mJsonArray.getJSONObject(i).getString("_id");
                                        title = mJsonArray.getJSONObject(i).getString("description");
                                        String addressa = mJsonArray.getJSONObject(i).getString("place");
                                        String activitytype = mJsonArray.getJSONObject(i).getString("activity_type");
                                        String phone = mJsonArray.getJSONObject(i).getString("phone");
                                        String email = mJsonArray.getJSONObject(i).getString("email");
                                        // A missing key in any item throws and is caught by the
                                        // inner catch. Items already appended stay, and the rest
                                        // of the page is skipped. Since the placeholder was
                                        // already removed, clearLoadingRow only resets the
                                        // adapter's loading state and leaves pageNumber as it is.
                                        JSONObject lead = mJsonArray.getJSONObject(i).getJSONObject("lead");

                                        String lid = lead.getString("_id");
                                        String ltitle = lead.getString("title");


                                        status = mJsonArray.getJSONObject(i).getString("status");
                                        // Arguments in order: id, description, place, raw date,
                                        // activity type, status, phone, email, the literal string
                                        // null, lead id and lead title.
                                        LeadActivity_pojo ap = new LeadActivity_pojo(id, title, addressa, startTimestamp, activitytype, status, phone, email, ("null"), lid, ltitle);
                                        ActListItems.add(ap);
                                        // Each item is announced at its own index, which is the
                                        // list size minus one right after the add.
                                        mAdapter.notifyItemInserted(ActListItems.size() - 1);

                                    }
                                    // setLoaded is called here only when a non-empty page was
                                    // parsed; an empty page leaves the adapter in its loading
                                    // state, while errors reset it through clearLoadingRow.
                                    mAdapter.setLoaded();
                                } else {
                                    LogUtils.d("NO LEAVE");
                                }

                            }


                            break;
                        // Hides the list and shows the no-activity view. It neither touches
                        // ActListItems nor resets the adapter's loading state.
                        case "216":
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            LogUtils.d("i am here");
                            relativelayoutleave.setVisibility(View.VISIBLE);
                            noact.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);


                            break;
                        // Stores invalid, the value the check in setUserVisibleHint compares
                        // against. The progress dialog itself becomes the error alert, and its
                        // confirm button stops the tracker when punched in and then opens Login.
                        case "203":
                            System.out.println("Error occured");
                            dv.setAppValidity("invalid");
                            pDialog.setTitleText("Alert!").setContentText("Your organization is not active,please contact with your administrator!").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    if (dv.getstatus_dashboard().equals("Punched In")) {
                                        getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                    }
                                    Intent intent = new Intent(getActivity(), Login.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        // Same handling as 203, but records the device as removed, the other
                        // status that setUserVisibleHint checks.
                        case "206":
                            System.out.println("Error occured");
                            dv.setDevicestatus("removed");
                            pDialog.setTitleText("Alert!").setContentText("Your device removed,please contact with your administrator!").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    if (dv.getstatus_dashboard().equals("Punched In")) {
                                        getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                    }
                                    Intent intent = new Intent(getActivity(), Login.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        // Clears any loading row first, so a failed next page can be requested
                        // again on the next scroll, then turns the progress dialog into an error.
                        case "210":
                            clearLoadingRow();
                            //if response code=210 process message with alert box
                            pDialog.setTitleText("Oops..").setContentText("Validation Error,Something went wrong!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        // Unknown codes reset validity to valid, and they also show the error
                        // dialog and a toast.
                        default:
                            clearLoadingRow();
                            dv.setAppValidity("valid");
                            pDialog.setTitleText("Oops..").setContentText("Validation Error,Something went wrong!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            Toast.makeText(getActivity(), "An error occured!!!", Toast.LENGTH_SHORT).show();
                            break;

                    }

                } catch (Exception e) {
                    // Any exception after the JSON object parses ends here, for example a missing
                    // response_code or item field. The loading row is cleared, the dialog
                    // dismissed, and no message is shown to the user.
                    clearLoadingRow();
                    pDialog.dismiss();
                    dv.setAppValidity("valid");
                    System.out.println("Exp occurred");
                }
            } else {
                // Reached only if the parsed object prints as empty or null text. The dialog is
                // then switched to a connection-failure alert.
                dv.setAppValidity("valid");
                relativelayoutleave.setVisibility(View.VISIBLE);
                pDialog.setTitleText("Alert!").setContentText("Connection Failure").changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        } catch (JSONException e) {
            // Also the path for a null or empty result, as traced where the JSONObject is built.
            clearLoadingRow();
            pDialog.dismiss();
            dv.setAppValidity("valid");
            Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Undoes a started load-more after a failed response. If the last entry is the null
     * placeholder, it is removed and pageNumber is stepped back. For example, after a failed page
     * 3 the field returns to 2, and the next scroll requests page 3 again.
     */
    private void clearLoadingRow() {
        if (!ActListItems.isEmpty() && ActListItems.get(ActListItems.size() - 1) == null) {
            ActListItems.remove(ActListItems.size() - 1);
            mAdapter.notifyItemRemoved(ActListItems.size());
            pageNumber--;
        }
        // Called even when no placeholder was present, so the adapter leaves its loading state on
        // each of these error paths.
        mAdapter.setLoaded();
    }

    /**
     * Sends one page request off the main thread and hands the raw response text to parsejosnData.
     * getWebServiceData creates a new instance for every fetch.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        Context context;
        public OnTaskCompleted listener = null;
        /**
         * Shadows the fragment's pageNumber, so the value fixed in the constructor, not the live
         * field, is the one sent.
         */
        int pageNumber;

        public BackGroundAsyncTask(Context context, int pageNumber) {
            this.context = context;
            this.pageNumber = pageNumber;
        }

        @Override
        protected String doInBackground(Object... params) {

            // Locks on this task instance. Since each fetch creates its own task, two requests do
            // not exclude each other while writing the shared credential fields.
            synchronized (this) {

                // These fragment fields are reassigned on the worker thread from the values held
                // by Datavalues before each request.
                orgid = dv.getorg_id();
                hash = dv.gethash();
                uniqueid = dv.getunique_id();
                // Get current time stamp
                timestamp = new DateUtils().getTimeStapp();

                // Add nameValuePairs for post data
                List<NameValuePair> nameValuePairs = new ArrayList<>();

                nameValuePairs.add(new BasicNameValuePair("org_code", orgid));
                nameValuePairs.add(new BasicNameValuePair("hashvalue", hash));
                nameValuePairs.add(new BasicNameValuePair("device_unique_id", uniqueid));
                nameValuePairs.add(new BasicNameValuePair("timestamp", timestamp));
                // page carries the task's own copy. pageSize comes from the stored display size
                // setting.
                nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                nameValuePairs.add(new BasicNameValuePair("pageSize", dv.getdisplay_size()));
                nameValuePairs.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));
                nameValuePairs.add(new BasicNameValuePair("type", "Activity"));

                // Url
                String url = new ApiUrl().base_url + new ApiUrl().leadlist;

                /*Making a request to url and getting response */
                String jsonString = ServiceHandler.makeServiceCall(url, 2, nameValuePairs);

                Log.i("Url: ", "> " + url);
                Log.i("Response: ", "> " + jsonString);
                // A null or failed response is returned unchanged, and parsejosnData turns null
                // into an empty string.
                return jsonString;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread, so parsejosnData can update the views, the list and the
            // dialog directly.
            parsejosnData(result);
        }
    }

}
