/*
 * Loads a paged list of achievement records for one lead from the activity-list endpoint and shows
 * them in a RecyclerView. Setup runs once, the first time the fragment is visible after its views
 * exist. It checks the stored app validity and device status, and only then requests page one.
 * Each page is fetched by BackGroundAsyncTask on a worker thread, and its JSON reply is handled by
 * parsejosnData on the main thread. Paging relies on the static pageNumber, on totalPages and on a
 * null placeholder row, which onLoadMore appends and the reply handling removes. The reply's
 * response_code decides whether rows are appended, a no-data message is shown, or stored flags
 * change and the user is sent back to Login.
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
 * *Achievement List view
 *
 */

public class Achievements_Listview extends Fragment {

    /**
     * This list is shared with the adapter, so changes here must be followed by a notify call. A
     * null entry at the end stands for the loading row added by onLoadMore.
     */
    private List<Achievements> actListItems;
    Achievements_adapater mAdapter;
    RecyclerView mRecyclerView;
    /**
     * Static, so the value is shared by every instance of this fragment. It is reset to 1 at
     * setup, raised by onLoadMore and lowered again by clearLoadingRow when a later page fails.
     */
    public static int pageNumber;

    /**
     * Taken from last_page of the most recent non-empty reply. It stays 0 until then, so an
     * onLoadMore before any rows arrive stops at page 2.
     */
    int totalPages;

    /**
     * These are written on the worker thread by the request task just before each request.
     */
    String hash, timestamp;

    String orgid;

    String uniqueid;

    String dat;

    /**
     * pkid holds the _id of the row being parsed. pk_id holds the stored id that is sent as
     * lead_id.
     */
    String pkid;

    String product;

    String pk_id;

   /**
    * Set at the end of setup in every branch, including the error and no-network branches, so
    * setup is not repeated while this instance lives.
    */
   boolean _areItemsLoaded = false;


    String product_id;

    String achieved;

    String status;

    /**
     * Created at setup. parsejosnData either dismisses it or turns it into an error alert in
     * place.
     */
    SweetAlertDialog pDialog;
    RelativeLayout relative_nodata, relativelayoutact;
    MyTextView nodatatxt;


    Datavalues dv;

