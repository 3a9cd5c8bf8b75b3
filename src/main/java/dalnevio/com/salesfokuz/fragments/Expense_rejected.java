/*
 * Shows a paged list of rejected expenses in a RecyclerView, loaded from a web service the first
 * time the fragment becomes visible. setUserVisibleHint builds the list, adapter and progress
 * dialog, checks the stored app-validity and device flags, and starts the page 1 request. A
 * load-more listener appends a null placeholder row and asks for the next page.
 * BackGroundAsyncTask posts the stored credentials and page number off the main thread and passes
 * the raw reply to parsejosnData on the main thread, which switches on response_code to add rows,
 * show the empty view or turn the progress dialog into an error. The listener, the parser and
 * clearLoadingRow all change expListItems, pageNumber and totalPages, so the placeholder must be
 * removed before new rows are appended.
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
import android.widget.TextView;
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
import dalnevio.com.salesfokuz.adapter.ExpenseListRejected;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.interfaces.OnTaskCompleted;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Details_Expense;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

public class Expense_rejected extends Fragment {
    /**
     * Set to true after the first full setup, so later visibility changes neither rebuild the
     * adapter nor fetch again; it stays false when setup returns early for lack of network.
     */
    boolean _areItemsLoaded = false;
    String timestamp,orgid,hash,uniqueid;
    Datavalues dv;
    RelativeLayout relativelayoutexpense,relative_no_data;
    private List<Details_Expense> expListItems;
    TextView nodatatxt;
    /**
     * Static, so one value is shared by every instance of this fragment. Setup resets it to 1,
     * load-more raises it, and clearLoadingRow lowers it again after a failed page.
     */
    public static int pageNumber;
    LinearLayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    ExpenseListRejected mAdapter;
    /**
     * Holds last_page from the most recent non-empty 200 reply and is 0 before that. A load-more
     * before any page arrives sees 2 <= 0 as false and only drops the placeholder.
     */
    int totalPages;
    /**
     * Scratch values, overwritten for each JSON row in the parse loop.
     */
    String dat,status,pkid,title,amount;
    /**
     * One progress dialog per setup; the error cases turn it into an error dialog instead of
     * dismissing it.
     */
    SweetAlertDialog pDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View customView = inflater.inflate(R.layout.expense_pending, container, false);
        relativelayoutexpense = (RelativeLayout) customView.findViewById(R.id.relativelayoutexp);
       // The container stays hidden until a 200 or 216 reply, or a reply that failed the empty
       // check, makes it visible.
       relativelayoutexpense.setVisibility(View.GONE);//hide it until the response has been handled.
        mRecyclerView = (RecyclerView) customView. findViewById(R.id.my_recycler_view_exp);
        relative_no_data = (RelativeLayout) customView. findViewById(R.id.pending_no_data);
        nodatatxt= (MyTextView) customView.findViewById(R.id.no_data_txt);
        // If the fragment is already visible when its view is created, this call repeats setup now
        // that mRecyclerView exists, because an earlier call made before the view existed was
        // skipped by the null check below.
        if (getUserVisibleHint())
            setUserVisibleHint(true);

        return customView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Setup runs once, only while the fragment is visible and only after onCreateView has
        // assigned mRecyclerView.
        if(isVisibleToUser && !_areItemsLoaded && mRecyclerView != null){
            dv = new Datavalues(getActivity());
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));

            pageNumber = 1;
            // The adapter gets this same list instance, so every later add or remove on
            // expListItems is what it displays, once the matching notify call is made.
            expListItems = new ArrayList<>();


            // recyler view
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new ExpenseListRejected(expListItems, mRecyclerView,getActivity());
            mRecyclerView.setAdapter(mAdapter);

            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);

            // These flags come from earlier replies: code 203 stores "invalid" and code 206 stores
            // "removed". Either one blocks loading and sends the user to Login once they confirm.
            if (dv.gettAppValidity().equals("invalid"))/* if apps inactive*/ {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Alert!")
                        .setContentText("Your App validity has been expired,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The tracker service is stopped only when the dashboard status is
                                // punched in, before Login is opened and the host activity is
                                // finished.
                                if(dv.getstatus_dashboard().equals("Punched In"))
                                {
                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                }

                                sweetAlertDialog.dismiss();
                                Intent intent = new Intent(getActivity(), Login.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        })
                        .show();
            } else if (dv.getDevicestatus().equals("removed"))/* if device removed*/ {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Alert!")
                        .setContentText("Your device removed,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                if(dv.getstatus_dashboard().equals("Punched In"))
                                {
                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                }

                                sweetAlertDialog.dismiss();
                                Intent intent = new Intent(getActivity(), Login.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        })
                        .show();
            } else {

                // Only this no-network branch returns before _areItemsLoaded is set, so setup is
                // tried again the next time the fragment becomes visible. The invalid and removed
                // branches still fall through and register the listener.
                if(dv.isNetworkAvailable(getActivity()))
                {
                    pDialog.setTitleText("Loading...");
                    pDialog.show();
                    // The dialog cannot be cancelled, so it stays up until the parser dismisses it
                    // or turns it into an error dialog.
                    pDialog.setCancelable(false);
                    getWebServiceData();
                }
                else
                {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("No Internet Connection")

                            .setConfirmText("OK")
                            .show();
                    return;
                }
            }

            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    //add null , so the adapter will check view_type and show progress bar at bottom

                    expListItems.add(null);
                    mAdapter.notifyDataSetChanged();

                    // Example: after page 1 reports last_page 3, the counter goes to 2 and 2 <= 3
                    // requests page 2. After page 3 it goes to 4, 4 > 3, and only the placeholder
                    // is removed.
                    pageNumber ++;
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));
                    if (pageNumber <= totalPages) {
                        // loading data
                        LogUtils.d("pagenumber", String.valueOf(pageNumber));

                        System.out.println("Inside ifffff");
                        getWebServiceData();
                    } else {
                        // deleting last element added in expListItems as ".add(null)". So that adapter can't
                        // hold any element in progressBar view_type
                        expListItems.remove(expListItems.size() - 1);
                        mAdapter.notifyItemRemoved(expListItems.size());
                    }
                }
            });
            _areItemsLoaded=true;

        }
    }

    // getting data from web
    public void getWebServiceData()
    {
        // Each call makes a new task that copies the current pageNumber, so the request uses the
        // page number from the time of the call.
        new BackGroundAsyncTask(getActivity(), pageNumber).execute();
    }

    /**
     * Called from onPostExecute, so it runs on the main thread and may touch views. Network
     * availability is checked again; with no network the dialog is only dismissed and the list is
     * left as it is.
     */
    public void parsejosnData(final String result)
    {
        if (dv.isNetworkAvailable(getActivity())) {

            try {
                // A null reply becomes an empty string, which JSONObject rejects with a
                // JSONException caught by the outer handler.
                JSONObject jobjt = new JSONObject(result == null ? "" : result);
                if (!jobjt.toString().equals("null") && !jobjt.toString().equals("")) {

                    try
                    {
                        Log.e("inside response try", "rchd response try");
                        JSONObject jObject = new JSONObject(result);
                        // A missing response_code throws here, and the inner catch handles it.
                        String response_code = jObject.getString("response_code");
                        Log.e("response_code", "response_code" + response_code);
                        switch (response_code) {

                            //Success
                            case "200":
                                // Success: the stored validity is reset to valid, which clears a
                                // flag an earlier 203 may have set.
                                pDialog.dismiss();
                                dv.setAppValidity("valid");
                                relativelayoutexpense.setVisibility(View.VISIBLE);
                                JSONObject jmain = new JSONObject(result);
                                JSONObject jobj = jmain.getJSONObject("result");
                                // An empty data array on a 200 adds no rows, only removes the
                                // load-more placeholder, and does not show the no-data view; that
                                // view appears only for code 216.
                                if(jobj.getJSONArray("data").length()==0) {
                                    // empty page, nothing to add
                                    if (pageNumber > 1) {
                                        // A page number above 1 means load-more appended a null
                                        // placeholder, which must be removed; the first page has
                                        // no placeholder.
                                        expListItems.remove(expListItems.size() - 1);
                                        mAdapter.notifyItemRemoved(expListItems.size());
                                    }
                                    mAdapter.setLoaded();
                                }
                                else
                                {

                                    // Updated from every non-empty page, so the load-more bound
                                    // follows the server's latest last_page.
                                    totalPages = (int) jobj.getInt("last_page");
                                    JSONArray jsonArray = jobj.getJSONArray("data");
                                    if (jsonArray != null)
                                    {
                                        // The placeholder is taken out before rows are added, so
                                        // new rows are not placed below a null entry.
                                        if (pageNumber > 1) {
                                            // removing the previous null item then adding data and adding null (while will be used in load more listener).
                                            expListItems.remove(expListItems.size() - 1);
                                            mAdapter.notifyItemRemoved(expListItems.size());
                                        }

                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            // The value from dates.getDate is only printed; the
                                            // item keeps the raw date string.
                                            dat = jsonArray.getJSONObject(i).getString("date");

                                            DateUtils dates = new DateUtils();
                                            String date=dates.getDate(dat);
                                            System.out.println("date is"+date);
                                            status = jsonArray.getJSONObject(i).getString("status");
                                            pkid = jsonArray.getJSONObject(i).getString("_id");
                                            System.out.println("id is"+pkid);
                                            title = jsonArray.getJSONObject(i).getString("title");
                                            status = jsonArray.getJSONObject(i).getString("status");
                                            amount = jsonArray.getJSONObject(i).getString("amount");

                                            // The arguments are passed in the order id, date,
                                            // title, amount, status.
                                            final Details_Expense item = new Details_Expense( pkid, dat, title, amount, status);
                                            expListItems.add(item);

                                            // Each new row is announced by its own index, which is
                                            // the list's last position right after the add.
                                            mAdapter.notifyItemInserted(expListItems.size() - 1);
                                        }

                                        // setLoaded is called after the list changes on both 200
                                        // paths and in clearLoadingRow.
                                        mAdapter.setLoaded();
                                    }
                                    else {
                                        LogUtils.d("NO LEAVE");
                                    }



                                }

                                break;
                            // No data: the list is hidden and the no-data view shows the
                            // rejected-expense message; expListItems itself is not changed.
                            case "216":
                                pDialog.dismiss();
                                dv.setAppValidity("valid");
                                relativelayoutexpense.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                                relative_no_data.setVisibility(View.VISIBLE);
                                nodatatxt.setText(R.string.no_exp_rejected);
                                break;
                            // Removes any placeholder, which also rolls back pageNumber, then
                            // turns the progress dialog into an error dialog in place.
                            case "210": {
                                clearLoadingRow();
                                pDialog.setTitleText("Oops..")
                                        .setContentText("Validation Error,Something went wrong!")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            }
                            break;
                            // Stores "invalid" so the check at the next setup blocks loading.
                            // Confirming stops the tracker if punched in and opens Login.
                            case "203": {

                                System.out.println("Error occured");
                                dv.setAppValidity("invalid");
                                pDialog.setTitleText("Alert!")
                                        .setContentText("Your organization is not active,please contact with your administrator!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                                if(dv.getstatus_dashboard().equals("Punched In"))
                                                {
                                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                                }

                                                Intent intent = new Intent(getActivity(), Login.class);
                                                startActivity(intent);
                                                getActivity().finish();

                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                            }
                            break;
                            // Stores "removed", which the device-status check at the next setup
                            // reads; confirming leads to Login the same way as code 203.
                            case "206": {

                                System.out.println("Error occured");
                                dv.setDevicestatus("removed");
                                pDialog.setTitleText("Alert!")
                                        .setContentText("Your device removed,please contact with your administrator!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                                if(dv.getstatus_dashboard().equals("Punched In"))
                                                {
                                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                                }

                                                Intent intent = new Intent(getActivity(), Login.class);
                                                startActivity(intent);
                                                getActivity().finish();

                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            }
                            break;
                            // Any other code is treated like 210, and the user also sees a toast.
                            default: {
                                clearLoadingRow();
                                dv.setAppValidity("valid");
                                pDialog.setTitleText("Oops..")
                                        .setContentText("Validation Error,Something went wrong!")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                Toast.makeText(getActivity(), "An error occured!!!", Toast.LENGTH_SHORT).show();

                            }
                            break;
                        }


                    }
                    catch (Exception e)/* catch exception */ {
                        clearLoadingRow();
                        e.printStackTrace();
                        pDialog.dismiss();
                        dv.setAppValidity("valid");
                        Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
                        System.out.println("Exp occurred");
                    }



                } else/* If response is null */ {
                    dv.setAppValidity("valid");
                    relativelayoutexpense.setVisibility(View.VISIBLE);
                    pDialog.setTitleText("Alert!")
                            .setContentText("Connection Failure")
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }

            } catch (JSONException e) {
                clearLoadingRow();
                e.printStackTrace();
                pDialog.dismiss();
                dv.setAppValidity("valid");
                Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
        else/*No internet connection*/ {
            LogUtils.d("No Internet Connection!");
            pDialog.dismiss();
        }
    }

    /**
     * Acts only when the last row is the null placeholder. Example: [a, b, null] after a failed
     * page 2 becomes [a, b] and pageNumber drops from 2 to 1, so the next load-more asks for page
     * 2 again. setLoaded is called in either case.
     */
    private void clearLoadingRow() {
        if (!expListItems.isEmpty() && expListItems.get(expListItems.size() - 1) == null) {
            expListItems.remove(expListItems.size() - 1);
            mAdapter.notifyItemRemoved(expListItems.size());
            pageNumber--;
        }
        mAdapter.setLoaded();
    }
    /**
     * An inner, non-static class, so it reads the fragment's dv, writes the fragment's orgid,
     * hash, uniqueid and timestamp fields, and calls parsejosnData.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {

        public OnTaskCompleted listener = null;
        Context context;
        /**
         * A per-task copy that hides the static field, so the page sent does not change if the
         * static value moves while the request runs.
         */
        int pageNumber;

        public BackGroundAsyncTask(Context context, int pageNumber) {
            this.context = context;
            this.pageNumber = pageNumber;
        }



        @Override
        protected String doInBackground(Object... params) {


            // This locks only this task instance, and each request creates a new task, so separate
            // requests are not serialized against each other.
            synchronized (this) {

                // The credentials are read from stored values on each request, so changes made by
                // other screens are used.
                orgid = dv.getorg_id();
                hash = dv.gethash();
                uniqueid = dv.getunique_id();
                timestamp = new DateUtils().getTimeStapp();

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("org_code", orgid));
                nameValuePairs.add(new BasicNameValuePair("hashvalue", hash));
                nameValuePairs.add(new BasicNameValuePair("device_unique_id", uniqueid));
                nameValuePairs.add(new BasicNameValuePair("timestamp", timestamp));
                // The page comes from the task's copy; pageSize comes from the stored display
                // size.
                nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                nameValuePairs.add(new BasicNameValuePair("pageSize", dv.getdisplay_size()));
                nameValuePairs.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));
                // This type value asks the expense_list endpoint for rejected entries only.
                nameValuePairs.add(new BasicNameValuePair("type", "Rejected"));
                String api = new ApiUrl().base_url + new ApiUrl().expense_list;
                // The reply string is returned as it is; the parser handles a null or malformed
                // reply.
                String result = ServiceHandler.makeServiceCall(api, 2, nameValuePairs);
                Log.i("Url: ", "> " + api);
                System.out.println("Arraylist is::"+nameValuePairs);
                Log.i("Response: ", "> " + result);


                return result;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            // parsing data
            parsejosnData(result);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog from staying attached to a window that is being
        // destroyed; pDialog is null if setup never ran.
        if (pDialog != null) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }
}
