/*
 * Shows a paged list of completed leads in a RecyclerView, fetched by POST from the lead list
 * endpoint. When the fragment first becomes visible with its view built, setUserVisibleHint checks
 * the stored validity and device flags, then shows a progress dialog and starts
 * BackGroundAsyncTask for page 1. The task builds the request off the main thread and hands the
 * raw response to parsejosnData. That method either appends rows to leadListItems, a list the
 * adapter shares, or turns the progress dialog into an error alert chosen by response_code. The
 * adapter's load-more callback appends a null loading row and fetches the next page until
 * last_page is passed, and clearLoadingRow undoes that row and the page step when a page fails.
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
import dalnevio.com.salesfokuz.adapter.Lead_Completed;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.interfaces.OnTaskCompleted;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Details_Lead;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

public class Lead_completed extends Fragment {
    LinearLayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    SweetAlertDialog pDialog;
    /**
     * Backing list handed to the adapter in setUserVisibleHint. Every add or remove here is
     * followed by a notify call so the RecyclerView stays in step, and a trailing null entry marks
     * the load-more row.
     */
    private List<Details_Lead> leadListItems;
    Lead_Completed mAdapter;
    /**
     * 1-based number of the page last requested. It is incremented before a load-more fetch and
     * decremented by clearLoadingRow when that fetch fails, so the same page is asked for again.
     */
    int pageNumber;
    /**
     * Scratch fields overwritten for each parsed row and each request. They hold only the most
     * recent values.
     */
    String status, time, contact_person, phone, email, created, title, pk_id, uniqueid, hash, orgid, timestamp, lead_stage;
    Datavalues dv;
    RelativeLayout relativelayoutleave,noleadcomp;
    /**
     * Value of "last_page" from the latest successful page, and 0 until then. With 0, a load-more
     * moves pageNumber to 2, finds 2 > 0 and only removes the loading row.
     */
    int totalPages;
    /**
     * Set once the list setup in setUserVisibleHint has run, whatever branch it took. Nothing
     * shown resets it, so a later visibility change does not reload or retry.
     */
    boolean _areItemsLoaded = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lead_completed_list, container, false);
        // Starts paging from the first page each time the view is created.
        pageNumber = 1;
        dv = new Datavalues(getActivity());
        relativelayoutleave = (RelativeLayout) view.findViewById(R.id.relativelayout_lead_comp);
        noleadcomp = (RelativeLayout) view.findViewById(R.id.no_leads_comp);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view_lead_comp);
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }

        return view;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before onCreateView, but mRecyclerView and dv are only
        // set in onCreateView. This block therefore waits until the view exists, and onCreateView
        // runs it then if the fragment is already visible.
        if (isVisibleToUser && !_areItemsLoaded && mRecyclerView != null) {
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));

            // The list and adapter are created here rather than in onCreateView, so they exist
            // only once the fragment has been visible with a view.
            leadListItems = new ArrayList<>();
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new Lead_Completed(leadListItems, mRecyclerView, getActivity());
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
            // Stored flags are checked before any request. Both are written by parsejosnData
            // (codes "203" and "206"), and either one sends the user to Login instead of loading.
            if(dv.gettAppValidity().equals("invalid")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Alert!")
                        .setContentText("Your App validity has been expired,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The tracking service is stopped only while the stored dashboard
                                // status is "Punched In", and then the activity is replaced by
                                // Login.
                                if (dv.getstatus_dashboard().equals("Punched In")) {
                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                }
                                sweetAlertDialog.dismiss();
                                Intent intent = new Intent(getActivity(), Login.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }).show();
            }
            else if(dv.getDevicestatus().equals("removed")){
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
                                Intent intent = new Intent(getActivity(), Login.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }).show();
            }
            else {
                // The progress dialog is shown and made non-cancelable before the request starts.
                // parsejosnData later dismisses it or turns it into the error alert.
                if (dv.isNetworkAvailable(getActivity())) {

                    pDialog.setTitleText("Loading...");
                    pDialog.show();
                    pDialog.setCancelable(false);
                    getWebServiceData();


                } else {

                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("No Internet Connection!")
                            .setConfirmText("OK")
                            .show();
                }

            }


            // Load-more flow: append a null loading row, step the page, then either fetch it or,
            // past the last page, remove that row again. For example, with totalPages 3 and
            // pageNumber 3, the next call makes pageNumber 4 and only removes the row.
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
                        // Removes the null just appended. notifyItemRemoved gets the new size,
                        // which equals the removed row's old index.
                        leadListItems.remove(leadListItems.size() - 1);
                        mAdapter.notifyItemRemoved(leadListItems.size());
                    }

                }

            });
            _areItemsLoaded = true;
        }

    }

    /**
     * Each call starts a new task that captures the current pageNumber. The response comes back
     * through onPostExecute on the main thread.
     */
    public void getWebServiceData() {

        new BackGroundAsyncTask(getActivity(), pageNumber).execute();

    }

    /**
     * Parses one page response and updates the list and the dialog by response_code. Success
     * appends rows, and the error codes either rewrite the progress dialog as an alert or clear
     * the loading row. Malformed JSON is caught by the outer handler, and other failures inside
     * the switch are caught by the inner one.
     */
    public void parsejosnData(String response) {
        try {

            JSONObject jObject = new JSONObject(response);
            if (jObject.toString().equals("null") || jObject.toString().equals("")) {
                dv.setAppValidity("valid");
                relativelayoutleave.setVisibility(View.VISIBLE);
                pDialog.setTitleText("Alert!")
                        .setContentText("Connection Failure")
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);

            } else {
                try {
                    Log.e("inside response try", "rchd response try");
                    String response_code = jObject.getString("response_code");
                    Log.e("response_code", "response_code" + response_code);
                    switch (response_code) {
                        // Success path: the progress dialog closes at once, the validity flag is
                        // reset and the list container is shown before the rows are parsed.
                        case "200":
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            try {
                                relativelayoutleave.setVisibility(View.VISIBLE);
                                noleadcomp.setVisibility(View.GONE);

                                JSONObject responseObject = new JSONObject(response);
                                // Rows are expected under lead.data, with paging fields beside
                                // them in the same "lead" object.
                                JSONObject getrawdata = responseObject.getJSONObject("lead");
                                JSONArray attendanceArray = getrawdata.getJSONArray("data");
                                // When an empty data array comes back, only a load-more
                                // placeholder is removed and loading is marked finished. The
                                // progress dialog is already dismissed.
                                if (attendanceArray.length() == 0) {
                                    if (pageNumber > 1 && !leadListItems.isEmpty() && leadListItems.get(leadListItems.size() - 1) == null) {
                                        leadListItems.remove(leadListItems.size() - 1);
                                        mAdapter.notifyItemRemoved(leadListItems.size());
                                    }
                                    mAdapter.setLoaded();
                                } else {
                                    LogUtils.d("AA", getrawdata.getString("per_page"));
                                    // totalPages is refreshed from every page, and the load-more
                                    // callback compares pageNumber against it.
                                    totalPages = getrawdata.getInt("last_page");
                                    JSONArray json_array = getrawdata.getJSONArray("data");
                                    if (json_array != null) {

                                        // On pages after the first, the last entry is the null
                                        // loading row added by onLoadMore. It is removed before
                                        // the new rows are appended.
                                        if (pageNumber > 1) {

                                            leadListItems.remove(leadListItems.size() - 1);

                                            mAdapter.notifyItemRemoved(leadListItems.size());
                                        }


                                        // Each row must carry every key read below. A missing one
                                        // throws JSONException, caught after the loop, and rows
                                        // already added stay in the list.
                                        for (int i = 0; i < json_array.length(); i++) {
                                            pk_id = json_array.getJSONObject(i).getString("_id");
                                            title = json_array.getJSONObject(i).getString("title");
                                            contact_person = json_array.getJSONObject(i).getString("contact_person");
                                            phone = json_array.getJSONObject(i).getString("phone");
                                            email = json_array.getJSONObject(i).getString("email");
                                            created = json_array.getJSONObject(i).getString("created");
                                            // Date and time are both taken from the same "created"
                                            // string through DateUtils.
                                            String date = new DateUtils().getDate(created);
                                            System.out.println("date is" + date);
                                            System.out.println("id is" + pk_id);
                                            time = new DateUtils().getTime(created);
                                            status = json_array.getJSONObject(i).getString("status");
                                            lead_stage = json_array.getJSONObject(i).getString("lead_stage");

                                            Details_Lead details = new Details_Lead(pk_id, date, time, status, title, phone, email, contact_person, lead_stage);
                                            leadListItems.add(details);


                                            // The insert is notified at once, with this row's own
                                            // position, so no layout runs before the adapter knows.
                                            mAdapter.notifyItemInserted(leadListItems.size() - 1);

                                        }

                                        // Tells the adapter the load finished so it can fire
                                        // load-more again.
                                        mAdapter.setLoaded();
                                    } else {
                                        LogUtils.d("NO LEAD");

                                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("No Lead Added!")
                                                .setConfirmText("OK")
                                                .show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        // Stores "invalid" as the validity flag, which the check in
                        // setUserVisibleHint reads. The open progress dialog becomes an error
                        // alert whose confirm stops tracking if punched in and opens Login.
                        case "203":
                            System.out.println("Error occured");
                            dv.setAppValidity("invalid");
                            pDialog.setTitleText("Alert!")
                                    .setContentText("Your organization is not active,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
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
                        // Stores the device status as "removed", the value setUserVisibleHint
                        // checks. The dialog flow that follows matches the "203" case.
                        case "206":
                            System.out.println("Error occured");
                            dv.setDevicestatus("removed");
                            pDialog.setTitleText("Alert!")
                                    .setContentText("Your device removed,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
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

                        // No rows to show: the dialog closes, the RecyclerView is hidden and the
                        // empty-state view is shown inside the visible container.
                        case "216":
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            relativelayoutleave.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            noleadcomp.setVisibility(View.VISIBLE);
                            break;

                        // Unlike the default case, this leaves the stored validity flag unchanged
                        // and shows no toast.
                        case "210":
                            clearLoadingRow();
                            pDialog.setTitleText("Oops..")
                                    .setContentText("Validation Error,Something went wrong!")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;

                        default:
                            // Any other code also resets validity to "valid", keeping later loads
                            // from being blocked.
                            clearLoadingRow();
                            dv.setAppValidity("valid");
                            pDialog.setTitleText("Oops..")
                                    .setContentText("Validation Error,Something went wrong!")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            Toast.makeText(getActivity(), "An error occured!!!", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception e) {
                    // Any unexpected failure, such as a missing "response_code", only clears the
                    // loading row, dismisses the dialog and resets validity. No message is shown
                    // to the user.
                    clearLoadingRow();
                    pDialog.dismiss();
                    dv.setAppValidity("valid");
                    System.out.println("Exp occurred");
                }
            }
        } catch (JSONException e) {
            // Reached when the response is not a JSON object. The loading row and page step are
            // undone, and the toast is shown only while the fragment is still attached to an
            // activity.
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
     * Removes a trailing null loading row if there is one, and steps pageNumber back so the same
     * page is requested on the next load-more. For example, if page 2 fails, pageNumber returns to
     * 1 and the next load-more asks for 2 again. setLoaded runs in either case.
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
     * One-shot task that fetches one page. It reads credentials from the outer fragment's
     * Datavalues and writes the outer request fields.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {

        public OnTaskCompleted listener = null;
        Context context;
        /**
         * Page captured at construction, so later changes to the fragment's pageNumber do not
         * affect a request already started.
         */
        int pageNumber;

        public BackGroundAsyncTask(Context activity, int pagenumber) {
            this.context = activity;
            this.pageNumber = pagenumber;
        }

        @Override
        protected String doInBackground(Object... params) {

            // Runs on a worker thread. The outer fields orgid, hash, uniqueid and timestamp are
            // written here while the main thread may also be running.
            synchronized (this) {
                orgid = dv.getorg_id();
                hash = dv.gethash();
                uniqueid = dv.getunique_id();
                timestamp = new DateUtils().getTimeStapp();
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                // Postparameters
                nameValuePair.add(new BasicNameValuePair("org_code", orgid));
                nameValuePair.add(new BasicNameValuePair("hashvalue", hash));
                nameValuePair.add(new BasicNameValuePair("device_unique_id", uniqueid));
                nameValuePair.add(new BasicNameValuePair("timestamp", timestamp));
                // Page number and page size drive server-side paging, and the size comes from the
                // stored display setting.
                nameValuePair.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                nameValuePair.add(new BasicNameValuePair("pageSize", dv.getdisplay_size()));
                nameValuePair.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));
                // The type value is fixed, so this fragment only ever requests the "Completed"
                // list.
                nameValuePair.add(new BasicNameValuePair("type", "Completed"));
                // URL address
                String serviceUrl = new ApiUrl().base_url + new ApiUrl().leadlist;
                // HTTP call
                String jsonStr = ServiceHandler.makeServiceCall(serviceUrl, 2, nameValuePair);

                Log.i("Url: ", "> " + serviceUrl);
                System.out.println("Arraylist is::" + nameValuePair);
                // Log response
                Log.i("Response: ", "> " + jsonStr);

                // Post response returned
                return jsonStr;
            }
        }

        @Override
        protected void onPostExecute(String responseStr) {
            super.onPostExecute(responseStr);
            // Runs on the main thread, where parsejosnData can safely touch the views, the dialog
            // and the adapter.
            parsejosnData(responseStr);
        }
    }

}
