/*
 * Shows approved expenses page by page in a RecyclerView, and loads them only once the fragment is
 * visible and its views exist. setUserVisibleHint sets up the list. It stops with an alert when dv
 * reports an invalid app or a removed device; otherwise it starts BackGroundAsyncTask for page 1
 * and registers a load-more listener for later pages. The task posts the user's codes and paging
 * values to the expense list endpoint off the main thread. It hands the raw response to
 * parsejosnData, which turns the response code into rows, a no-data panel or an alert that can
 * lead back to Login. A null at the end of expListItems marks the loading footer; onLoadMore adds
 * it, and the parser or clearLoadingRow removes it.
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
import dalnevio.com.salesfokuz.adapter.ExpenseListApproved;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.interfaces.OnTaskCompleted;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Details_Expense;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

public class Expense_approved extends Fragment {
    /**
     * Holds one Details_Expense per row, plus a trailing null while a later page is being fetched;
     * the adapter gets this same list, so changes here must be followed by a notify call.
     */
    private List<Details_Expense> expListItems;
    RecyclerView mRecyclerView;
    ExpenseListApproved mAdapter;
    LinearLayoutManager mLayoutManager;
    RelativeLayout relative_no_data,relativelayoutexpense;
    /**
     * Static, so every instance of this fragment shares one page counter; it is reset to 1 each
     * time the list is set up.
     */
    public static int pageNumber;
    /**
     * Taken from "last_page" of the first non-empty page; it stays 0 until then, which makes
     * onLoadMore drop its footer without a request.
     */
    int totalPages;
    /**
     * Scratch values overwritten for each row while parsing and kept only until the next row.
     */
    String title,amount,dat,pkid;
    Datavalues dv;
    MyTextView nodatatxt;
    /**
     * Written by the background task just before building the request.
     */
    String orgid,hash,uniqueid,timestamp,status;
    /**
     * Set once setup has finished, so later visibility changes neither rebuild the adapter nor
     * fetch page 1 again.
     */
    boolean _areItemsLoaded =false;
    SweetAlertDialog pDialog;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View myFragmentView = inflater.inflate(R.layout.expense_pending, container, false);

        relativelayoutexpense = (RelativeLayout)myFragmentView.findViewById(R.id.relativelayoutexp);
        // Stays hidden until a "200" or "216" response or the "Connection Failure" branch makes it
        // visible.
        relativelayoutexpense.setVisibility(View.GONE);

        mRecyclerView = (RecyclerView)myFragmentView.findViewById(R.id.my_recycler_view_exp);
        relative_no_data = (RelativeLayout)myFragmentView.findViewById(R.id.pending_no_data);
        nodatatxt=(MyTextView)myFragmentView.findViewById(R.id.no_data_txt);
        dv = new Datavalues(getActivity());
        // The hint is replayed only when it is already true; a fragment created while hidden waits
        // for a later setUserVisibleHint(true).
        if (getUserVisibleHint())
            setUserVisibleHint(true);
        return myFragmentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // setUserVisibleHint can be called before onCreateView has run, and then mRecyclerView and
        // dv are still null. The mRecyclerView test skips that early call; onCreateView repeats it.
        if(isVisibleToUser && !_areItemsLoaded && mRecyclerView != null)
        {
            // One dialog serves the whole load: it is shown while fetching, then parsejosnData
            // either dismisses it or turns it into an alert with changeAlertType.
            pDialog = new SweetAlertDialog(getActivity(), 5);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
            pageNumber = 1;

            // A fresh list and adapter replace any earlier ones, so rows from a previous setup are
            // dropped.
            expListItems = new ArrayList<Details_Expense>();
            mRecyclerView.setHasFixedSize(true);
            // use a linear layout manager

            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new ExpenseListApproved(expListItems,mRecyclerView,getActivity());
            mRecyclerView.setAdapter(mAdapter);

            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);

            // The stored validity is checked before any request, so an app already marked
            // "invalid" by a "203" response never calls the server again.
            if (dv.gettAppValidity().equals("invalid")){
                new SweetAlertDialog(getActivity(), 1)
                        .setTitleText("Alert!")
                        .setContentText("Your App validity has been expired,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                // The tracker service is stopped only when the dashboard status
                                // reads "Punched In"; in every case the user is then sent to Login
                                // and this activity is finished.
                                if(dv.getstatus_dashboard().equals("Punched In")){
                                    /* Stop the tracker service while still punched in */
                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                }

                                sDialog.dismiss();

                                Intent i1 = new Intent(getActivity(), Login.class);
                                startActivity(i1);
                                getActivity().finish();
                            }
                        }).show();
            } else if (dv.getDevicestatus().equals("removed")){
                new SweetAlertDialog(getActivity(), 1)
                        .setTitleText("Alert!")
                        .setContentText("Your device removed,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                if(dv.getstatus_dashboard().equals("Punched In")){
                                    /* Stop the tracker service while still punched in */
                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                }

                                sDialog.dismiss();
                                Intent i1 = new Intent(getActivity(), Login.class);
                                startActivity(i1);
                                getActivity().finish();
                            }
                        }).show();


            }
            else
            {

                if (dv.isNetworkAvailable(getActivity())){
                    pDialog.setTitleText("Loading...");
                    pDialog.show();
                    pDialog.setCancelable(false);

                    getWebServiceData();
                }else{
                    new SweetAlertDialog(getActivity(), 3)
                            .setTitleText("No Internet Connection")
                            .setConfirmText("OK")
                            .show();
                    // Returning here skips the listener and leaves _areItemsLoaded false, so the
                    // next time the fragment becomes visible the whole setup runs again with a new
                    // dialog and list.
                    return;
                }

            }

            // Attached even when the first load was blocked. Scrolling an empty list
            // then just adds and removes the null footer, because totalPages is still 0.
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    //add null , so the adapter will check view_type and show progress bar at bottom
                    expListItems.add(null);
                    mAdapter.notifyDataSetChanged();

                    // The page is increased before the check, so the value tested is the page
                    // about to be requested.
                    pageNumber++;
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));

                    // With last_page 3, scrolling asks for pages 2 and 3; the fourth call raises
                    // pageNumber to 4, which fails this test and only removes the footer.
                    if (pageNumber <= totalPages)
                    {

                        LogUtils.d("pagenumber",String.valueOf(pageNumber));
                        System.out.println("Inside ifffff");
                        getWebServiceData();

                    } else{

                        // The footer is the last item, so the list's new size is also the position
                        // it had before removal.
                        expListItems.remove(expListItems.size() - 1);
                        mAdapter.notifyItemRemoved(expListItems.size());
                    }
                }
            });
            _areItemsLoaded = true;
        }

    }


    public void getWebServiceData(){
        // The current page is copied into the task, so a later change to pageNumber does not
        // change the page this request asks for.
        BackGroundAsyncTask myTask = new BackGroundAsyncTask(getActivity(),pageNumber);
                myTask.execute();
    }

    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {

        public OnTaskCompleted listener = null;
        Context context;
        /**
         * Hides the static pageNumber inside the task; the request uses this copy, while
         * parsejosnData reads the fragment's static value.
         */
        int pageNumber;
        public BackGroundAsyncTask(Context context, int pageNumber) {
            this.context = context;
            this.pageNumber = pageNumber;
        }

        @Override
        protected String doInBackground(Object... params) {
            synchronized (this) {

                // These go into the fragment's fields rather than locals and are written on the
                // background thread.
                orgid=dv.getorg_id();
                hash = dv.gethash();
                uniqueid = dv.getunique_id();
                timestamp = new DateUtils().getTimeStapp();
                List<NameValuePair> parms = new ArrayList<>();
                parms.add(new BasicNameValuePair("org_code", orgid));
                parms.add(new BasicNameValuePair("hashvalue", hash));
                parms.add(new BasicNameValuePair("device_unique_id", uniqueid));
                parms.add(new BasicNameValuePair("timestamp", timestamp));
                // The page number sent is the one captured when the task was created.
                parms.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                parms.add(new BasicNameValuePair("pageSize", dv.getdisplay_size()));
                parms.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));
                // Fixed to "Approved" for this list; everything else in the request comes from dv
                // and the current time.
                parms.add(new BasicNameValuePair("type", "Approved"));

                String url = new ApiUrl().base_url + new ApiUrl().expense_list;

                // Blocking network call on the background thread; its string result, which may be
                // null, goes unchanged to onPostExecute.
                String json = ServiceHandler.makeServiceCall(url, 2, parms);

                Log.i("Url: ", "> " + url);

                Log.i("Response: ", "> " + json);
                return json;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, which lets parsejosnData update views and the
            // adapter directly.
            parsejosnData(result);//call the function to parse the json response

        }
    }


    @Override
    public void onResume() {
        super.onResume();
         LogUtils.d("ONRESUME");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d("ONPAUSE");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("ONSTOP");
    }


    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d("ONSTART");
    }


    /**
     * Parsing the json response
     * @param response
     *            json response
     */
    public void parsejosnData(String response) {

        // The connection is checked again after the request; without one the dialog is dismissed
        // and the response is dropped unparsed.
        if (dv.isNetworkAvailable(getActivity())){

            try {
                // A null response is parsed as "", so it and a malformed response throw a
                // JSONException here and end in the outer catch, not in the "Connection Failure"
                // branch.
                JSONObject jsnobject = new JSONObject(response == null ? "" : response);
                JSONArray jsonArray;

                if(!jsnobject.toString().equals("null") && !jsnobject.toString().equals("")){
                    try {
                        Log.e("inside response try", "rchd response try");
                        String response_code = jsnobject.getString("response_code");
                        Log.e("response_code", "response_code" + response_code);

                        // The switch compares the code as a string, so a code sent as a JSON
                        // number still matches, since getString converts it.
                        switch (response_code) {
                            case "200":
                                pDialog.dismiss();
                                dv.setAppValidity("valid");

                                relativelayoutexpense.setVisibility(View.VISIBLE);

                                // The raw response is parsed a second time; the rows come from
                                // result.data of this copy.
                                JSONObject result_obj = new JSONObject(response);
                                JSONObject object = result_obj.getJSONObject("result");

                                //nothing to add when the page has no data
                                int l = object.getJSONArray("data").length();
                                // An empty data array adds no rows. The null footer from a
                                // load-more request is removed, and setLoaded is called.
                                if(l==0){
                                    if (pageNumber > 1) {
                                        expListItems.remove(expListItems.size() - 1);
                                        mAdapter.notifyItemRemoved(expListItems.size());
                                    }
                                    mAdapter.setLoaded();

                                }else{

                                    // Only a non-empty page updates totalPages, so an empty later
                                    // page leaves the earlier limit in place.
                                    totalPages = object.getInt("last_page");

                                    jsonArray = object.getJSONArray("data");
                                    if (jsonArray != null) {
                                        /*code to remove null progress item when data come*/
                                        if (pageNumber > 1) {
                                            expListItems.remove(expListItems.size() - 1);
                                            mAdapter.notifyItemRemoved(expListItems.size());
                                        }

                                        for (int i = 0; i <jsonArray.length(); i++) {

                                            // The row stores the raw date string; the value from
                                            // getDate is only printed.
                                            dat = jsonArray.getJSONObject(i).getString("date");
                                            DateUtils dateUtils = new DateUtils();
                                            String month_calendar = dateUtils.getDate(dat);
                                            System.out.println("date is" + month_calendar); //month and date


                                            status = jsonArray.getJSONObject(i).getString("status");

                                            pkid = jsonArray.getJSONObject(i).getString("_id");
                                            System.out.println("id is" + pkid);

                                             title=jsonArray.getJSONObject(i).getString("title");
                                                status=jsonArray.getJSONObject(i).getString("status");
                                                amount=jsonArray.getJSONObject(i).getString("amount");

                                                // Constructor order is id, date, title, amount,
                                                // status.
                                                Details_Expense _details_leave =new Details_Expense(pkid,dat,title,amount, status);
                                                expListItems.add(_details_leave);

                                            // Reported right away, at the position of the row
                                            // just added.
                                            mAdapter.notifyItemInserted(expListItems.size() - 1);
                                        }
                                        // Lets the adapter fire onLoadMore again once the new rows
                                        // are in.
                                        mAdapter.setLoaded();
                                    } else {
                                        LogUtils.d("NO LEAVE");
                                    }

                                }
                                 break;
                            case "203":
                                System.out.println("Error occured");
                                // Storing "invalid" makes the next setup show the expiry alert
                                // without a request.
                                dv.setAppValidity("invalid");
                                // The loading dialog is turned into an alert that stays until
                                // confirmed; confirming stops the tracker service when the
                                // dashboard status reads "Punched In", then opens Login and
                                // finishes the activity.
                                pDialog.setTitleText("Alert!")
                                        .setContentText("Your organization is not active,please contact with your administrator!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                if(dv.getstatus_dashboard().equals("Punched In")){
                                                    /* Stop the tracker service while still punched in */
                                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                                }
                                                Intent intent = new Intent(getActivity(), Login.class);
                                                startActivity(intent);
                                                getActivity().finish();
                                            }
                                        })
                                        .changeAlertType(1);
                                break;
                            case "206":
                                System.out.println("Error occured");
                                dv.setDevicestatus("removed");
                                // Same flow as "203", but it records the removed device instead of
                                // an invalid app.
                                pDialog.setTitleText("Alert!")
                                        .setContentText("Your device removed,please contact with your administrator!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                if(dv.getstatus_dashboard().equals("Punched In")){
                                                    /* Stop the tracker service while still punched in */
                                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                                }
                                                Intent intent = new Intent(getActivity(), Login.class);
                                                startActivity(intent);
                                                getActivity().finish();
                                            }
                                        })
                                        .changeAlertType(1);

                                break;
                            case "216":

                                // Means no approved expenses: the list is hidden and the no-data
                                // panel with its message is shown in its place.
                                pDialog.dismiss();
                                dv.setAppValidity("valid");

                                relativelayoutexpense.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                                relative_no_data.setVisibility(View.VISIBLE);

                                nodatatxt.setText(R.string.no_exp_apprvd);
                                break;
                            case"210":
                                clearLoadingRow();
                                // Unlike the default branch, this branch leaves the stored app
                                // validity unchanged.
                                pDialog.setTitleText("Oops..")
                                        .setContentText("Validation Error,Something went wrong!")
                                        .changeAlertType(1);


                                break;

                            default:
                                // Any other code removes the footer, marks the app valid and shows
                                // both an alert and a toast.
                                clearLoadingRow();
                                dv.setAppValidity("valid");
                                pDialog.setTitleText("Oops..")
                                        .setContentText("Validation Error,Something went wrong!")
                                        .changeAlertType(1);
                                Toast.makeText(getActivity(),"An error occured!!!",Toast.LENGTH_SHORT).show();
                                break;
                        }

                    } catch (Exception e) {
                        // Catches a missing "response_code", "result", "data" or row field, so a
                        // partly parsed page can leave its rows already added.
                        clearLoadingRow();
                        e.printStackTrace();
                        pDialog.dismiss();
                        dv.setAppValidity("valid");
                        Toast.makeText(getActivity(),"An error Occurred",Toast.LENGTH_SHORT).show();
                        System.out.println("Exp occurred");
                    }
                }
                else{
                    // Shown as an alert in place of the loading dialog, and the list container is
                    // made visible.
                    dv.setAppValidity("valid");
                    relativelayoutexpense.setVisibility(View.VISIBLE);
                    pDialog.setTitleText("Alert")
                            .setContentText("Connection Failure")
                            .changeAlertType(1);
                }
            } catch (JSONException e) {
                // Reached for a null or malformed response, since neither can be turned into a
                // JSONObject.
                clearLoadingRow();
                e.printStackTrace();
                pDialog.dismiss();
                dv.setAppValidity("valid");
                Toast.makeText(getActivity(),"An error Occurred",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }else {
            // Nothing else changes here, so the list stays as it was.
            pDialog.dismiss();
            LogUtils.d("No Internet Connection!");
        }

    }

    /**
     * Undoes a failed load-more. Only a null last item is removed, so an empty list or one ending
     * in a real row is left alone.
     */
    private void clearLoadingRow() {
        if (!expListItems.isEmpty() && expListItems.get(expListItems.size() - 1) == null) {
            expListItems.remove(expListItems.size() - 1);
            mAdapter.notifyItemRemoved(expListItems.size());
            // Steps the page back so the next scroll asks for the same page again: after
            // onLoadMore raised it from 2 to 3 and the request failed, it returns to 2 and the
            // next scroll asks for 3 again.
            pageNumber--;
        }
        // Called even when there was no footer, so the adapter can request more rows later.
        mAdapter.setLoaded();
    }


    @Override
    public void onDestroy() {
        // pDialog is created only during setup, so it is null if the fragment was never shown with
        // its views.
        if (pDialog!=null)
            pDialog.dismiss();
        super.onDestroy();
    }
}
