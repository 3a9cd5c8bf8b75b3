/*
 * Shows a paged list of pending expenses in a RecyclerView and loads more pages as the user
 * scrolls. onCreateView first checks the validity and device flags stored in Datavalues. If they
 * allow it and a network is up, it shows a progress dialog and starts BackGroundAsyncTask, which
 * POSTs credentials and the page number to the expense-list endpoint. parsejosnData then updates
 * the list, the progress dialog and the stored flags according to the response_code. Later pages
 * come from the adapter's load-more callback, and pageNumber, totalPages and a trailing null
 * "loading" row together keep track of where paging stands.
 */
package dalnevio.com.salesfokuz.fragments;

import android.app.Activity;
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
import dalnevio.com.salesfokuz.adapter.ExpenseListPending;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.interfaces.OnTaskCompleted;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Details_Expense;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

/**
 * Fragment whose host activity must implement OnDataPass_explist, because onAttach casts the
 * activity to it and passData reports load status through it.
 */
public class Expense_pending extends Fragment{
    /**
     * Scratch fields: uniqueid is filled in doInBackground for the request, and status is
     * overwritten for each expense row parsed.
     */
    String uniqueid,status;
    boolean _areItemsLoaded = false;
    LinearLayoutManager mLayoutManager;
    String hash,pkid;
    ExpenseListPending mAdapter;
    RecyclerView mRecyclerView;
    RelativeLayout relativelayoutexpense,relative_nodata;
    /**
     * Backing list shared with the adapter; a null entry at the end stands for the loading row
     * shown while the next page is fetched.
     */
    private List<Details_Expense> expListItems;
    Datavalues dv;
    /**
     * orgid and timestamp are written on the background thread for each request; dat, title and
     * amount hold values from the row currently being parsed.
     */
    String orgid, timestamp,dat,title,amount;
    /**
     * One progress dialog reused for every request; error responses turn it into an error dialog
     * with changeAlertType instead of dismissing it.
     */
    SweetAlertDialog pDialog;
    /**
     * Last page number reported by the server in result.last_page; it stays 0 until a 200 response
     * with data arrives.
     */
    int totalPages;
    /**
     * Static, so its value is shared by every instance of this fragment; it is reset to 1 in
     * onCreateView.
     */
    public static int pageNumber;
    OnDataPass_explist dataPasser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The whole content container starts hidden and is only made visible once a response (or a
        // connection failure) has been handled.
        View rootView = inflater.inflate(R.layout.expense_pending, container, false);
        relativelayoutexpense=(RelativeLayout)rootView.findViewById(R.id.relativelayoutexp);
        relativelayoutexpense.setVisibility(View.GONE);
        mRecyclerView=(RecyclerView)rootView.findViewById(R.id.my_recycler_view_exp);
        relative_nodata=(RelativeLayout)rootView.findViewById(R.id.pending_no_data);
        dv = new Datavalues(getActivity());
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        // Starts paging from the first page every time the view is created, with an empty list.
        pageNumber = 1;
        expListItems = new ArrayList<>();
        // Reports "fail" to the host until a non-empty JSON response arrives; passData switches it
        // to "pass".
        passData("fail");
        mRecyclerView.setHasFixedSize(true);
        // Using a linear layout manager for my recycler view
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ExpenseListPending(expListItems, mRecyclerView, getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // Scroll to the last item
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        // Flags stored by earlier responses (203 sets validity to invalid, 206 marks the device
        // removed) block loading and force the user back to Login.
        if (dv.gettAppValidity().equals("invalid")) {
            final SweetAlertDialog pd = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
            pd.setTitleText("Alert!");
            pd.setContentText("Your App validity has been expired,please contact with your administrator!");
            pd.setConfirmText("OK");
            pd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // Stops the location tracking service only when the stored dashboard status
                    // says the user is punched in.
                    if(dv.getstatus_dashboard().equals("Punched In")) {
                        getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                    }
                    sDialog.dismiss();
                    Intent intent = new Intent(getActivity(), Login.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
            pd.show();

        } else if (dv.getDevicestatus().equals("removed")) {
            final SweetAlertDialog pd = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
            pd.setTitleText("Alert!");
            pd.setContentText("Your device removed,please contact with your administrator!");
            pd.setConfirmText("OK");
            pd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    if(dv.getstatus_dashboard().equals("Punched In")) {
                        getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                    }
                    sDialog.dismiss();
                    Intent intent = new Intent(getActivity(), Login.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
            pd.show();
        }else if (dv.isNetworkAvailable(getActivity())) {
            pDialog.setTitleText("Loading...");
            pDialog.show();
            pDialog.setCancelable(false);
            getWebServiceData();
        }else {
            final SweetAlertDialog pd = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
            pd.setTitleText("No Internet Connection");
            pd.setConfirmText("OK");
            pd.show();
        }
        // Called by the adapter when the user scrolls near the end. It appends the null loading
        // row first, then advances the page.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                expListItems.add(null);
                mAdapter.notifyDataSetChanged();
                pageNumber++;
                LogUtils.d("pagenumber", String.valueOf(pageNumber));
                // Example: with totalPages = 3 and pageNumber now 4, no request is made and the
                // loading row just added is removed again.
                if (pageNumber<=totalPages) {
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));
                    System.out.println("Inside ifffff");
                    getWebServiceData();
                } else {
                    expListItems.remove(expListItems.size() - 1);
                    mAdapter.notifyItemRemoved(expListItems.size());
                }
            }
        });
        return rootView;
    }
    /**
     * Each call starts a new task that captures the current pageNumber, so the page is fixed when
     * the call is made.
     */
    public void getWebServiceData() {
        BackGroundAsyncTask asyncTask = new BackGroundAsyncTask(getActivity(), pageNumber);
        asyncTask.execute();
    }

    /**
     * Runs the network request off the UI thread and hands the raw response string to
     * parsejosnData on the UI thread.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        Context context;
        public OnTaskCompleted listener = null;
        /**
         * Copy of the page number taken at construction; it shadows the outer static field, so the
         * request keeps this page even if the field changes later.
         */
        int pageNumber;
        public BackGroundAsyncTask(Context context, int pageNumber) {
            this.context = context;
            this.pageNumber = pageNumber;
        }

        @Override
        protected String doInBackground(Object... params) {
            synchronized (this) {
                String response = "";
                // Credentials and timestamp are read from Datavalues on each request and stored in
                // the outer fragment's fields.
                orgid = dv.getorg_id();
                hash = dv.gethash();
                uniqueid = dv.getunique_id();
                timestamp = new DateUtils().getTimeStapp();
                List<NameValuePair> nameValuePairs_znstp = new ArrayList<NameValuePair>();
                nameValuePairs_znstp.add(new BasicNameValuePair("org_code", orgid));
                nameValuePairs_znstp.add(new BasicNameValuePair("hashvalue", hash));
                nameValuePairs_znstp.add(new BasicNameValuePair("device_unique_id", uniqueid));
                nameValuePairs_znstp.add(new BasicNameValuePair("timestamp", timestamp));
                nameValuePairs_znstp.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                // The page size comes from the stored display_size setting, so items per page
                // follow that value.
                nameValuePairs_znstp.add(new BasicNameValuePair("pageSize", dv.getdisplay_size()));
                nameValuePairs_znstp.add(new BasicNameValuePair("datetime",new DateUtils().CurrentDateTime()));
                nameValuePairs_znstp.add(new BasicNameValuePair("type","Pending"));
                String url = new ApiUrl().base_url + new ApiUrl().expense_list;
                // 2 selects a POST request
                response = ServiceHandler.makeServiceCall(url, 2, nameValuePairs_znstp);
                Log.i("Url: ", "> " + url);
                Log.i("Response: ", "> " + response);
                return response;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsejosnData(result);
        }
    }

    /**
     * Must run on the UI thread because it changes views and the adapter. The response_code string
     * selects the branch: 200 data, 216 no data, 203 inactive organization, 206 device removed,
     * 210 validation error, anything else a generic error.
     */
    public void parsejosnData(String result) {
        if (dv.isNetworkAvailable(getActivity())) {
            try {
                // Null becomes an empty string, and org.json throws JSONException for empty or
                // non-JSON text, so such responses end up in the outer catch.
                JSONObject jsonObject = new JSONObject(result == null ? "" : result);
                if (jsonObject.toString().equals("null") || jsonObject.toString().equals("")) {
                    dv.setAppValidity("valid");
                    relativelayoutexpense.setVisibility(View.VISIBLE);
                    pDialog.setTitleText("Alert!");
                    pDialog.setContentText("Connection Failure");
                    pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                } else {
                    try {
                        // Any response that parses as JSON counts as "pass" to the host, even an
                        // error code.
                        passData("pass");
                        Log.e("inside response try", result);
                        JSONObject json_main = new JSONObject(result);
                        // getString throws JSONException if response_code is missing; the inner
                        // catch handles that and the other parse errors below.
                        String response_code = json_main.getString("response_code");
                        Log.e("response_code", "response_code" + response_code);
                        switch (response_code) {
                            case "200":
                                pDialog.dismiss();
                                dv.setAppValidity("valid");
                                relativelayoutexpense.setVisibility(View.VISIBLE);
                                JSONObject jsonexpennse = new JSONObject(result).getJSONObject("result");
                                int total = jsonexpennse.getJSONArray("data").length();
                                // A 200 response with an empty data array leaves totalPages
                                // unchanged and only removes the loading row. It also does not
                                // show the no-data view, which only appears on 216.
                                if (total != 0) {
                                    // totalPages is only updated from pages that contain data, and
                                    // onLoadMore compares pageNumber against it.
                                    totalPages = jsonexpennse.getInt("last_page");
                                    JSONArray jsonarry = jsonexpennse.getJSONArray("data");
                                    if (jsonarry != null) {
                                        // On later pages the last entry is the null loading row
                                        // added by onLoadMore. For example, 10 items plus the null
                                        // row: the null at index 10 is removed before the new rows
                                        // are appended.
                                        if (pageNumber > 1) {
                                            expListItems.remove(expListItems.size() - 1);
                                            mAdapter.notifyItemRemoved(expListItems.size());
                                        }
                                        // Each JSON object becomes a Details_Expense appended at
                                        // the end, with one insert notification per row so the
                                        // adapter animates each new item.
                                        for (int no_expense = 0; no_expense < jsonarry.length(); no_expense++) {
                                            dat = jsonarry.getJSONObject(no_expense).getString("date");
                                            String date = new DateUtils().getDate(dat);
                                            System.out.println("date is" + date);
                                            System.out.println("id is" + pkid);
                                            status = jsonarry.getJSONObject(no_expense).getString("status");
                                            pkid = jsonarry.getJSONObject(no_expense).getString("_id");
                                            title = jsonarry.getJSONObject(no_expense).getString("title");
                                            status = jsonarry.getJSONObject(no_expense).getString("status");
                                            amount = jsonarry.getJSONObject(no_expense).getString("amount");
                                            Details_Expense exp = new Details_Expense(pkid, dat, title, amount,status);
                                            expListItems.add(exp);
                                            mAdapter.notifyItemInserted(expListItems.size() - 1);
                                        }
                                        // Tells the adapter the load is finished so that scrolling
                                        // can trigger the next onLoadMore.
                                        mAdapter.setLoaded();
                                    }else {
                                        LogUtils.d("NO LEAVE");
                                    }
                                } else {
                                    if (pageNumber > 1) {
                                        expListItems.remove(expListItems.size() - 1);
                                        mAdapter.notifyItemRemoved(expListItems.size());
                                    }
                                    mAdapter.setLoaded();
                                }
                                break;
                            // The no-data view replaces the RecyclerView for this response,
                            // whatever page was requested.
                            case "216":
                                pDialog.dismiss();
                                dv.setAppValidity("valid");
                                LogUtils.d("i am here");
                                relativelayoutexpense.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                                relative_nodata.setVisibility(View.VISIBLE);
                                break;
                            // Stores validity as invalid so that the next onCreateView blocks
                            // loading; confirming the dialog stops tracking if punched in and
                            // returns to Login.
                            case "203":
                                System.out.println("Error occured");
                                dv.setAppValidity("invalid");
                                pDialog.setTitleText("Alert!")
                                        .setContentText("Your organization is not active,please contact with your administrator!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                if(dv.getstatus_dashboard().equals("Punched In")) {
                                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                                }
                                                Intent intent = new Intent(getActivity(), Login.class);
                                                startActivity(intent);
                                                getActivity().finish();
                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;
                            // Marks the device as removed, which the checks in onCreateView read
                            // the next time the view is created.
                            case "206":
                                System.out.println("Error occured");
                                dv.setDevicestatus("removed");
                                pDialog.setTitleText("Alert!")
                                        .setContentText("Your device removed,please contact with your administrator!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                if(dv.getstatus_dashboard().equals("Punched In")) {
                                                    getActivity().stopService(new Intent(getActivity(), TrackerService.class));
                                                }
                                                Intent intent = new Intent(getActivity(), Login.class);
                                                startActivity(intent);
                                                getActivity().finish();
                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;
                            // Clears the loading row and rolls back the page, then shows the
                            // validation error without changing the stored validity.
                            case "210":
                                clearLoadingRow();
                                pDialog.setTitleText("Oops..")
                                        .setContentText("Validation Error,Something went wrong!")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;
                            // Any other code is handled like 210, but also resets validity to
                            // valid and shows a toast.
                            default:
                                clearLoadingRow();
                                dv.setAppValidity("valid");
                                pDialog.setTitleText("Oops..")
                                        .setContentText("Validation Error,Something went wrong!")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                Toast.makeText(getActivity(), "An error occured!!!", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (Exception e) {
                        // Catches parse errors inside a JSON response, such as missing keys or
                        // wrong types. It restores the list, closes the dialog and still reports
                        // "pass".
                        clearLoadingRow();
                        passData("pass");
                        e.printStackTrace();
                        pDialog.dismiss();
                        dv.setAppValidity("valid");
                        Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
                        System.out.println("Exp occurred");
                    }
                }
            } catch (JSONException e) {
                // Reached for null, empty or non-JSON responses; it undoes the pending load-more
                // row and page increment.
                clearLoadingRow();
                e.printStackTrace();
                pDialog.dismiss();
                dv.setAppValidity("valid");
                Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            // If the network went away while the request ran, the response is ignored and only the
            // progress dialog is closed.
            LogUtils.d("No Internet Connection!");
            pDialog.dismiss();
        }
    }

    /**
     * Undoes a load-more that failed. It removes the trailing null row and decrements pageNumber
     * so the next scroll asks for the same page again; for example, a failed page 3 sets
     * pageNumber back to 2, and the next onLoadMore raises it to 3.
     */
    private void clearLoadingRow() {
        // The null check keeps real items from being removed when a first-page request fails,
        // because no loading row was added then.
        if (!expListItems.isEmpty() && expListItems.get(expListItems.size() - 1) == null) {
            expListItems.remove(expListItems.size() - 1);
            mAdapter.notifyItemRemoved(expListItems.size());
            pageNumber--;
        }
        // Called even when there is no loading row, so the adapter can accept load-more again.
        mAdapter.setLoaded();
    }

    @Override
    public void onDestroy() {
        // Dismisses the shared dialog so it is not left showing once the fragment is destroyed.
        if (pDialog != null) {
            pDialog.dismiss();
        }
        super.onDestroy();

    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // Throws ClassCastException if the host activity does not implement OnDataPass_explist.
        // This runs before onCreateView, which is where passData is first called.
        dataPasser = (OnDataPass_explist) a;
    }

    /**
     * Callback through which the host activity receives "fail" or "pass" strings about the list
     * load.
     */
    public interface OnDataPass_explist {
        public void onDataPass(String data);
    }

    /**
     * Sends the status string straight to the host activity attached in onAttach.
     */
    public void passData(String data) {
        dataPasser.onDataPass(data);
    }
}
