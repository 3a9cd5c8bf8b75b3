/*
 * Shows a paged list of completed activities for the lead whose id is stored in Datavalues.
 * onCreate reads that id, and onCreateView builds the RecyclerView and adapter and checks the
 * stored validity and device flags before fetching page 1. getWebServiceData runs
 * BackGroundAsyncTask, which builds the request off the main thread and hands the JSON to
 * parsejosnData in onPostExecute. parsejosnData appends rows or switches to the empty or error
 * views by response_code. Scrolling adds a null placeholder row and raises the static pageNumber,
 * fetching again while it stays within totalPages from the last response.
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
 * The list, the adapter, pageNumber, totalPages and pDialog are shared between the scroll
 * listener, the async task and the parser, so each response edits the same list the listener
 * appended to.
 */
public class Activity_Completed_Lead extends Fragment {
    RecyclerView mRecyclerView;
    Activity_completed_list mAdapter;
    SweetAlertDialog pDialog;
    Datavalues dv;
    String orgid, hash, uniqueid, timestamp, place, pkid, pk_id, dat, status, activity_type, title;
    int totalPages;
    /**
     * The page to request next. It is static, so it is shared by every instance, and onCreateView
     * resets it to 1 each time the view is built.
     */
    public static int pageNumber;
    private List<Details_Activity> actListItems;
    LinearLayoutManager mLayoutManager;
    RelativeLayout relative_nodata;
    RelativeLayout relativelayoutact;
    boolean _areItemsLoaded = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_completed, container, false);
        relativelayoutact = (RelativeLayout) v.findViewById(R.id.relativelayout_activty_com);
        // The content layout stays hidden until a 200, 216 or "Connection Failure" response makes
        // it visible.
        relativelayoutact.setVisibility(View.GONE);
        relative_nodata = (RelativeLayout) v.findViewById(R.id.no_act_comp);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view__activty_com);
        dv = new Datavalues(getActivity());
        if (pDialog != null)
            pDialog.dismiss();
        // This progress dialog is reused: the 203, 206, 210 and default branches turn it into an
        // error alert with changeAlertType instead of dismissing it.
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        pageNumber=1;
        actListItems = new ArrayList<>();
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new Activity_completed_list(actListItems, mRecyclerView, getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.scrollToPosition(0);
        // These flags are written by earlier responses (203 stores "invalid", 206 stores
        // "removed"), so a blocked app or device shows the alert before any request is made.
        if (dv.gettAppValidity().equals("invalid")) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Alert!")
                    .setContentText("Your App validity has been expired,please contact with your administrator!")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // The tracker service is stopped only while the dashboard status is
                            // "Punched In". Then Login is opened and the host activity finished,
                            // so Back does not return here.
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
                            Intent intent = new Intent(getActivity(), Login.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    })
                    .show();
        } else {
            // Only the first page shows the blocking loading dialog; later pages rely on the
            // placeholder row instead.
            if(dv.isNetworkAvailable(getActivity())) {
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

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //add null , so the adapter will check view_type and show progress bar at bottom
                actListItems.add(null);
                mAdapter.notifyDataSetChanged();
                // The page is advanced before the range check. For example, with totalPages 3 and
                // page 3 loaded, the next scroll makes it 4, and the else branch drops the
                // placeholder without a request.
                pageNumber++;
                LogUtils.d("pagenumber",String.valueOf(pageNumber));
                if(pageNumber<=totalPages){
                    LogUtils.d("pagenumber",String.valueOf(pageNumber));
                    System.out.println("Inside ifffff");
                    getWebServiceData();

                }else {
                    // The placeholder is the last item, so removing it and then notifying at the
                    // new size points the adapter at the row that held it.
                    actListItems.remove(actListItems.size() - 1);
                    mAdapter.notifyItemRemoved(actListItems.size());
                }
            }
        });
        return v;
    }

    /**
     * The current static pageNumber is copied into the task at construction, so a later change
     * does not alter a request already started.
     */
    public  void getWebServiceData() {
          new BackGroundAsyncTask(getActivity(), pageNumber).execute();

    }


    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        Context context;
        /**
         * This field hides the fragment's static pageNumber inside the task. The "page" parameter
         * therefore uses the value captured by the constructor.
         */
        int pageNumber;
        public OnTaskCompleted listener = null;

        public BackGroundAsyncTask(Context context, int pageNumber) {
            this.context = context;
            this.pageNumber=pageNumber;
        }

        /**
         * Runs on a worker thread. Besides returning the response it writes the fragment's orgid,
         * hash, uniqueid and timestamp fields.
         */
        protected String doInBackground(Object... objs) {
            synchronized (this) {
                orgid = dv.getorg_id();
                hash = dv.gethash();
                uniqueid = dv.getunique_id();
                timestamp = new DateUtils().getTimeStapp();
                Integer.parseInt(dv.getdisplay_size());
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("org_code", orgid));
                nameValuePairs.add(new BasicNameValuePair("hashvalue", hash));
                nameValuePairs.add(new BasicNameValuePair("device_unique_id", uniqueid));
                nameValuePairs.add(new BasicNameValuePair("timestamp", timestamp));
                nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                nameValuePairs.add(new BasicNameValuePair("pageSize", dv.getdisplay_size()));
                nameValuePairs.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));
                // pk_id is set in onCreate, which runs before onCreateView, so it is filled in
                // before the first request.
                nameValuePairs.add(new BasicNameValuePair("lead_id", pk_id));
                nameValuePairs.add(new BasicNameValuePair("type", "completed"));
                String url = new ApiUrl().base_url + new ApiUrl().activity_list;
                // The response text is returned as it is; a null result is handled by
                // parsejosnData.
                String json_string = ServiceHandler.makeServiceCall(url, 2, nameValuePairs);

                Log.i("Url: ", "> " + url);
                System.out.println("Arraylist is::" + nameValuePairs);
                Log.i("Response: ", "> " + json_string);
                return json_string;
            }
        }


        /**
         * Runs on the main thread, so parsejosnData can change the views and the adapter directly.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnData(result);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dv=new Datavalues(getActivity());
        // The lead id comes from Datavalues rather than from fragment arguments, so it reflects
        // whatever was stored most recently.
        pk_id = dv.getid();
        LogUtils.d("ID::", pk_id);
    }

    public void parsejosnData(String result) {

        try {
            // A null response becomes an empty string, which the JSONObject constructor rejects.
            // It then reaches the outer JSONException handler, which clears any loading row and
            // shows a toast.
            JSONObject jsonObj = new JSONObject(result == null ? "" : result);
            if (!jsonObj.toString().equals("null") && !jsonObj.toString().equals("")) {
                try{
                    Log.e("inside response try",result);
                    // getString throws if response_code is missing. The inner catch then clears
                    // the placeholder, dismisses the dialog and shows a toast.
                    String jsonObject_responseCode = jsonObj.getString("response_code");
                    Log.e("response_code","response_code"+jsonObject_responseCode);
                    switch (jsonObject_responseCode) {
                        case "200":
                        {
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            relativelayoutact.setVisibility(View.VISIBLE);
                            // The result string is parsed a second time here to read the "lead"
                            // object, which holds the "data" rows and the "last_page" count.
                            JSONObject leaderboard=new JSONObject(result).getJSONObject("lead");

                            // With an empty data array only a log line is written, and totalPages
                            // keeps whatever value an earlier page set.
                            if(leaderboard.getJSONArray("data").length()==0){
                                LogUtils.d("JSON ARRAY NULL");

                            }else {
                               totalPages = leaderboard.getInt("last_page");

                                JSONArray leadArray = leaderboard.getJSONArray("data");


                                if (leadArray != null) {

                                    // On pages after the first, the scroll listener has appended a
                                    // null placeholder. It is removed before the new rows are
                                    // added, so the rows follow the previous page directly.
                                    if (pageNumber > 1) {
                                        actListItems.remove(actListItems.size() - 1);
                                        mAdapter.notifyItemRemoved(actListItems.size());

                                    }

                                    // Each element must contain date, _id, description, place,
                                    // activity_type, phone, email and status. If any key is
                                    // missing, getString throws into the inner catch, and rows
                                    // already added for this page stay in the list.
                                    for (int a = 0; a < leadArray.length(); a++) {
                                        dat = leadArray.getJSONObject(a).getString("date");
                                        new DateUtils().getDate(dat);
                                        String date = new DateUtils().getDate(dat);
                                        System.out.println("date is" + date);
                                        System.out.println("id is" + pkid);
                                        pkid = leadArray.getJSONObject(a).getString("_id");
                                        title = leadArray.getJSONObject(a).getString("description");
                                        place = leadArray.getJSONObject(a).getString("place");
                                        activity_type = leadArray.getJSONObject(a).getString("activity_type");
                                        String phone = leadArray.getJSONObject(a).getString("phone");
                                        String email = leadArray.getJSONObject(a).getString("email");
                                        status = leadArray.getJSONObject(a).getString("status");
                                        // Rows in this list carry the literal string "null" as
                                        // lead status rather than a value from the response.
                                        String leadstatus = "null";
                                        final Details_Activity activity = new Details_Activity(pkid, title, place, dat, activity_type, status, phone, email, leadstatus);
                                        //for load more
                                        actListItems.add(activity);
                                        mAdapter.notifyItemInserted(actListItems.size() - 1);



                                    }
                                    // Lets the adapter fire onLoadMore again. Without this call no
                                    // further page would be requested after this one.
                                    mAdapter.setLoaded();
                                } else {
                                    LogUtils.d("NO LEAVE");

                                }}


                            break;

                        }

                        // Code 216 means there are no completed activities: the list is hidden and
                        // the no-data layout is shown in its place.
                        case "216":
                        {
                            pDialog.dismiss();
                            dv.setAppValidity("valid");
                            LogUtils.d("i am here");
                            relativelayoutact.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            relative_nodata.setVisibility(View.VISIBLE);
                            break;
                        }

                        // Code 203 stores "invalid", so the next onCreateView shows the expiry
                        // alert instead of loading. Confirming also stops tracking and sends the
                        // user to Login.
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
                        // Code 206 stores "removed", which the device check in onCreateView reads
                        // on later visits. Confirming goes to Login the same way as 203.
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
                        case "210":
                            clearLoadingRow();
                            // 210 leaves the stored validity flag unchanged; besides clearing the
                            // loading row it only shows the error.
                            pDialog.setTitleText("Oops..").setContentText("Validation Error,Something went wrong!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            break;
                        // Any other code resets validity to "valid", shows the error alert and a
                        // toast. clearLoadingRow first rolls back a failed load-more page.
                        default:
                            clearLoadingRow();
                            dv.setAppValidity("valid");
                            pDialog.setTitleText("Oops..").setContentText("Validation Error,Something went wrong!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            Toast.makeText(getActivity(), "An error occured!!!",
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }

                }catch(Exception e)
                {
                    // Any exception while reading a 200 response also lands here, after some rows
                    // may already have been inserted.
                    clearLoadingRow();
                    pDialog.dismiss();
                    dv.setAppValidity("valid");
                    Toast.makeText(getActivity(), "An error Occurred",
                            Toast.LENGTH_SHORT).show();
                    System.out.println("Exp occurred");
                }

            } else {
                // Shows a connection failure on the reused dialog without dismissing it.
                dv.setAppValidity("valid");
                relativelayoutact.setVisibility(View.VISIBLE);
                pDialog.setTitleText("Alert!").setContentText("Connection Failure").changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        } catch (JSONException e) {
            clearLoadingRow();
            pDialog.dismiss();
            dv.setAppValidity("valid");
            Toast.makeText(getActivity(), "An error Occurred",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Undoes a failed load-more so that the same page can be requested again. For example, if
     * loading page 3 fails, the null row is removed and pageNumber goes back to 2, so the next
     * scroll raises it to 3 and retries. With no trailing null, as on a failed first page, the
     * page number is left alone.
     */
    private void clearLoadingRow() {
        if (!actListItems.isEmpty() && actListItems.get(actListItems.size() - 1) == null) {
            actListItems.remove(actListItems.size() - 1);
            mAdapter.notifyItemRemoved(actListItems.size());
            pageNumber--;
        }
        // Called even when no placeholder was found, so the adapter's loading state is always
        // released after an error.
        mAdapter.setLoaded();
    }
}
