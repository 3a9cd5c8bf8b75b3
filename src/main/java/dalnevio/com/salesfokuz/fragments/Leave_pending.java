/*
 * Shows the user's pending leave requests as a paged, scroll-to-load list. onCreateView first
 * checks the stored app-validity and device flags, then starts the first fetch. Each fetch runs
 * BackGroundAsyncTask, which POSTs the stored credentials and the page number, and hands the raw
 * response to parsejosnData on the main thread. parsejosnData acts on response_code: it appends
 * rows to leaveListItems, shows a no-data view, or turns the progress dialog into an error alert.
 * The static pageNumber, the field totalPages and a trailing null placeholder row tie the
 * load-more callback to the parser, and the host activity hears "fail" or "pass" through
 * OnDataPass_leavelist.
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

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServiceHandler.ServiceHandler;
import dalnevio.com.salesfokuz.activity.Login;
import dalnevio.com.salesfokuz.adapter.LeaveListPending;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.interfaces.OnTaskCompleted;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Details_Leave;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

/**
 * Requires a host activity that implements OnDataPass_leavelist, because onAttach casts to it and
 * onCreateView already calls passData.
 */
public class Leave_pending extends Fragment {

    RecyclerView mRecyclerView;

    /**
     * Backing list shared with the adapter, so every change here must be followed by a matching
     * notify call. A trailing null entry means a page request is in flight.
     */
    private List<Details_Leave> leaveListItems;
    SweetAlertDialog pDialog;
    /**
     * Taken from last_page of the latest non-empty 200 response. It stays 0 until then, so
     * load-more stops right away if no page has arrived.
     */
    int totalPages;
    /**
     * Static, so it is shared by all instances of this fragment. onCreateView resets it to 1.
     */
    public static int pageNumber;
    LeaveListPending mAdapter;
    RelativeLayout relative_nodata,relativelayoutleave;
    Datavalues dv;
    /**
     * Scratch fields: the request task writes the credential fields on a background thread, and
     * the parser overwrites the row fields for each JSON item.
     */
    String  pk_id,reason,dat,status,orgid,hash,uniqueid,timestamp;

