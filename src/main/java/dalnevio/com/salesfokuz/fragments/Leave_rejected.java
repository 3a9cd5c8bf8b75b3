/*
 * Shows a paged list of rejected leave requests that loads lazily, the first time the fragment is
 * both visible and has its views. setUserVisibleHint builds the list, adapter and progress dialog
 * once, checks the stored validity and device flags, and starts a background request for page 1.
 * The adapter's load-more callback appends a null placeholder row and requests the next page while
 * pageNumber is within totalPages. BackGroundAsyncTask posts the stored credentials, the page and
 * the type "Rejected" to the leave list endpoint, then hands the raw response to parsejosnData on
 * the UI thread. parsejosnData switches on response_code to append rows, show the empty state, or
 * turn the progress dialog into an error alert, some of which send the user back to Login.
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
import dalnevio.com.salesfokuz.adapter.LeaveListRejected;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.interfaces.OnTaskCompleted;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Details_Leave;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

public class Leave_rejected extends Fragment {
    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    /**
     * Being static, this is shared by every instance of the class. It is reset to 1 on the first
     * visible load, incremented by onLoadMore, and decremented by clearLoadingRow when a page
     * request fails.
     */
    public static int pageNumber;
    /**
     * Backs the adapter. A null entry at the end is the loading placeholder row that onLoadMore
     * adds and that the response handling removes.
     */
    private List<Details_Leave> leaveListItems;
    LeaveListRejected mAdapter;
    Datavalues dv;
    RelativeLayout relative_no_data,relativelayoutleave;
    MyTextView nodatatxt;
    SweetAlertDialog pDialog;
    /**
     * Set once setup has run, so later visibility changes neither rebuild the list nor fetch
     * again. It stays false when setup returns early for lack of network.
     */
    boolean _areItemsLoaded = false;
    /**
     * Scratch fields. The row values are overwritten on each loop pass in parsejosnData, and
     * orgid, hash, uniqueid and timestamp are written on the worker thread in doInBackground.
     */
    String dat,status,reason,pk_id,orgid,hash,uniqueid,timestamp;
    /**
     * Taken from "last_page" of a non-empty page. It stays 0 until one arrives, and onLoadMore
     * compares the next page number against it.
     */
    int totalPages;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root container is hidden here and only made visible once parsejosnData gets a
        // readable response.
        View rootView = inflater.inflate(R.layout.leave_pending, container, false);
        relativelayoutleave=(RelativeLayout)rootView.findViewById(R.id.relativelayoutleave);
        relativelayoutleave.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_leave);
        relative_no_data=(RelativeLayout)rootView.findViewById(R.id.pending_no_data_leave);
        nodatatxt=(MyTextView)rootView.findViewById(R.id.no_data_txt_leave);
        // dv must exist before the setUserVisibleHint call below, because the setup reads the
        // stored flags from it.
        dv=new Datavalues(getActivity());
        // The visibility hint can arrive before onCreateView, while mRecyclerView is still null,
        // and then the setup is skipped. Calling it again here, once the views exist, runs that
        // deferred first load.
        if (getUserVisibleHint())
            setUserVisibleHint(true);
        return rootView;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // All three conditions are needed: the fragment is visible, the setup has not yet run, and
        // the views have been inflated.
        if (isVisibleToUser && !_areItemsLoaded && mRecyclerView != null) {
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
            pageNumber=1;
            leaveListItems = new ArrayList<>();
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter=new LeaveListRejected(leaveListItems,mRecyclerView,getActivity());
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
            // These flags are written by earlier responses: code 203 stores "invalid" and code 206
            // stores "removed". While either is set, no request is made; the user only gets an
            // alert whose button leads to Login.
            if (dv.gettAppValidity().equals("invalid")){
                new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Alert!")
                        .setContentText("Your App validity has been expired,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The tracker service is stopped only when the dashboard status is
                                // exactly "Punched In". After that the dialog closes and the
                                // activity is replaced by Login.
                                if (dv.getstatus_dashboard().equals("Punched In"))
                                {
                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                }
                                sDialog.dismiss();
                                Intent logouts = new Intent(getActivity(), Login.class);
                                startActivity(logouts);
                                getActivity().finish();
                            }

                        }).show();
            }else if (dv.getDevicestatus().equals("removed")){
                new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Alert!")
                        .setContentText("Your device removed,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                if (dv.getstatus_dashboard().equals("Punched In"))
                                {
                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                }
                                sDialog.dismiss();
                                Intent logouts = new Intent(getActivity(), Login.class);
                                startActivity(logouts);
                                getActivity().finish();
                            }

                        }).show();
            }else{
                // Without a network, the return below skips attaching the load-more listener and
                // setting _areItemsLoaded. The whole setup therefore runs again the next time the
                // fragment becomes visible.
                if (dv.isNetworkAvailable(getActivity())) {
                    pDialog.setTitleText("Loading...");
                    pDialog.show();
                    // Not cancelable, so the dialog stays up until parsejosnData dismisses it or
                    // turns it into an alert.
                    pDialog.setCancelable(false);
                    getWebServiceData();
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("No Internet Connection")
                            .setConfirmText("OK")
                            .show();
                    return;
                }
            }
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore()
                {
                    // The null row is the loading marker. parsejosnData removes it before
                    // appending the next page, and clearLoadingRow removes it when the request
                    // fails.
                    leaveListItems.add(null);
                    mAdapter.notifyDataSetChanged();
                    //Load more data for reyclerview
                    pageNumber = pageNumber + 1;
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));
                    // Example: with totalPages 3 and page 3 already loaded, the next scroll sets
                    // pageNumber to 4. That fails this test, so the placeholder is removed at once
                    // and no request is sent.
                    if (pageNumber <= totalPages) {
                        LogUtils.d("pagenumber", String.valueOf(pageNumber));
                        System.out.println("Inside ifffff");
                        getWebServiceData();
                    } else {
                        leaveListItems.remove(leaveListItems.size() - 1);
                        mAdapter.notifyItemRemoved(leaveListItems.size());
                    }
                }
            });
            _areItemsLoaded = true;
        }
    }
    public void getWebServiceData() {
        // The task copies pageNumber when it is created, so the page it requests is fixed at this
        // moment.
        BackGroundAsyncTask backGroundAsyncTask = new BackGroundAsyncTask(getActivity(), pageNumber);
        backGroundAsyncTask.execute();
    }

    public void parsejosnData(String json) {
        // This runs on the UI thread from onPostExecute. Connectivity is checked again here; when
        // offline, only the progress dialog is dismissed.
        if (dv.isNetworkAvailable(getActivity())) {
            try {
                // A null result is parsed as "", so it and a non-JSON result throw JSONException
                // here and are caught by the outer handler, which shows a toast. That is why the
                // following "null"/"" check can never be true for a parsed object.
                JSONObject response = new JSONObject(json == null ? "" : json);
                if (response.toString().equals("null") || response.toString().equals("")) {
                    dv.setAppValidity("valid");
                    relativelayoutleave.setVisibility(View.VISIBLE);
                    pDialog.setTitleText("Alert!")
                            .setContentText("Connection Failure")
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                } else {
                    try {
                        Log.e("inside response try", "rchd response try");
                        // A missing response_code throws here and lands in the inner catch, which
                        // shows a toast.
                        String responseCode = response.getString("response_code");
                        Log.e("response_code", "response_code" + responseCode);
                        // Codes handled here: 200 carries rows, 216 means there are no rejected
                        // leaves, 203 and 206 raise the organization and device alerts, and 210
                        // and all other codes show a generic validation error.
                        switch (responseCode) {
                            case "200":
                                pDialog.dismiss();
                                dv.setAppValidity("valid");//On success Display table with list of data
                                relativelayoutleave.setVisibility(View.VISIBLE);
                                JSONObject jsonObject = new JSONObject(json);//parsing json object
                                JSONObject inner_json = jsonObject.getJSONObject("result");
                                JSONArray imgArray_processing = inner_json.getJSONArray("data");
                                int x = imgArray_processing.length();
                                // An empty "data" array on code 200 adds nothing. totalPages
                                // keeps its old value, and the placeholder from a load-more is
                                // removed.
                                if (x != 0) {
                                    // totalPages is updated only from a page that has rows.
                                    totalPages = inner_json.getInt("last_page");
                                    JSONArray jsonMainNode = inner_json.getJSONArray("data");
                                    if (jsonMainNode != null) {

                                        // On pages after the first, the last element is the
                                        // placeholder added by onLoadMore. It is removed before
                                        // rows are appended. Example: [10 rows, null] becomes [10
                                        // rows] and then [20 rows].
                                        if (pageNumber > 1) {
                                            //remove loading view
                                            leaveListItems.remove(leaveListItems.size() - 1);
                                            mAdapter.notifyItemRemoved(leaveListItems.size());

                                        }
                                        for (int i = 0; i < jsonMainNode.length(); i++) {
                                            //assigning values fetched from api to variables
                                            pk_id = jsonMainNode.getJSONObject(i).getString("_id");
                                            reason=jsonMainNode.getJSONObject(i).getString("reason");
                                            dat = jsonMainNode.getJSONObject(i).getString("from_date");
                                            // The formatted dates are only printed. The
                                            // Details_Leave row stores the raw from_date and
                                            // to_date strings.
                                            String date=new DateUtils().getDate(dat);
                                            System.out.println("date is"+date);
                                            System.out.println("id is"+pk_id);
                                            String todate = jsonMainNode.getJSONObject(i).getString("to_date");
                                            String todates=new DateUtils().getDate(todate);
                                            System.out.println("date is"+todates);
                                            status=jsonMainNode.getJSONObject(i).getString("status");
                                            Details_Leave lit = new Details_Leave(pk_id,dat, todate,reason,status);
                                            leaveListItems.add(lit);
                                            // Each row is announced on its own at its new index,
                                            // so the adapter inserts rows instead of redrawing the
                                            // whole list.
                                            mAdapter.notifyItemInserted(leaveListItems.size() - 1);
                                        }
                                        // Called once this page's rows are all appended, so the
                                        // adapter can request the following page.
                                        mAdapter.setLoaded();
                                    } else {
                                        LogUtils.d("NO LEAVE");
                                    }
                                } else if (pageNumber > 1) {
                                    leaveListItems.remove(leaveListItems.size() - 1);
                                    mAdapter.notifyItemRemoved(leaveListItems.size());
                                    mAdapter.setLoaded();
                                }
                                break;
                            case "216":
                                pDialog.dismiss();
                                dv.setAppValidity("valid");
                                relativelayoutleave.setVisibility(View.VISIBLE);
                                // The list is hidden and the no-data message is shown in its
                                // place.
                                mRecyclerView.setVisibility(View.GONE);
                                relative_no_data.setVisibility(View.VISIBLE);
                                nodatatxt.setText(R.string.no_leave_rejected);
                                break;


                            case "203":
                                System.out.println("Error occured");
                                // Storing "invalid" makes setUserVisibleHint show the expiry alert
                                // instead of loading on later views. The open progress dialog is
                                // turned into this alert rather than dismissed.
                                dv.setAppValidity("invalid");
                                pDialog.setTitleText("Alert!")
                                        .setContentText("Your organization is not active,please contact with your administrator!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                // Same exit path as the stored-flag alerts: stop the
                                                // tracker only when punched in, then open Login and
                                                // finish the activity.
                                                if (dv.getstatus_dashboard().equals("Punched In")) {
                                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                                }
                                                startActivity(new Intent(getActivity(), Login.class));
                                                getActivity().finish();
                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;// On error alert is displayed
                            case "206":
                                System.out.println("Error occured");
                                // Storing "removed" makes later views show the device alert
                                // instead of loading.
                                dv.setDevicestatus("removed");
                                pDialog.setTitleText("Alert!")
                                        .setContentText("Your device removed,please contact with your administrator!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                if (dv.getstatus_dashboard().equals("Punched In")) {
                                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                                }
                                                startActivity(new Intent(getActivity(), Login.class));
                                                getActivity().finish();
                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;// On error alert is displayed

                            case "210":
                                // The failed page's placeholder is cleared first, so the same page
                                // can be requested again on the next scroll.
                                clearLoadingRow();
                                pDialog.setTitleText("Oops..")
                                        .setContentText("Validation Error,Something went wrong!")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;// On error alert is displayed
                            default:
                                clearLoadingRow();
                                // Unlike 210, this path also resets the validity flag to "valid"
                                // and shows a toast as well as the alert.
                                dv.setAppValidity("valid");
                                pDialog.setTitleText("Oops..")
                                        .setContentText("Validation Error,Something went wrong!")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                // On error alert is displayed
                                Toast.makeText(getActivity(),"An error occured!!!",Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Catches any failure while handling a parsed response, including a bad
                        // field in a code-200 row. Rows appended before the failure stay in the
                        // list.
                        clearLoadingRow();
                        pDialog.dismiss();
                        dv.setAppValidity("valid");
                        Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
                        System.out.println("Exp occurred");
                    }
                }
            } catch (JSONException e) {
                // Catches responses that are not a JSON object. The placeholder and the page
                // counter are restored before the toast is shown.
                clearLoadingRow();
                pDialog.dismiss();
                dv.setAppValidity("valid");
                Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            LogUtils.d("No Internet Connection!");
            pDialog.dismiss();
        }
    }

    /**
     * Removes a trailing placeholder only if there is one, and steps pageNumber back so the next
     * onLoadMore asks for the same page again. Example: a failed page-3 request leaves pageNumber
     * at 2, and the next scroll raises it back to 3. The adapter is reset in either case, and an
     * empty list is left untouched.
     */
    private void clearLoadingRow() {
        if (!leaveListItems.isEmpty() && leaveListItems.get(leaveListItems.size() - 1) == null) {
            leaveListItems.remove(leaveListItems.size() - 1);
            mAdapter.notifyItemRemoved(leaveListItems.size());
            pageNumber--;
        }
        mAdapter.setLoaded();
    }

    /**
     * Runs one request per instance. Its own pageNumber field hides the fragment's static one, so
     * the request uses the value captured in the constructor.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        public OnTaskCompleted listener = null;
        Context context;
        int pageNumber;

        public BackGroundAsyncTask(Context c, int pageNumber) {
            this.context = c;
            this.pageNumber = pageNumber;
        }

        @Override
        protected String doInBackground(Object...params) {
            synchronized (this) {
                // Reads the stored credentials on the worker thread and stores them in the
                // fragment's fields before building the form parameters.
                orgid = dv.getorg_id();
                hash = dv.gethash();
                uniqueid = dv.getunique_id();
                timestamp = new DateUtils().getTimeStapp();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("org_code",orgid));
                nameValuePairs.add(new BasicNameValuePair("hashvalue", hash));
                nameValuePairs.add(new BasicNameValuePair("device_unique_id", uniqueid));
                nameValuePairs.add(new BasicNameValuePair("timestamp", timestamp));
                // Taken from this task's captured page, not from the fragment's current static
                // value.
                nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                // The page size comes from stored settings rather than being fixed here.
                nameValuePairs.add(new BasicNameValuePair("pageSize", dv.getdisplay_size()));
                nameValuePairs.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));
                nameValuePairs.add(new BasicNameValuePair("type", "Rejected"));
                String url1 = new ApiUrl().base_url + new ApiUrl().leave_list;
                String json = ServiceHandler.makeServiceCall(url1, 2, nameValuePairs);
                Log.i("Url: ", "> " + url1);
                Log.i("Response: ", "> " + json);
                return json;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, which parsejosnData needs because it updates
            // views, the adapter and dialogs.
            parsejosnData(result);
        }
    }
    @Override
    public void onDestroy() {

        // pDialog stays null until the first visible setup creates it, so the check avoids a null
        // dereference when the fragment is destroyed before that.
        if (pDialog != null) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }
}
