/*
 * Shows a paged list of approved leave requests in a RecyclerView and loads the first page the
 * first time the fragment becomes visible to the user. Before loading, it checks the stored
 * app-validity and device-status flags; if either blocks the user, it shows an alert that stops
 * TrackerService when the user is punched in and returns to Login. Each page is fetched by
 * BackGroundAsyncTask, which posts session values, the page number and the page size to the
 * leave-list endpoint and hands the JSON to parsejosnData on the UI thread. parsejosnData appends
 * rows, records the page count and writes validity flags back to Datavalues according to the
 * response code, and later visits read those flags. Paging depends on the static pageNumber and on
 * a null placeholder row that onLoadMore appends and that parsing or clearLoadingRow later
 * removes.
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
import dalnevio.com.salesfokuz.adapter.LeaveListAdapter;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.interfaces.OnTaskCompleted;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Details_Leave;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

public class Leave_approved extends Fragment {
    /**
     * One dialog instance is the loading spinner and, on failure responses, is turned into the
     * error alert in place through changeAlertType. It is created on the first visible load, so it
     * is null before then, which is why onDestroy checks it.
     */
    SweetAlertDialog pDialog;
    /**
     * Datavalues supplies the stored session values (org id, hash, unique id, page size, validity,
     * device and punch status) and the network check used throughout.
     */
    Datavalues dv;
    /**
     * These are scratch fields: the task writes the request values here and the parse loop
     * overwrites the row values for each leave entry.
     */
    String dat, orgid, hash, uniqueid, timestamp, pk_id, reason, status;
    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    /**
     * Guards setUserVisibleHint so the adapter, the load-more listener and the first request are
     * set up once per fragment instance.
     */
    boolean _areItemsLoaded = false;
    RelativeLayout relative_no_data, relativelayoutleave;
    /**
     * This is the backing list shared with LeaveListAdapter. A trailing null entry is the loading
     * placeholder row, so the code that drops the last item relies on it being that placeholder.
     */
    private List<Details_Leave> leaveListItems;
    LeaveListAdapter mAdapter;
    /**
     * Taken from last_page on the first non-empty success response. Until then it keeps Java's
     * default of 0, so a load-more at that point goes straight to the branch that removes the
     * placeholder.
     */
    int totalPages;
    /**
     * Static, so every instance of this fragment shares one counter. It is reset to 1 on each
     * first visible load, moved up by onLoadMore and moved back down by clearLoadingRow.
     */
    public static int pageNumber;
    MyTextView nodatatxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.leave_pending, container, false);
        relativelayoutleave = (RelativeLayout) rootView.findViewById(R.id.relativelayoutleave);
        // Hidden until a response arrives; the success, 216 and empty-response paths make it
        // visible again.
        relativelayoutleave.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_leave);
        relative_no_data = (RelativeLayout) rootView.findViewById(R.id.pending_no_data_leave);
        nodatatxt = (MyTextView) rootView.findViewById(R.id.no_data_txt_leave);
        dv = new Datavalues(getActivity());
        // setUserVisibleHint can run before the view exists, and then it does nothing because
        // mRecyclerView is null; calling it again here starts the first load once the views are
        // bound.
        if (getUserVisibleHint())
            setUserVisibleHint(true);


        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the fragment is shown, has not loaded yet and has its views, so repeated
        // visibility changes do not create new adapters or requests.
        if (isVisibleToUser && !_areItemsLoaded && mRecyclerView != null) {

            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
            // The list restarts from the first page, and a fresh empty list is handed to a new
            // adapter, so no rows from an earlier instance carry over.
            pageNumber = 1;
            leaveListItems = new ArrayList<>();
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new LeaveListAdapter(leaveListItems, mRecyclerView, getActivity());
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
            // These flags are written by parsejosnData on response codes 203 and 206, so a block
            // reported by an earlier response is shown here before any request is sent.
            if (dv.gettAppValidity().equals("invalid")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Alert!")
                        .setContentText("Your App validity has been expired,please contact with your administrator!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                if (dv.getstatus_dashboard().equals("Punched In")) {
                                    getActivity().stopService(
                                            new Intent(getActivity(), TrackerService.class));

                                }

                                sDialog.dismiss();
                                Intent int_main = new Intent(getActivity(), Login.class);
                                startActivity(int_main);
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
                                    getActivity().stopService(
                                            new Intent(getActivity(), TrackerService.class));

                                }

                                sDialog.dismiss();
                                Intent int_main = new Intent(getActivity(), Login.class);
                                startActivity(int_main);
                                getActivity().finish();
                            }
                        })
                        .show();
            } else {
                // Only this branch sends a request; the spinner is made non-cancelable so it stays
                // up until parsejosnData dismisses it or turns it into an error alert.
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
                    // Returning here skips both the load-more listener and the _areItemsLoaded
                    // flag, so the next time the fragment becomes visible the whole setup and
                    // request run again.
                    return;
                }
            }
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Appends the null placeholder row before asking for the next page; the parse
                    // removes it when that page arrives.
                    leaveListItems.add(null);
                    mAdapter.notifyDataSetChanged();
                    pageNumber++;
                    LogUtils.d("pagenumber", String.valueOf(pageNumber));
                    // Example: with totalPages 3 and pageNumber 3, the next scroll makes
                    // pageNumber 4, which is above 3, so no request is sent and the placeholder is
                    // removed at once.
                    if (pageNumber <= totalPages) {
                        LogUtils.d("pagenumber", String.valueOf(pageNumber));
                        System.out.println("Inside ifffff");
                        getWebServiceData();
                    } else {
                        //Remove loading item
                        leaveListItems.remove(leaveListItems.size() - 1);
                        // After the remove, the list size equals the index the placeholder held;
                        // for example, 11 entries with the placeholder at 10 leave a size of 10.
                        mAdapter.notifyItemRemoved(leaveListItems.size());
                    }
                }
            });
            // Set only after everything above has run, including the invalid and removed branches
            // that show alerts instead of loading. Those states therefore never retry on a later
            // visit.
            _areItemsLoaded = true;
        }
    }

    public void getWebServiceData() {
        // The task captures the current static pageNumber when it is built, so later changes to
        // the counter do not alter the page this request asks for.
        new BackGroundAsyncTask(getActivity(), pageNumber).execute();
    }

    /**
     * Runs the network call off the UI thread and returns the raw response string, which may be
     * null, to parsejosnData.
     */
    public class BackGroundAsyncTask extends AsyncTask<Object, Void, String> {
        public OnTaskCompleted listener = null;
        Context context;
        /**
         * This field shadows the fragment's static pageNumber. It is the value sent to the server,
         * while parsejosnData reads the static one.
         */
        int pageNumber;

        public BackGroundAsyncTask(Context context, int pageNumber) {
            this.context = context;
            this.pageNumber = pageNumber;
        }

        @Override
        protected String doInBackground(Object... params) {


            synchronized (this) {

                orgid = dv.getorg_id();
                hash = dv.gethash();
                uniqueid = dv.getunique_id();
                timestamp = new DateUtils().getTimeStapp();


                // The request carries the session credentials, a timestamp, paging values and a
                // fixed type of Approved, which selects approved leaves from the shared leave-list
                // endpoint.
                List<NameValuePair> data = new ArrayList<NameValuePair>();
                data.add(new BasicNameValuePair("org_code", orgid));
                data.add(new BasicNameValuePair("hashvalue", hash));
                data.add(new BasicNameValuePair("device_unique_id", uniqueid));
                data.add(new BasicNameValuePair("timestamp", timestamp));
                data.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
                // The page size comes from stored settings, so the number of rows per page, and so
                // last_page, depend on that value.
                data.add(new BasicNameValuePair("pageSize", dv.getdisplay_size()));
                data.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));
                data.add(new BasicNameValuePair("type", "Approved"));

                ApiUrl obj = new ApiUrl();

                String url = obj.base_url + obj.leave_list;

                // Making a request to url and getting response
                String jsonStr = ServiceHandler.makeServiceCall(url, 2, data);

                Log.i("Url: ", "> " + url);
                Log.i("Response: ", "> " + jsonStr);

                return jsonStr;

            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, which lets parsejosnData update the adapter,
            // views and dialog directly.
            parsejosnData(result);

        }
    }

    /**
     * Turns one server response into list rows or an alert, and keeps the placeholder row, page
     * counter and stored validity flags consistent with the outcome.
     */
    public void parsejosnData(String result) {
        // Network availability is checked again at response time; without a connection the
        // response is not parsed and only the spinner is dismissed.
        if (dv.isNetworkAvailable(getActivity())) {
            try {
                // A null response becomes an empty string, which the JSONObject constructor
                // rejects with JSONException, so a failed call ends in the outer catch.
                JSONObject json = new JSONObject(result == null ? "" : result);
                // A parsed object that prints as empty or as null is treated as a connection
                // failure, and the spinner becomes an error alert.
                if (json.toString().equals("null") || json.toString().equals("")) {
                    dv.setAppValidity("valid");
                    relativelayoutleave.setVisibility(View.VISIBLE);
                    pDialog.setTitleText("Alert!")
                            .setContentText("Connection Failure")
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                } else {
                    /* This is for validation purpose */
                    try {

                        Log.e("inside response try", "rchd response try");
                        // getString throws when response_code is missing, and the inner catch
                        // handles that by clearing the loading row and showing a toast.
                        String respcode = json.getString("response_code");
                        Log.e("response_code", "response_code" + respcode);


                        switch (respcode) {


                            case "200":

                                pDialog.dismiss();
                                dv.setAppValidity("valid");
                                relativelayoutleave.setVisibility(View.VISIBLE);

                                // The result object holds the data array for this page and, when
                                // that array is non-empty, the last_page total.
                                JSONObject ob2 = new JSONObject(result).getJSONObject("result");

                                // An empty data array leaves totalPages unchanged. It removes the
                                // loading placeholder if one was added and calls setLoaded.
                                if (ob2.getJSONArray("data").length() == 0) {
                                    // nothing to add
                                    if (pageNumber > 1) {
                                        leaveListItems.remove(leaveListItems.size() - 1);
                                        mAdapter.notifyItemRemoved(leaveListItems.size());
                                    }
                                    mAdapter.setLoaded();
                                } else {
                                    // totalPages is refreshed from last_page on every non-empty
                                    // page, so onLoadMore compares against the latest total the
                                    // server sent.
                                    totalPages = ob2.getInt("last_page");
                                    JSONArray array = ob2.getJSONArray("data");

                                    if (array != null) {
                                        // Page 1 never has a placeholder, because the first load
                                        // shows the dialog instead; only later pages remove the
                                        // trailing null.
                                        if (pageNumber > 1) {
                                            //remove loading view
                                            leaveListItems.remove(leaveListItems.size() - 1);

                                            mAdapter.notifyItemRemoved(leaveListItems.size());
                                        }
                                        // Each leave becomes one row appended at the end, and
                                        // every insert is announced by itself with
                                        // notifyItemInserted at the new last index.
                                        for (int i = 0; i < array.length(); i++) {

                                            pk_id = array.getJSONObject(i).getString("_id");
                                            reason = array.getJSONObject(i).getString("reason");
                                            dat = array.getJSONObject(i).getString("from_date");
                                            String date = new DateUtils().getDate(dat);
                                            System.out.println("date is" + date);
                                            System.out.println("id is" + pk_id);
                                            String dat1 = array.getJSONObject(i).getString("to_date");
                                            String date1 = new DateUtils().getDate(dat1);
                                            System.out.println("date to" + date1);
                                            status = array.getJSONObject(i).getString("status");
                                            // The row gets the raw from_date and to_date strings,
                                            // while the formatted date and date1 values are only
                                            // printed.
                                            Details_Leave dtls_Leave = new Details_Leave(pk_id, dat, dat1, reason, status);
                                            leaveListItems.add(dtls_Leave);


                                            // refresh your list.

                                            mAdapter.notifyItemInserted(leaveListItems.size() - 1);

                                        }
                                        // setLoaded is called after the rows are added, so the
                                        // adapter can raise the next load-more.
                                        mAdapter.setLoaded();

                                    } else {
                                        LogUtils.d("NO LEAVE");
                                    }


                                }

                                break;


                            // Code 216 swaps the list for the no-data panel and its approved-leave
                            // message, and it leaves the list and page counter untouched.
                            case "216":
                                pDialog.dismiss();
                                dv.setAppValidity("valid");
                                mRecyclerView.setVisibility(View.GONE);
                                relativelayoutleave.setVisibility(View.VISIBLE);
                                relative_no_data.setVisibility(View.VISIBLE);
                                nodatatxt.setText(R.string.no_leave_apprvd);

                                break;

                            // Code 203 stores invalid, so later loads show the expired-validity
                            // alert at once. Confirming stops the tracker when punched in and
                            // returns to Login.
                            case "203":
                                System.out.println("Error occured");
                                dv.setAppValidity("invalid");
                                pDialog.setTitleText("Alert!")
                                        .setContentText("Your organization is not active,please contact with your administrator!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {

                                                if (dv.getstatus_dashboard().equals("Punched In")) {
                                                    getActivity().stopService(
                                                            new Intent(getActivity(), TrackerService.class));

                                                }

                                                Intent int_main = new Intent(getActivity(), Login.class);
                                                startActivity(int_main);
                                                getActivity().finish();


                                            }
                                        })

                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;
                            // Code 206 stores removed, which the device-status check in
                            // setUserVisibleHint reads before any later request; confirming leads
                            // to Login in the same way as 203.
                            case "206":
                                System.out.println("Error occured");
                                dv.setDevicestatus("removed");
                                pDialog.setTitleText("Alert!")
                                        .setContentText("Your device removed,please contact with your administrator!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {

                                                if (dv.getstatus_dashboard().equals("Punched In")) {
                                                    getActivity().stopService(
                                                            new Intent(getActivity(), TrackerService.class));

                                                }

                                                Intent int_main = new Intent(getActivity(), Login.class);
                                                startActivity(int_main);
                                                getActivity().finish();
                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;
                            case "210":
                                // The failed page's placeholder is dropped and the counter moves
                                // back, so a later scroll asks for the same page again.
                                clearLoadingRow();
                                pDialog.setTitleText("Oops..")
                                        .setContentText("Validation Error,Something went wrong!")
                                        .changeAlertType((SweetAlertDialog.ERROR_TYPE));

                                break;

                            // Any other code resets validity to valid, drops the loading row,
                            // shows the error alert and also raises a toast.
                            default:
                                clearLoadingRow();
                                dv.setAppValidity("valid");
                                pDialog.setTitleText("Oops..")
                                        .setContentText("Validation Error,Something went wrong!")
                                        .changeAlertType((SweetAlertDialog.ERROR_TYPE));


                                Toast.makeText(getActivity(), "An error occured!!!", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (Exception e) {
                        // This catches any exception while handling a response, such as a missing
                        // key or a failed date parse, and leaves the rows already added in place.
                        clearLoadingRow();


                        e.printStackTrace();
                        pDialog.dismiss();
                        dv.setAppValidity("valid");
                        Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
                        System.out.println("Exp occurred");
                    }
                }
            } catch (JSONException e) {
                // This catches the parse failure of the whole response, including a null or
                // non-JSON body, and does the same cleanup as the inner handler.
                clearLoadingRow();
                pDialog.dismiss();
                dv.setAppValidity("valid");
                Toast.makeText(getActivity(), "An error Occurred", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }


        } else {
            LogUtils.d("No Internet Connection!");
            // The placeholder row and page counter are left as they are here, so an added loading
            // row stays in the list.
            pDialog.dismiss();
        }
    }

    /**
     * Undoes a pending load-more after a failed response by removing the trailing null and moving
     * pageNumber back, then re-enables loading.
     */
    private void clearLoadingRow() {
        // The null check keeps real rows from being removed when the failure came from the first
        // page, which has no placeholder.
        if (!leaveListItems.isEmpty() && leaveListItems.get(leaveListItems.size() - 1) == null) {
            leaveListItems.remove(leaveListItems.size() - 1);
            mAdapter.notifyItemRemoved(leaveListItems.size());
            // Example: when the request for page 3 fails, pageNumber drops back to 2, so the next
            // onLoadMore moves it to 3 and retries that page.
            pageNumber--;
        }
        // setLoaded runs even when no placeholder was removed, so the adapter can accept the next
        // load-more after any failure.
        mAdapter.setLoaded();
    }

    @Override
    public void onDestroy() {
        // The dialog belongs to the activity window, so it is dismissed before the fragment goes
        // away so that it is not left showing.
        if (pDialog != null)
            pDialog.dismiss();
        super.onDestroy();
    }


}
