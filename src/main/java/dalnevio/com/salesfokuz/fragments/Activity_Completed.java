/*
 * Shows a paged list of completed activities for the lead id that onCreate reads from Datavalues,
 * inside a pager page, and fetches from the server only the first time the page becomes visible.
 * setUserVisibleHint builds the RecyclerView and adapter, checks the stored app and device status,
 * and starts a BackGroundAsyncTask for page 1. Later pages are requested when the adapter's
 * load-more callback fires. Each task sends the stored credentials and page number off the main
 * thread, then hands the raw JSON to parsejosnData, which appends rows or reacts to the response
 * code. A null entry at the end of actListItems marks a loading placeholder, and the static
 * pageNumber holds the page last requested.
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
import dalnevio.com.salesfokuz.adapter.Activity_completed_list;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.interfaces.OnTaskCompleted;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Details_Activity;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

/**
 * A pager page whose visibility hint drives loading; onCreate has to run before any request
 * because it sets pk_id.
 */
public class Activity_Completed extends Fragment {


    /**
     * Request values that each background task writes just before it builds its parameters.
     */
    String timestamp,orgid,hash,uniqueid;
    /**
     * Rows passed to the adapter, which is told of every change made here; a trailing null entry
     * is the loading placeholder added by onLoadMore.
     */
    private List<Details_Activity> actListItems;
    RecyclerView mRecyclerView;
    Activity_completed_list mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Static, so every instance of this fragment shares the same value; it holds the last page
     * requested and is reset to 1 on the first visible load.
     */
    public static  int pageNumber;
    RelativeLayout relativelayoutact,relative_nodata;
    /**
     * Last page number from lead.last_page. It stays 0 until a 200 response with rows arrives, so
     * any load-more before then requests nothing.
     */
    int totalPages;
    Datavalues dv;
    /**
     * A single progress dialog that shows loading and is later dismissed or turned into the alert
     * for a failing response code.
     */
    SweetAlertDialog pDialog;
    /**
     * Overwritten by each parsed row, so after a page it holds the status of that page's last row.
     */
    String status;


    /**
     * Inflates the page and hides the list container until a response arrives. If the page is
     * already visible when the view is created, it replays the visibility hint so the first load
     * runs now that mRecyclerView and dv exist.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.activity_completed,container,false);
        relativelayoutact=(RelativeLayout)v.findViewById(R.id.relativelayout_activty_com);
        relativelayoutact.setVisibility(View.GONE);
        relative_nodata=(RelativeLayout)v.findViewById(R.id.no_act_comp);
        mRecyclerView=(RecyclerView)v.findViewById(R.id.my_recycler_view__activty_com);
        dv=new Datavalues(getActivity());
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return v;
    }

    /**
     * Set at the end of the first setup and never reset, so coming back to the page does not fetch
     * again or rebuild the adapter.
     */
    boolean _areItemsLoaded = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This block runs only on the first time the page becomes visible for this fragment
        // instance. It waits for onCreateView to set mRecyclerView and dv, and onCreateView
        // repeats the call when the page is already visible.
        if (isVisibleToUser && !_areItemsLoaded && mRecyclerView != null) {
            // Created here but shown only when a request starts; parsejosnData later dismisses it
            // or converts it into an alert.
            pDialog=new SweetAlertDialog(getActivity(),SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));