    LinearLayoutManager mLayoutManager;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_schedule, container, false);

        relativelayoutact = (RelativeLayout) rootView.findViewById(R.id.relativelayout_activty_sch);

        // The content area stays hidden until a reply is parsed and one of the response branches
        // makes it visible.
        relativelayoutact.setVisibility(View.GONE);

        relative_nodata = (RelativeLayout) rootView.findViewById(R.id.pending_no_data_act_sch);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view__activty_sch);
        nodatatxt = (MyTextView) rootView.findViewById(R.id.no_data_txt);

        // This is set before the call below, because setUserVisibleHint reads stored values
        // through it.
        dv= new Datavalues(getActivity());
        // setUserVisibleHint can arrive before the view exists, and the mRecyclerView null check
        // then skips setup. Calling it again here runs that deferred load once the RecyclerView
        // has been found.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // Setup needs all three conditions: visible to the user, not yet loaded, and views
        // created.
        if(isVisibleToUser && !_areItemsLoaded && mRecyclerView != null){

            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
            // Each setup starts again from page 1 with a fresh list that the new adapter shares.
            pageNumber = 1;
            actListItems = new ArrayList<>();
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new Achievements_adapater(actListItems, mRecyclerView, getActivity());
            mRecyclerView.setAdapter(mAdapter);

            // A stored value of invalid (written by the 203 branch) or a device status of removed
            // (written by the 206 branch) blocks loading and offers only a way back to Login.
            if (dv.gettAppValidity().equals("invalid")) {
                SweetAlertDialog sweetAlertDialog1 = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog1.setTitleText("Alert!")
                        .setContentText("Your App validity has been expired,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The tracker service is stopped only while the stored status is
                                // Punched In. Then the Login screen is opened and the hosting
                                // activity is finished.
                                if(dv.getstatus_dashboard().equals("Punched In")){
                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                }
                                sDialog.dismiss();
                                Intent int_main_new = new Intent(getActivity(), Login.class);
                                startActivity(int_main_new);
                                getActivity().finish();
                            }
                        })
                        .show();

            }else if (dv.getDevicestatus().equals("removed")){
                SweetAlertDialog sweetAlertDialog1 = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog1.setTitleText("Alert!")
                        .setContentText("Your device removed,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                if(dv.getstatus_dashboard().equals("Punched In")){
                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                }
                                sDialog.dismiss();
                                Intent int_main_new = new Intent(getActivity(), Login.class);
                                startActivity(int_main_new);
                                getActivity().finish();
                            }
                        })
                        .show();
            }

            else {
                // The progress dialog is shown and page 1 requested only when a network is
                // available. Otherwise a warning appears and the list stays empty, with no retry
                // because of _areItemsLoaded.
                if (dv.isNetworkAvailable(getActivity())) {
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
            }

            // The load-more listener is registered in every branch above, including the blocked
            // ones.
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    //add progress item
                    actListItems.add(null);
                    // The appended null is drawn as the loading row until the reply handling
                    // removes it.
                    mAdapter.notifyDataSetChanged();
                    pageNumber++;
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));
                    // Example: with totalPages 3, scrolling on page 3 raises pageNumber to 4.
                    // Since 4 > 3, the placeholder is removed at once and no request is made.
                    if (pageNumber <= totalPages) {
                        LogUtils.d("pagenumber", String.valueOf(pageNumber));
                        System.out.println("Inside ifffff");
                        getWebServiceData();
                    }else {
                        actListItems.remove(actListItems.size() - 1);
                        mAdapter.notifyItemRemoved(actListItems.size());
                    }

                }

            });

            _areItemsLoaded = true;
        }


    }


    /**
     * The task copies the current pageNumber when it is created. Later changes to the static field
     * do not alter the page of a request already in flight.
     */
    public void getWebServiceData() {

        new BackGroundAsyncTask(getActivity(), pageNumber).execute();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dv= new Datavalues(getActivity());

        // This stored id is sent as lead_id on every page request.
        pk_id = dv.getid();

        LogUtils.d("ID::", pk_id);
    }


    /**
     * Runs on the main thread from onPostExecute. A null reply is turned into an empty string,
     * which makes the JSONObject constructor throw; the outer catch then handles it.
     */
    public void parsejosnData(String result) {


            JSONObject jsonObj = null;

            try {
                jsonObj = new JSONObject(result == null ? "" : result);
                if (!jsonObj.toString().equals("null") && !jsonObj.toString().equals("")) {
                    try {
                        Log.e("inside response try", result);
                        // A reply without response_code throws here, and the inner catch handles
                        // it.
                        String conn_status = jsonObj.getString("response_code");
                        Log.e("response_code", "response_code" + conn_status);

                        switch(conn_status) {
                            case "200":
                                // Code 200 stores the validity as valid and reveals the list area
                                // before looking at the rows.
                                pDialog.dismiss();
                                dv.setAppValidity("valid");

                                relativelayoutact.setVisibility(View.VISIBLE);
                                relative_nodata.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);

                                // The rows sit in the data array of the lead object, next to
                                // last_page.
                                JSONObject jsonObjleave = new JSONObject(result).getJSONObject("lead");

                                // An empty page removes the placeholder on later pages and leaves
                                // totalPages unchanged.
                                if (jsonObjleave.getJSONArray("data").length() == 0) {
                                    LogUtils.d("JSON ARRAY NULL");
                                    // Only onLoadMore requests pages after the first, so on those
                                    // pages a placeholder is expected at the end.
                                    if (pageNumber > 1) {
                                        actListItems.remove(actListItems.size() - 1);
                                        mAdapter.notifyItemRemoved(actListItems.size());
                                    }
                                    mAdapter.setLoaded();

                                } else {
                                    totalPages = jsonObjleave.getInt("last_page");
                                    LogUtils.d("TOTAL PAGES", String.valueOf(totalPages));

                                    JSONArray jsonArrayleav = jsonObjleave.getJSONArray("data");

                                    if (jsonArrayleav != null) {
                                        // The placeholder is removed before appending, so new rows
                                        // follow the existing ones rather than the null row.
                                        if (pageNumber > 1){
                                            actListItems.remove(actListItems.size() - 1);
                                            mAdapter.notifyItemRemoved(actListItems.size());
                                        }

                                        // Each entry needs created, _id, product, product_id,
                                        // achieved and status. A missing key throws, and the inner
                                        // catch then runs, while rows already added stay in the
                                        // list.
                                        for (int i = 0; i < jsonArrayleav.length(); i++) {

                                            dat = jsonArrayleav.getJSONObject(i).getString("created");

                                            DateUtils du = new DateUtils();
                                            String fromdate = du.getDate(dat);

                                            String todate = new DateUtils().getDate(dat);

                                            System.out.println("date is" + todate);

                                            System.out.println("id is" + pkid);

                                            pkid = jsonArrayleav.getJSONObject(i).getString("_id");

                                            product = jsonArrayleav.getJSONObject(i).getString("product");
                                            product_id = jsonArrayleav.getJSONObject(i).getString("product_id");
                                            achieved = jsonArrayleav.getJSONObject(i).getString("achieved");
                                            status = jsonArrayleav.getJSONObject(i).getString("status");

                                            // The raw created string goes into the row
                                            // unformatted. The constructor order is date,
                                            // product_id, product, id, achieved, status.
                                            Achievements ach = new Achievements(dat, product_id, product, pkid, achieved, status);

                                            actListItems.add(ach);
                                            mAdapter.notifyItemInserted(actListItems.size() - 1);
                                        }
                                        // setLoaded is called on each outcome that ends a page
                                        // request, including the empty-page one.
                                        mAdapter.setLoaded();
                                    } else {
                                        LogUtils.d("NO LEAVE");
                                    }


                                }

                                break;

                            // 216 means no records: on the first page the list is hidden and the
                            // no-data message is shown; on later pages the placeholder is removed.
                            case "216":
                                pDialog.dismiss();
                                dv.setAppValidity("valid");

                                if (pageNumber > 1) {
                                    actListItems.remove(actListItems.size() - 1);
                                    mAdapter.notifyItemRemoved(actListItems.size());
                                    mAdapter.setLoaded();
                                    // This break leaves the switch early, so a later page with no
                                    // records keeps the existing list. Example: page 2 answers
                                    // 216, the placeholder goes and the page-1 rows remain.
                                    break;
                                }

                                LogUtils.d("i am here");
                                nodatatxt.setText(R.string.no_sales);

                                relativelayoutact.setVisibility(View.VISIBLE);
                                relative_nodata.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);


                                break;

                            // Storing invalid makes the check at setup block the next load. The
                            // progress dialog is turned into the error alert, and its confirm
                            // button leads back to Login.
                            case "203":
                                System.out.println("Error occured");
                                dv.setAppValidity("invalid");

                                pDialog.setTitleText("Alert!")
                                        .setContentText("Your organization is not active,please contact with your administrator!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                if(dv.getstatus_dashboard().equals("Punched In")){
                                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                                }
                                                Intent int_main_new = new Intent(getActivity(), Login.class);
                                                startActivity(int_main_new);
                                                getActivity().finish();

                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;

                            case "206":
                                System.out.println("Error occured");
                                // The stored removed status is what the device check at setup
                                // reads on the next load.
                                dv.setDevicestatus("removed");
                                pDialog.setTitleText("Alert!")
                                        .setContentText("Your device removed,please contact with your administrator!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                if(dv.getstatus_dashboard().equals("Punched In")){
                                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                                }
                                                Intent int_main_new = new Intent(getActivity(), Login.class);
                                                startActivity(int_main_new);
                                                getActivity().finish();

                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;

                            // 210 clears the loading row, turns the progress dialog into an error
                            // and leaves the stored flags as they are.
                            case "210":
                                // clearLoadingRow also steps pageNumber back, so the next scroll
                                // asks for the same page again. Example: page 3 fails, pageNumber
                                // drops to 2, and the next onLoadMore raises it back to 3.
                                clearLoadingRow();

                                pDialog.setTitleText("Oops..")
                                        .setContentText("Validation Error,Something went wrong!")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                            break;

                            default:
                                // Any code not listed above lands here. It clears the loading row,
                                // stores the validity as valid, shows an error alert and also
                                // shows a toast.
                                clearLoadingRow();
                                dv.setAppValidity("valid");

                                pDialog.setTitleText("Oops..")
                                        .setContentText("Validation Error,Something went wrong!")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                            Toast.makeText(getActivity(), "An error occured!!!", Toast.LENGTH_SHORT).show();
                    }

                    }
                    catch (Exception e) {
                        // Handles failures while reading a reply that did parse, such as a missing
                        // key. Unlike clearLoadingRow, it leaves pageNumber as it is.
                        pDialog.dismiss();
                        dv.setAppValidity("valid");
                        // The null check at the end lets this work on page 1 too, where no
                        // placeholder exists.
                        if (!actListItems.isEmpty() && actListItems.get(actListItems.size() - 1) == null) {
                            actListItems.remove(actListItems.size() - 1);
                            mAdapter.notifyItemRemoved(actListItems.size());
                        }
                        mAdapter.setLoaded();

                        Toast.makeText(getActivity(),
                                "An error Occurred",
                                Toast.LENGTH_SHORT).show();
                        System.out.println("Exp occurred");
                    }
                } else {
                    // This branch turns the progress dialog into a Connection Failure alert and
                    // leaves the list as it is.
                    dv.setAppValidity("valid");

                    relativelayoutact.setVisibility(View.VISIBLE);
                    pDialog.setTitleText("Alert!")
                            .setContentText("Connection Failure")
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
            } catch (JSONException e) {
                // Handles a reply that is not a JSON object, including a null reply.
                clearLoadingRow();
                pDialog.dismiss();
                dv.setAppValidity("valid");

                Toast.makeText(getActivity(),
                        "An error Occurred",
                        Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }


        }

    /**
     * Removes a trailing placeholder and steps pageNumber back by one. With an empty list or no
     * placeholder, it only calls setLoaded.
     */
    private void clearLoadingRow() {
        if (!actListItems.isEmpty() && actListItems.get(actListItems.size() - 1) == null) {
            actListItems.remove(actListItems.size() - 1);
            mAdapter.notifyItemRemoved(actListItems.size());
            pageNumber--;
        }
        mAdapter.setLoaded();
    }

    /**
     * An inner, non-static class, so it writes the fragment's orgid, hash, uniqueid and timestamp
     * fields. doInBackground runs on a worker thread, and onPostExecute hands the reply to the
     * fragment on the main thread.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {

        Context context;
        /**
         * This field hides the static fragment field. It holds the page captured at construction,
         * and that value is what is sent as page.
         */
        int pageNumber;
        public OnTaskCompleted listener = null;

        public BackGroundAsyncTask(Context context, int pageNumber) {
            this.context = context;
            this.pageNumber = pageNumber;
        }

        @Override
        protected String doInBackground(Object... args) {
            // The lock is this task instance, and getWebServiceData creates a new task for every
            // page.
            synchronized (this) {
                orgid = dv.getorg_id();

                hash = dv.gethash();

                uniqueid = dv.getunique_id();

                timestamp = new DateUtils().getTimeStapp();

                String display_size = dv.getdisplay_size();

                // The stored display size must be a decimal integer, because parseInt throws on
                // anything else.
                int dis_pageSize = Integer.parseInt(display_size);

                // The page size is two more than the stored display size; a display size of 8
                // requests 10 rows.
                int pageSize = dis_pageSize + 2;


                List<NameValuePair> list_arravalues = new ArrayList<NameValuePair>();
                list_arravalues.add(new BasicNameValuePair("org_code", orgid));
                list_arravalues.add(new BasicNameValuePair("hashvalue", hash));
                list_arravalues.add(new BasicNameValuePair("device_unique_id", uniqueid));
                list_arravalues.add(new BasicNameValuePair("timestamp", timestamp));
                list_arravalues.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                list_arravalues.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
                list_arravalues.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));
                // The request is keyed to the lead id read in onCreate and to type achievement.
                list_arravalues.add(new BasicNameValuePair("lead_id",pk_id));
                list_arravalues.add(new BasicNameValuePair("type","achievement"));

                ApiUrl ap = new ApiUrl();
                String base_url = ap.base_url;
                String login = ap.activity_list;
                // With the default base, this gives the live base followed by ActivityList.
                String url = base_url + login;

                // 2 = POST request
                String response = ServiceHandler.makeServiceCall(url, 2, list_arravalues);

                Log.i("Url: ", "> " + url);

                System.out.println("Arraylist is::" + list_arravalues);



                Log.i("Response: ", "> " + response);
                return response;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The reply is parsed here on the main thread, because parsejosnData updates views and
            // the adapter.
            parsejosnData(result);

        }

    }
}