    LinearLayoutManager mLayoutManager;
    /**
     * Set in onAttach. It stays null if passData runs before attach.
     */
    OnDataPass_leavelist dataPasser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // relativelayoutleave stays hidden until a 200 or 216 response, or the empty-response
        // branch, makes it visible.
        View view = inflater.inflate(R.layout.leave_pending, container, false);
        relativelayoutleave=(RelativeLayout)view.findViewById(R.id.relativelayoutleave);
        relativelayoutleave.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view_leave);

        relative_nodata=(RelativeLayout)view.findViewById(R.id.pending_no_data_leave);
        dv=new Datavalues(getActivity());
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        // Page 1 is loaded without a placeholder row, so the parser removes a trailing row only
        // when pageNumber > 1.
        pageNumber = 1;
        leaveListItems = new ArrayList<>();
        // Tells the host nothing has loaded yet. A parsed response later reports "pass".
        passData("fail");
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new LeaveListPending(leaveListItems,mRecyclerView,getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.scrollToPosition(mAdapter.getItemCount()-1);
        // An earlier 203 response stores "invalid" and a 206 stores "removed". Either flag blocks
        // any fetch here and sends the user back to Login.
        if (dv.gettAppValidity().equals("invalid")) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Alert!")
                    .setContentText("Your App validity has been expired,please contact with your administrator!")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // The tracking service is stopped only while the dashboard status is
                            // "Punched In". Otherwise it is left as is.
                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                            }
                            sDialog.dismiss();
                            Intent i=new Intent(getActivity(), Login.class);
                            startActivity(i);
                            // Finishing the activity keeps Back from returning to this screen
                            // after the move to Login.
                            getActivity().finish();
                        }
                    })
                    .show();
        }
        else if (dv.getDevicestatus().equals("removed")){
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
                            Intent i=new Intent(getActivity(), Login.class);
                            startActivity(i);
                            getActivity().finish();
                        }
                    })
                    .show();
        }

        else {
            // No request is made offline, and the progress dialog is never shown in that case.
            if (dv.isNetworkAvailable(getActivity())) {
                pDialog.setTitleText("Loading...");
                pDialog.show();
                // Non-cancelable, so the dialog stays until the parser dismisses it or turns it
                // into an alert.
                pDialog.setCancelable(false);
                getWebServiceData();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("No Internet Connection!")
                        .setConfirmText("OK")
                        .show();
            }
        }


        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // placeholder item shows the loading row
                leaveListItems.add(null);
                // A full refresh, so the adapter draws the loading row for the null entry just
                // added.
                mAdapter.notifyDataSetChanged();

                // The page number is raised before the check. With totalPages 3 and page 3 shown,
                // it becomes 4, which fails the check, so no request is sent.
                pageNumber++;

                LogUtils.d("pagenumber",String.valueOf(pageNumber));
                if (pageNumber<=totalPages) {
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));
                    System.out.println("Inside ifffff");
                    getWebServiceData();
                } else
                {
                    // Removes the placeholder. After removal the size equals the placeholder's old
                    // index; for example, 10 rows plus null is 11, the removal leaves 10, and
                    // position 10 is reported removed.
                    leaveListItems.remove(leaveListItems.size() - 1);
                    mAdapter.notifyItemRemoved(leaveListItems.size());
                }
            }
        });


        return view;
    }

    /**
     * Each call builds a new task that captures pageNumber as it is now, so a later change to the
     * static field does not alter a request already started.
     */
    public void getWebServiceData(){
        new BackGroundAsyncTask(getActivity(),pageNumber).execute();
    }

    public void parsejosnData(String response) {

        // Connectivity is checked again when the response arrives. If offline, the response is
        // discarded and only the dialog is dismissed.
        if (dv.isNetworkAvailable(getActivity())) {
            /**
             * Parsing of JSON Response
             */
            try {
                // A null response becomes "", which makes the JSONObject constructor throw. That
                // goes to the JSONException handler below, which clears any loading row.
                JSONObject json = new JSONObject(response == null ? "" : response);
                if (json.toString().equals("null")||json.toString().equals("")) {
                    dv.setAppValidity("valid");
                    relativelayoutleave.setVisibility(View.VISIBLE);
                    pDialog.setTitleText("Alert!")
                            .setContentText("Connection Failure")
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }else{
                    try {
                        // Any parsable response counts as "pass" for the host, even one that
                        // carries an error code.
                        passData("pass");
                        Log.e("inside response try", "rchd response try");

                        String response_code = json.getString("response_code");
                        Log.e("response_code", "response_code" + response_code);

                        // response_code is compared as a string, so a server value such as "200.0"
                        // falls to the default branch.
                        switch (response_code) {
                            case "200":
                                pDialog.dismiss();
                                dv.setAppValidity("valid");
                                relativelayoutleave.setVisibility(View.VISIBLE);

                                // The response text is parsed a second time here. It gives the
                                // same content as json.
                                JSONObject resultset = new JSONObject(response);
                                JSONObject json_result = resultset.getJSONObject("result");
                                // An empty data array on a 200 response adds no rows, removes the
                                // loading row and leaves totalPages unchanged.
                                if(json_result.getJSONArray("data").length()==0){
                                    // On page 1 there is no placeholder to remove, so removal
                                    // happens only for later pages.
                                    if (pageNumber>1) {
                                        leaveListItems.remove(leaveListItems.size() - 1);
                                        mAdapter.notifyItemRemoved(leaveListItems.size());
                                    }
                                    // setLoaded lets the adapter fire onLoadMore again on a later
                                    // scroll.
                                    mAdapter.setLoaded();
                                }

                                else {
                                    LogUtils.d("AA", json_result.getString("per_page"));
                                    // The page limit that onLoadMore checks before requesting
                                    // another page.
                                    totalPages = json_result.getInt("last_page");
                                    JSONArray json_data = json_result.getJSONArray("data");

                                    if (json_data != null) {
                                        // The placeholder must go before new rows are added, or it
                                        // would stay in the middle of the list.
                                        if (pageNumber>1) {
                                            leaveListItems.remove(leaveListItems.size() - 1);
                                            mAdapter.notifyItemRemoved(leaveListItems.size());
                                        }

                                        for (int i = 0; i < json_data.length(); i++) {

                                            pk_id = json_data.getJSONObject(i).getString("_id");
                                            reason = json_data.getJSONObject(i).getString("reason");
                                            dat = json_data.getJSONObject(i).getString("from_date");
                                            DateUtils dt = new DateUtils();
                                            // The formatted dates as and ad are only printed. The
                                            // row keeps the raw from_date and to_date strings.
                                            String as = dt.getDate(dat);
                                            System.out.println("date is" + as);

                                            System.out.println("id is" + pk_id);
                                            String todate = json_data.getJSONObject(i).getString("to_date");
                                            dt = new DateUtils();
                                            String ad = dt.getDate(todate);
                                            System.out.println("date is" + ad);
                                            status = json_data.getJSONObject(i).getString("status");

                                            // Arguments are passed in the order id, from date, to
                                            // date, reason, status.
                                            Details_Leave crd = new Details_Leave(pk_id, dat, todate, reason, status);
                                            leaveListItems.add(crd);

                                            // Each row is reported at its own index, so the
                                            // RecyclerView animates insertions without a full
                                            // rebind.
                                            mAdapter.notifyItemInserted(leaveListItems.size() - 1);

                                        }
                                        mAdapter.setLoaded();
                                    }else{
                                        LogUtils.d("NO LEAVE");
                                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                                .setTitleText("No Leave Applied!")
                                                .setConfirmText("OK")
                                                .show();

                                    }

                                }


                                break;

                            // 216 hides the list and shows the no-data layout in its place.
                            case "216":
                                pDialog.dismiss();
                                dv.setAppValidity("valid");
                                relativelayoutleave.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);

                                relative_nodata.setVisibility(View.VISIBLE);

                                break;
                            case "203":
                                System.out.println("Error occured");
                                // Storing "invalid" makes the next onCreateView show the expiry
                                // alert and skip fetching.
                                dv.setAppValidity("invalid");
                                // The progress dialog is reused as the alert, so it stays open
                                // until its confirm button sends the user to Login.
                                pDialog.setTitleText("Alert!")
                                        .setContentText("Your organization is not active,please contact with your administrator!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                if (dv.getstatus_dashboard().equals("Punched In")) {
                                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                                }
                                                Intent i=new Intent(getActivity(), Login.class);
                                                startActivity(i);

                                                getActivity().finish();
                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                                break;
                            case "206":
                                System.out.println("Error occured");
                                // Storing "removed" makes the next onCreateView show the
                                // device-removed alert instead of loading.
                                dv.setDevicestatus("removed");
                                pDialog.setTitleText("Alert!")
                                        .setContentText("Your device removed,please contact with your administrator!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                if (dv.getstatus_dashboard().equals("Punched In")) {
                                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                                }
                                                Intent i=new Intent(getActivity(), Login.class);
                                                startActivity(i);
                                                getActivity().finish();
                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;
                            case "210":
                                // Removes any in-flight placeholder and steps the page back, so
                                // the next scroll asks for the same page again.
                                clearLoadingRow();
                                pDialog.setTitleText("Oops..").setContentText("Validation Error,Something went wrong!")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;
                            // Any code not listed above, for example 500, is handled like a
                            // validation error and also shows a toast.
                            default:
                                clearLoadingRow();
                                dv.setAppValidity("valid");
                                pDialog.setTitleText("Oops..").setContentText("Validation Error,Something went wrong!")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                                Toast.makeText(getActivity(), "An error occured!!!", Toast.LENGTH_SHORT).show();

                        }

                    } catch(Exception e){
                        clearLoadingRow();
                        passData("pass");
                        pDialog.dismiss();
                        dv.setAppValidity("valid");
                        Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
                        System.out.println("Exp occurred");
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                clearLoadingRow();
                pDialog.dismiss();
                dv.setAppValidity("valid");
                Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }else{
            LogUtils.d("No Internet Connection");
            pDialog.dismiss();
        }
    }

    /**
     * Only a trailing null counts as the loading row. For example, with pageNumber 3 and a failed
     * request, the null is removed and pageNumber returns to 2, and the next onLoadMore raises it
     * back to 3. setLoaded runs in every case so that scrolling can trigger loads again.
     */
    private void clearLoadingRow() {
        if (!leaveListItems.isEmpty() && leaveListItems.get(leaveListItems.size() - 1) == null) {
            leaveListItems.remove(leaveListItems.size() - 1);
            mAdapter.notifyItemRemoved(leaveListItems.size());
            pageNumber--;
        }
        mAdapter.setLoaded();
    }

    @Override
    public void onDestroy() {
        // Dismisses the progress or alert dialog so it does not stay attached to a finishing
        // activity.
        if( pDialog!=null){
            pDialog.dismiss();
        }
        super.onDestroy();
    }



    @Override

    public void onAttach(Activity a) {

        super.onAttach(a);

        // Throws ClassCastException at attach time if the host activity does not implement the
        // interface.
        dataPasser = (OnDataPass_leavelist) a;

    }

    /**
     * Callback through which the host activity receives "fail" or "pass" strings about the load
     * state.
     */
    public interface OnDataPass_leavelist {

        public void onDataPass(String data);

    }

    public void passData(String data) {

        // Fails with NullPointerException if called before onAttach has set dataPasser.
        dataPasser.onDataPass(data);

    }

    /**
     * Inner, non-static task that reads dv and writes the fragment's fields. Its result is always
     * handed to parsejosnData.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        Context context;
        /**
         * Shadows the fragment's static pageNumber and holds the value captured when the task was
         * created.
         */
        int pageNumber;

        /**
         * Never assigned or called here. Results go straight to parsejosnData.
         */
        public OnTaskCompleted listener=null;
        public BackGroundAsyncTask(Context context, int pageNumber) {
            this.context = context;
            this.pageNumber = pageNumber;
        }

        @Override
        protected String doInBackground(Object... params)
        {
            // The lock is on this task object, and a fresh task is created for each
            // getWebServiceData call.
            synchronized (this) {
                orgid = dv.getorg_id();
                hash = dv.gethash();
                uniqueid = dv.getunique_id();
                // The timestamp is sent along with the stored hash and device id on every page
                // request.
                timestamp = new DateUtils().getTimeStapp();

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("org_code", orgid));
                nameValuePairs.add(new BasicNameValuePair("hashvalue", hash));
                nameValuePairs.add(new BasicNameValuePair("device_unique_id", uniqueid));
                nameValuePairs.add(new BasicNameValuePair("timestamp", timestamp));
                // Uses the captured page number, so overlapping tasks each request their own page.
                nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                // Page size comes from a stored setting rather than being fixed in this class.
                nameValuePairs.add(new BasicNameValuePair("pageSize", dv.getdisplay_size()));
                nameValuePairs.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));
                // The request asks the server for leaves of type Pending.
                nameValuePairs.add(new BasicNameValuePair("type", "Pending"));


                // Each request URL is built by joining the base URL and the leave-list path from
                // ApiUrl.
                String url = new ApiUrl().base_url + new ApiUrl().leave_list;

                // 2 selects a POST request
                String response = ServiceHandler.makeServiceCall(url, 2,nameValuePairs);


                Log.i("Url: ", "> " + url);
                System.out.println("Arraylist is::" + nameValuePairs.size());
                Log.i("Response: ", "> " + response);
                // May return null, which the parser routes to its JSONException handler.
                return response;
            }
        }

        /**
         * Runs on the main thread, which parsejosnData needs because it changes views, dialogs and
         * the adapter.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnData(result);
        }

    }
}