            // Each first setup starts from page 1 with an empty list.
            pageNumber=1;
            actListItems=new ArrayList<>();
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            mRecyclerView.setHasFixedSize(true);
            // use a linear layout manager
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);

            mAdapter = new Activity_completed_list(actListItems,mRecyclerView,getActivity());
            mRecyclerView.setAdapter(mAdapter);

            mRecyclerView.scrollToPosition(0);
            // Values stored by earlier 203 and 206 responses block any request here. The user is
            // sent back to Login, and the tracking service is stopped first if the dashboard
            // status is Punched In.
            if(dv.gettAppValidity().equals("invalid"))
            {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Alert!")
                        .setContentText("Your App validity has been expired,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                if(dv.getstatus_dashboard().equals("Punched In"))
                                {
                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                }
                                sDialog.dismiss();
                                Intent i=new Intent(getActivity(),Login.class);
                                startActivity(i);
                                // Finishing the host activity removes this screen from the back
                                // stack after Login opens.
                                getActivity().finish();
                            }
                        })
                        .show();
            }
            else if(dv.getDevicestatus().equals("removed"))
            {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Alert!")
                        .setContentText("Your device removed,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                if(dv.getstatus_dashboard().equals("Punched In"))
                                {
                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                }
                                sDialog.dismiss();
                                Intent i=new Intent(getActivity(),Login.class);
                                startActivity(i);
                                getActivity().finish();
                            }
                        })
                        .show();
            }
            else
            {
                // The loading dialog cannot be cancelled, so the page stays blocked until
                // parsejosnData dismisses or replaces it. With no network nothing is fetched and
                // the list container stays hidden.
                if(dv.isNetworkAvailable(getActivity()))
                {
                    pDialog.setTitleText("Loading...");
                    pDialog.show();
                    pDialog.setCancelable(false);
                    getWebServiceData();
                }
                else
                {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("No Internet Connection")
                            .setConfirmText("OK")

                            .show();
                }
            }
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // The null entry is the adapter's loading row; parsejosnData or
                    // clearLoadingRow removes it when the response comes back.
                    actListItems.add(null);
                    mAdapter.notifyDataSetChanged();
                    // Incremented before the check. For example, with totalPages 3 and pageNumber
                    // 3 it becomes 4, the check fails, and the placeholder is removed at once with
                    // no request; pageNumber then stays past the last page.
                    pageNumber++;
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));
                    if(pageNumber<=totalPages){
                        LogUtils.d("pagenumber", String.valueOf(pageNumber));
                        System.out.println("Inside ifffff");
                        getWebServiceData();

                    }else {
                        // After the remove, size() equals the index the null had, which is why
                        // notifyItemRemoved receives size().
                        actListItems.remove(actListItems.size()-1);
                        mAdapter.notifyItemRemoved(actListItems.size());
                    }
                }
            });

            _areItemsLoaded = true;
        }
    }

    /**
     * The task copies pageNumber when it is created, so the request uses the page current at this
     * call.
     */
    public void getWebServiceData()
    {
        BackGroundAsyncTask obj=new BackGroundAsyncTask(getActivity(),pageNumber);
        obj.execute();
    }
    /**
     * An inner, non-static task, so it can read dv and pk_id, write the fragment's request fields,
     * and reach parsejosnData.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {

        public OnTaskCompleted listener = null;
        Context context;
        /**
         * Shadows the fragment's static pageNumber inside the task and is the value sent as the
         * page parameter; parsejosnData reads the static field instead.
         */
        int pageNumber;


        public BackGroundAsyncTask(Context c, int pageNumber) {
            this.context = c;
            this.pageNumber=pageNumber;
        }

        @Override
        protected String doInBackground(Object... params) {
            synchronized (this) {

                // Runs on a background thread and writes the fragment fields orgid, hash, uniqueid
                // and timestamp.
                orgid=dv.getorg_id();
                hash=dv.gethash();
                uniqueid=dv.getunique_id();
                timestamp=new DateUtils().getTimeStapp();
                int pageSize=Integer.parseInt(dv.getdisplay_size());

                // Form parameters: the stored organization code, hash and device id, a fresh
                // timestamp, the page, the page size from the stored display size, the current
                // date and time, the lead id and the fixed type completed.
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                params1.add(new BasicNameValuePair("org_code", orgid));
                params1.add(new BasicNameValuePair("hashvalue", hash));
                params1.add(new BasicNameValuePair("device_unique_id", uniqueid));
                params1.add(new BasicNameValuePair("timestamp", timestamp));
                params1.add(new BasicNameValuePair("page",String.valueOf(pageNumber)));
                params1.add(new BasicNameValuePair("pageSize", dv.getdisplay_size()));
                params1.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));
                // pk_id is set in onCreate, which runs before the view exists and so before any
                // task starts.
                params1.add(new BasicNameValuePair("lead_id", pk_id));
                params1.add(new BasicNameValuePair("type", "completed"));


                String url = new ApiUrl().base_url + new ApiUrl().activity_list;

                // A blocking network call is fine here because doInBackground runs off the main
                // thread; the returned string may be null and is passed on unchanged.
                String json = ServiceHandler.makeServiceCall(url,
                        2, params1);

                Log.i("Url: ", "> " + url);
                System.out.println("Arraylist is::"+params1);

                Log.i("Response: ", "> " + json);

                return json;

            }
        }

        /**
         * Runs on the main thread, so parsejosnData can update views and the adapter directly.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            parsejosnData(result);
        }
    }
    /**
     * Lead id read once in onCreate and sent as lead_id with every page request.
     */
    String pk_id;
    /**
     * Reads the lead id from a Datavalues on the host activity; onCreateView later makes a new
     * Datavalues for the same activity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dv=new Datavalues(getActivity());
       pk_id=dv.getid();
        LogUtils.d("ID::",pk_id);
    }

    /**
     * Scratch fields overwritten for each row while parsing; only the current row's values matter.
     */
    String dat,pkid,title,place,activity_type;
    /**
     * Handles one page response, where response_code picks between appending rows, showing the
     * empty layout, sending the user to Login, or showing an error. An exception thrown while
     * reading fields inside the switch, such as a missing key, lands in the inner catch.
     */
    public void parsejosnData(String result)
    {

        try
        {
            // A null result becomes an empty string, and the JSONObject constructor throws
            // JSONException for it, so a failed network call reaches the outer catch.
            JSONObject jo1=new JSONObject(result == null ? "" : result);
            if(!jo1.toString().equals("null")&& !jo1.toString().equals(""))
            {

                try
                {
                    Log.e("inside response try",result);

                    // getString throws JSONException when the key is absent; the inner catch
                    // handles it because it catches Exception.
                    String response_code=jo1.getString("response_code");
                    Log.e("response_code","response_code"+response_code);

                    switch (response_code)
                    {
                        // A 200 with an empty data array still shows the list container. It leaves
                        // totalPages unchanged; on a later page it drops the loading placeholder
                        // and calls setLoaded.
                        case "200":
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            relativelayoutact.setVisibility(View.VISIBLE);
                            JSONObject responce = new JSONObject(result);
                            JSONObject lead=responce.getJSONObject("lead");
                            JSONArray followup = lead.getJSONArray("data");
                            if(followup.length()==0){
                                LogUtils.d("JSON ARRAY NULL");
                                if (pageNumber > 1) {
                                    actListItems.remove(actListItems.size() - 1);
                                    mAdapter.notifyItemRemoved(actListItems.size());
                                    mAdapter.setLoaded();
                                }
                            }else {
                                // Updated only when rows arrive; onLoadMore compares the next page
                                // against it.
                                totalPages=lead.getInt("last_page");
                                JSONArray jsonArray = lead.getJSONArray("data");

                                if (jsonArray == null) {
                                    LogUtils.d("NO LEAVE");
                                } else {

                                    if (pageNumber > 1) {
                                        // drop the loading placeholder added by onLoadMore
                                        actListItems.remove(actListItems.size() - 1);
                                        mAdapter.notifyItemRemoved(actListItems.size());

                                    }


                                    // Each Details_Activity receives dat, the date string exactly
                                    // as the server sent it.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        dat=jsonArray.getJSONObject(i).getString("date");
                                        new DateUtils().getDate(dat);
                                        DateUtils doj=new DateUtils();
                                        String datt=doj.getDate(dat);



                                        String date_fromInput= datt;
                                        System.out.println("date is"+date_fromInput);
                                        System.out.println("id is"+pkid);

                                        // Every field is read with getString, so a row missing any
                                        // of these keys throws and ends the loop; rows already
                                        // added stay in the list.
                                        pkid = jsonArray.getJSONObject(i).getString("_id");
                                        title = jsonArray.getJSONObject(i).getString("description");
                                        place = jsonArray.getJSONObject(i).getString("place");
                                        activity_type=jsonArray.getJSONObject(i).getString("activity_type");
                                        String phn=jsonArray.getJSONObject(i).getString("phone");
                                        String email=jsonArray.getJSONObject(i).getString("email");
                                        status=jsonArray.getJSONObject(i).getString("status");

                                        Details_Activity hremployeeleavelist_obj =
                                                new Details_Activity(pkid,title,place,dat,activity_type,status,phn,email,"null");
                                        actListItems.add(hremployeeleavelist_obj);
                                        // Notifies the insert at the index of the row just
                                        // appended.
                                        mAdapter.notifyItemInserted(actListItems.size() - 1);
                                    }
                                    // Tells the adapter this load has finished so it can fire
                                    // onLoadMore again.
                                    mAdapter.setLoaded();
                                }
                            }
                            break;
                        // For 216 on the first page the list is hidden and the no-data layout is
                        // shown; on a later page only the loading placeholder is dropped.
                        case "216":
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            if (pageNumber > 1) {
                                actListItems.remove(actListItems.size() - 1);
                                mAdapter.notifyItemRemoved(actListItems.size());
                                mAdapter.setLoaded();
                                break;
                            }
                            LogUtils.d("i am here");
                            relativelayoutact.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            relative_nodata.setVisibility(View.VISIBLE);
                            break;
                        case "203":
                            System.out.println("Error occured");
                            // Marks the app invalid, so the next fresh setup of this fragment
                            // shows the expiry dialog instead of sending a request.
                            dv.setAppValidity("invalid");
                            // The visible loading dialog becomes an error alert instead of being
                            // dismissed. Its confirm button stops tracking if the user is punched
                            // in, then opens Login.
                            pDialog.setTitleText("Alert!")
                                    .setContentText("Your organization is not active,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                            }
                                            Intent i = new Intent(getActivity(), Login.class);
                                            startActivity(i);
                                            getActivity().finish();

                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        case "206":
                            System.out.println("Error occured");
                            // The stored status makes later setups show the device-removed dialog
                            // instead of sending a request.
                            dv.setDevicestatus("removed");
                            pDialog.setTitleText("Alert!")
                                    .setContentText("Your device removed,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                            }

                                            Intent i = new Intent(getActivity(), Login.class);
                                            startActivity(i);
                                            getActivity().finish();

                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        case "210":
                            // Removes a pending placeholder and rolls the page back before showing
                            // the error, so the next load-more asks for the same page again;
                            // unlike the default case, this leaves app validity unchanged.
                            clearLoadingRow();
                            pDialog.show();
                            pDialog.setTitleText("Oops..")
                                    .setContentText("Validation Error,Something went wrong!")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        // Any other code is treated as an error, yet the app is still stored as
                        // valid.
                        default:
                            clearLoadingRow();
                            dv.setAppValidity("valid");
                            pDialog.show();
                            pDialog.setTitleText("Oops..")
                                    .setContentText("Validation Error,Something went wrong!")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            Toast.makeText(getActivity(), "An error occured!!!", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                catch (Exception e)
                {
                    // Reached by exceptions raised while reading the response body. It removes the
                    // placeholder, dismisses the loading dialog and stores the app as valid.
                    clearLoadingRow();
                    pDialog.dismiss();
                    dv.setAppValidity("valid");
                    Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
                    System.out.println("Exp occurred");
                }
            }
            else
            {
                // The connection failure alert keeps the app marked valid and reveals the list
                // container.
                dv.setAppValidity("valid");
                relativelayoutact.setVisibility(View.VISIBLE);
                pDialog.setTitleText("Alert!")
                        .setContentText("Connection Failure")
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }

        }
        catch (JSONException e)
        {
            // Reached when the response is null or is not a JSON object.
            clearLoadingRow();
            pDialog.dismiss();
            dv.setAppValidity("valid");
            Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Undoes an onLoadMore that did not complete. For example, if the page 2 request fails, the
     * null row is removed and pageNumber goes back from 2 to 1, so the next load-more asks for
     * page 2 again. If the last item is a real row, as after the first load, nothing is removed
     * and pageNumber is kept.
     */
    private void clearLoadingRow() {
        if (!actListItems.isEmpty() && actListItems.get(actListItems.size() - 1) == null) {
            actListItems.remove(actListItems.size() - 1);
            mAdapter.notifyItemRemoved(actListItems.size());
            pageNumber--;
        }
        // Called even when there was no placeholder, so the adapter no longer treats a load as in
        // progress.
        mAdapter.setLoaded();
    }
}
