/*
 * Shows a paged list of scheduled activities for one lead, fetched from a remote API. onCreate
 * reads the lead id from Datavalues. onCreateView builds the RecyclerView, checks the stored
 * app-validity and device status, and when the network is up shows a progress dialog and starts
 * BackGroundAsyncTask for page 1. The task sends org code, hash, device id, timestamp, page and
 * page size off the UI thread, and onPostExecute hands the raw response to parsejosnData, which
 * branches on response_code to append items, show the no-data view or turn the progress dialog
 * into an alert. Scrolling triggers onLoadMore, which adds a null loading row and asks for the
 * next page until pageNumber passes totalPages; the shared actListItems list and the static
 * pageNumber tie these steps together.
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
import dalnevio.com.salesfokuz.adapter.Activity_list_Adapter;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.interfaces.OnTaskCompleted;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Details_Activity;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

/**
 * Holds the list state (actListItems, pageNumber, totalPages) that the scroll listener and the
 * response parser both change; parse results arrive on the UI thread through onPostExecute.
 */
public class Activty_Scheduled  extends Fragment{
    /**
     * Scratch fields: the background task writes orgid, hash, uniqueid and timestamp, and
     * parsejosnData overwrites dat, pkid, title, place, activity_type and status for each item it
     * reads; pk_id is set once in onCreate and sent as lead_id.
     */
    String dat,pk_id,timestamp,hash,orgid,uniqueid,pkid,title,place,activity_type,status;
    RecyclerView mRecyclerView;
    Activity_list_Adapter mAdapter;
    Datavalues dv;
    SweetAlertDialog pDialog;
    LinearLayoutManager mLayoutManager;
    private List<Details_Activity> actListItems;
    RelativeLayout relativelayoutact,relative_nodata;
    /**
     * Static, so every instance of this fragment shares one page counter; onCreateView resets it
     * to 1 and onLoadMore increments it before each further request.
     */
    public static int pageNumber;
    /**
     * Last page reported by the server as last_page. It stays 0 until a 200 response with
     * non-empty data arrives, so until then any onLoadMore call removes its loading row at once,
     * because pageNumber 2 is greater than 0.
     */
    int totalPages;


    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // relativelayoutact stays hidden until a response is parsed; relative_nodata is made
        // visible only for response code 216.
        View view = inflater.inflate(R.layout.activity_schedule, container, false);
        relativelayoutact=(RelativeLayout)view.findViewById(R.id.relativelayout_activty_sch);
        relativelayoutact.setVisibility(View.GONE);
        relative_nodata=(RelativeLayout)view.findViewById(R.id.pending_no_data_act_sch);
        mRecyclerView=(RecyclerView)view.findViewById(R.id.my_recycler_view__activty_sch);
        dv=new Datavalues(getActivity());
        // A dialog kept from an earlier view of this same fragment instance is closed before a new
        // one replaces the field.
        if (pDialog != null) {
            pDialog.dismiss();
        }
        pDialog=new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        pageNumber =1;
        // parsejosnData, onLoadMore and removeLoadingRow each change this list and then call a
        // notify method on mAdapter, so list and adapter must be changed together.
        actListItems = new ArrayList<>();
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new Activity_list_Adapter(actListItems,mRecyclerView,getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // Stored flags are checked before any request: "invalid" validity is written by response
        // code 203 and "removed" device status by code 206 in parsejosnData, so a later opening of
        // this screen shows a blocking error instead of loading.
        if(dv.gettAppValidity().equals("invalid")){
            SweetAlertDialog sD=new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Alert!")
                    .setContentText("Your App validity has been expired,please contact with your administrator!")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // The tracker service is stopped only when the stored dashboard status
                            // is "Punched In"; then Login is opened and the host activity is
                            // finished, removing it from the back stack.
                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                getActivity().stopService(new Intent(getActivity(), TrackerService.class));

                            }

                            sweetAlertDialog.dismiss();
                            Intent forgot = new Intent(getActivity(), Login.class);
                            startActivity(forgot);
                            getActivity().finish();
                        }
                    });

            sD.show();

        }
        else if(dv.getDevicestatus().equals("removed")) {
            SweetAlertDialog sD=new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Alert!")
                    .setContentText("Your device removed,please contact with your administrator!")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Same exit path as the expired-validity dialog above.
                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                getActivity().stopService(new Intent(getActivity(), TrackerService.class));

                            }
                            sweetAlertDialog.dismiss();
                            Intent forgot = new Intent(getActivity(), Login.class);
                            startActivity(forgot);
                            getActivity().finish();
                        }
                    });

            sD.show();

        }else if (dv.isNetworkAvailable(getActivity())) {


            // The dialog is non-cancelable and stays up until parsejosnData dismisses it or turns
            // it into an alert.
            pDialog.setTitleText("Loading...");
            pDialog.show();
            pDialog.setCancelable(false);
            getWebServiceData();
        } else {
            // With no network no request is made, so relativelayoutact stays hidden and pageNumber
            // stays 1.
            SweetAlertDialog sD=new SweetAlertDialog(getActivity(),SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("No Internet Connection")
                    .setConfirmText("OK");
            sD.show();

        }
        // Registered in every branch, even when no first request was sent. Example: with
        // totalPages 3 and pageNumber 3, a call raises pageNumber to 4, 4 <= 3 fails, and the null
        // row just added is removed again.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // null entry acts as the loading row until the next page arrives
                actListItems.add(null);
                mAdapter.notifyDataSetChanged();
                pageNumber++;
                LogUtils.d("pagenumber",String.valueOf(pageNumber));
                if (pageNumber <= totalPages) {
                    LogUtils.d("pagenumber",String.valueOf(pageNumber));
                    System.out.println("Inside ifffff");
                    getWebServiceData();

                } else {
                    actListItems.remove(actListItems.size() - 1);
                    mAdapter.notifyItemRemoved(actListItems.size());
                }
            }
        });
        return view;
    }
    /**
     * Each call creates a new task carrying the current static pageNumber; an AsyncTask instance
     * can be executed only once.
     */
    public  void getWebServiceData(){
        BackGroundAsyncTask backgroundTask=new BackGroundAsyncTask(getActivity(),pageNumber);
        backgroundTask.execute();
    }
    /**
     * Inner, non-static class so it can read dv and pk_id and call parsejosnData on the fragment.
     */
    public  class BackGroundAsyncTask extends AsyncTask<Object,Void,String> {

         /**
          * Copy of the page taken at construction; it shadows the static field, so the request
          * sends the page the caller asked for even if onLoadMore changes the static value while
          * the task runs.
          */
         int pageNumber;
        Context context;
        public OnTaskCompleted listener=null;
        public BackGroundAsyncTask(Context context,int pageNumber) {
           this.context=context;
            this.pageNumber=pageNumber;
        }
        @Override
        protected String doInBackground(Object... objects) {
            synchronized (this) {
                // Credentials and device id are read from Datavalues on the background thread and
                // kept in outer fields.
                orgid = dv.getorg_id();
                hash = dv.gethash();
                uniqueid = dv.getunique_id();
                timestamp = new DateUtils().getTimeStapp();
                String temp = dv.getdisplay_size();
                // Integer.parseInt throws NumberFormatException if the stored display size is not
                // a whole number, and nothing here catches it. Example: a display size of 10 gives
                // a pageSize of 12.
                int total_data_to_fetch = Integer.parseInt(temp);
                int pagination_size = total_data_to_fetch + 2;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("org_code", orgid));
                nameValuePairs.add(new BasicNameValuePair("hashvalue", hash));
                nameValuePairs.add(new BasicNameValuePair("device_unique_id", uniqueid));
                nameValuePairs.add(new BasicNameValuePair("timestamp", timestamp));
                nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                nameValuePairs.add(new BasicNameValuePair("pageSize", String.valueOf(pagination_size)));
                nameValuePairs.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));
                // pk_id is set in onCreate, which runs before onCreateView and so before any task
                // is built.
                nameValuePairs.add(new BasicNameValuePair("lead_id", pk_id));
                nameValuePairs.add(new BasicNameValuePair("type", "scheduled"));
                String url = new ApiUrl().base_url + new ApiUrl().activity_list;
                // The response string is returned from doInBackground and reaches onPostExecute on
                // the UI thread.
                String jsonStr = ServiceHandler.makeServiceCall(url, 2, nameValuePairs);
                Log.i("Url: ", "> " + url);
                Log.i("Response: ", "> " + jsonStr);
                return jsonStr;
            }
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A detached fragment has no activity; the response is dropped because parsing uses
            // views, dialogs and Toasts that need it.
            if (getActivity() == null) {
                return;
            }
            parsejosnData(s);
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dv = new Datavalues(getActivity());
        pk_id=dv.getid();
        LogUtils.d("ID::",pk_id);
    }
    /**
     * Called from onPostExecute. Every path except codes 203 and 206 clears the loading state,
     * either through removeLoadingRow or, for a 200 page after the first, by removing the last row
     * and calling setLoaded.
     */
    public void parsejosnData(String s){
        try{
            // A null response becomes an empty string, which the JSONObject constructor rejects
            // with a JSONException, so it ends in the outer catch at the bottom.
            JSONObject jObj =new JSONObject(s == null ? "" : s);
            if (jObj.toString().equals("null") || jObj.toString().equals("")) {
                dv.setAppValidity("valid");
                relativelayoutact.setVisibility(View.VISIBLE);
                pDialog.setTitleText("Alert!")
                        .setContentText("Connection Failure")
                        .changeAlertType(1);


            } else {
                try {
                    Log.e("inside response try", s);
                    // getString throws when response_code is missing; because this inner try
                    // catches Exception, that case and any later parse failure land in the inner
                    // catch, not the outer one.
                    String response_code = jObj.getString("response_code");

                    Log.e("response_code", "response_code" + response_code);
                    switch (response_code) {

                        case "200":
                            // Success stores validity as "valid" again, undoing an earlier 203,
                            // and the list replaces the no-data view.
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            relativelayoutact.setVisibility(View.VISIBLE);
                            relative_nodata.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            JSONObject leadObject = new JSONObject(s);
                            // Items come from lead.data; lead.last_page is read only when that
                            // array is non-empty.
                            JSONObject lead = leadObject.getJSONObject("lead");
                            JSONArray lead_data = lead.getJSONArray("data");
                            // An empty data array on a 200 response leaves totalPages unchanged. It
                            // only drops the loading row and calls setLoaded, while the layouts
                            // above have already been made visible.
                            if(lead_data.length() == 0)
                            {
                                LogUtils.d("JSON ARRAY NULL");
                                removeLoadingRow();
                            }
                            else {
                                // Replaced on every non-empty page, so onLoadMore compares against
                                // the latest value.
                                totalPages = lead.getInt("last_page");
                                LogUtils.d("TOTAL PAGES", String.valueOf(totalPages));
                                JSONArray jsonArray = lead.getJSONArray("data");
                                if (jsonArray != null) {
                                    // Page 1 is requested from onCreateView, which adds no
                                    // placeholder, so only later pages remove the last row here.
                                    // Example: for page 2 the null row is removed, then the new
                                    // items are appended after the page-1 items.
                                    if (pageNumber > 1) {
                                        // drop the loading row added by onLoadMore
                                        actListItems.remove(actListItems.size() - 1);
                                        mAdapter.notifyItemRemoved(actListItems.size());

                                    }
                                    // Each item needs date, _id, description, place,
                                    // activity_type, phone, email and status; a missing key throws
                                    // into the inner catch, and items added before it stay in the
                                    // list.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        dat = jsonArray.getJSONObject(i).getString("date");
                                        new DateUtils().getDate(dat);
                                         String convertedDate= new DateUtils().getDate(dat);
                                        System.out.println("date is"+convertedDate);
                                        System.out.println("id is"+pkid);
                                        pkid = jsonArray.getJSONObject(i).getString("_id");
                                        title=jsonArray.getJSONObject(i).getString("description");
                                        place=jsonArray.getJSONObject(i).getString("place");
                                        activity_type=jsonArray.getJSONObject(i).getString("activity_type");
                                        String phone=jsonArray.getJSONObject(i).getString("phone");
                                        String email=jsonArray.getJSONObject(i).getString("email");
                                        status=jsonArray.getJSONObject(i).getString("status");
                                        // The item stores the raw date string and the text "null"
                                        // as its last argument.
                                        Details_Activity listItem=new Details_Activity(pkid,title,place,dat,activity_type,status,phone,email,"null");
                                        actListItems.add(listItem);
                                        // Each insert is reported separately at its new index,
                                        // size minus 1.
                                        mAdapter.notifyItemInserted(actListItems.size() - 1);

                                    }
                                    // break here leaves the switch directly.
                                    mAdapter.setLoaded();
                                    break;
                                } else {
                                    LogUtils.d("NO LEAVE");
                                }
                            }


                            break;


                        case "203":
                            System.out.println("Error occured");
                            // Storing "invalid" makes onCreateView show the expiry dialog on later
                            // openings; here the progress dialog itself becomes the alert, and
                            // confirm stops the tracker if punched in, opens Login and finishes
                            // the activity.
                            dv.setAppValidity("invalid");

                            pDialog.setTitleText("Alert!")
                                    .setContentText("Your organization is not active,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                getActivity().stopService(new Intent(getActivity(), TrackerService.class));


                                            }
                                            Intent forgot = new Intent(getActivity(), Login.class);
                                            startActivity(forgot);
                                            getActivity().finish();


                                        }
                                    })
                                    .changeAlertType(1);

                            break;
                        case "206":
                            System.out.println("Error occured");
                            // Storing "removed" makes the device-removed branch in onCreateView
                            // fire on later openings; confirm runs the same stop, Login and finish
                            // steps.
                            dv.setDevicestatus("removed");

                            pDialog.setTitleText("Alert!")
                                    .setContentText("Your device removed,please contact with your administrator!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                getActivity().stopService(new Intent(getActivity(), TrackerService.class));


                                            }
                                            Intent forgot = new Intent(getActivity(), Login.class);
                                            startActivity(forgot);
                                            getActivity().finish();


                                        }
                                    })
                                    .changeAlertType(1);

                            break;
                        case "210":
                            removeLoadingRow();
                            // On later pages the dialog was already dismissed by an earlier 200
                            // response, so show() brings it back before it turns into an alert.
                            pDialog.show();
                            pDialog.setTitleText("Oops..")
                                    .setContentText("Validation Error,Something went wrong!")
                                    .changeAlertType(1);
                            break;

                        // Code 216 shows the no-data layout and hides the list. From actListItems
                        // it only drops a loading row added by onLoadMore.
                        case  "216":
                            removeLoadingRow();
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            LogUtils.d("i am here");
                            relativelayoutact.setVisibility(View.VISIBLE);
                            relative_nodata.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            break;
                        default:
                            // Unknown codes keep validity "valid", bring the dialog back as an
                            // alert and also show a short Toast.
                            removeLoadingRow();
                            dv.setAppValidity("valid");
                            pDialog.show();
                            pDialog.setTitleText("Oops..")
                                    .setContentText("Validation Error,Something went wrong!")
                                    .changeAlertType(1);
                            Toast toast = Toast.makeText(getActivity(), "An error occured!!!", Toast.LENGTH_SHORT);
                            toast.show();

                    }
                } catch (Exception e) {
                    // Any exception inside the response handling, including missing keys, closes
                    // the dialog, keeps validity "valid" and only shows a Toast.
                    removeLoadingRow();
                    pDialog.dismiss();
                    dv.setAppValidity("valid");
                    Toast toast = Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT);
                    toast.show();
                    System.out.println("Exp occurred");
                }
            }

        } catch (JSONException e) {
            // Reached when the response cannot be parsed as a JSON object at all, such as null or
            // empty input.
            removeLoadingRow();
            pDialog.dismiss();
            dv.setAppValidity("valid");
            Toast toast = Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT);
            toast.show();
            e.printStackTrace();
        }
    }

    /**
     * Removes the last entry only when it is the null loading row, so an empty list or one ending
     * in a real item is left unchanged; setLoaded is called in every case. Example: with 11
     * entries and null last, index 10 is removed and notifyItemRemoved(10) is sent, since the new
     * size equals the old position.
     */
    private void removeLoadingRow() {
        if (!actListItems.isEmpty() && actListItems.get(actListItems.size() - 1) == null) {
            actListItems.remove(actListItems.size() - 1);
            mAdapter.notifyItemRemoved(actListItems.size());
        }
        mAdapter.setLoaded();
    }


}
