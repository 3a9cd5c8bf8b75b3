/*
 * A started service that uploads all locally stored rows to the server in one POST. Each start
 * creates Datavalues, LocationTracker and DatabaseHandler, then runs offline_data on a new thread.
 * That task reads every row as a JSON array, wraps it with org code, hash, device id and
 * timestamp, and queues a Volley request through AppController. On a "200" response it passes the
 * sent array to deleteLocations and stops the service; every other outcome only logs.
 */
package dalnevio.com.salesfokuz.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.manager.LocationTracker;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

public class OfflineDB extends Service {

    /**
     * These fields are set in onStartCommand and read later by the offline_data thread and its
     * Volley callbacks. They must be assigned before the thread starts.
     */
    DatabaseHandler db;
    Datavalues dv;
    LocationTracker gps;

    public OfflineDB() {
        super();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command creates fresh helpers and a new upload thread. Two starts in a row
        // send two requests.
        dv = new Datavalues(getApplicationContext());
        gps = new LocationTracker(getApplicationContext());
        gps.getLocation();
        db = new DatabaseHandler(getApplicationContext());
        Thread thread = new Thread(new offline_data());
        thread.start();
        // START_STICKY asks the system to recreate the service after it is killed. The intent
        // argument is never read, so a null redelivered intent does no harm here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtils.d("Offline tracker destroyed");
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs the upload off the main thread. The request itself is only queued here, and Volley
     * calls the listeners later.
     */
    public class offline_data implements Runnable {
        public void run() {

            //background thread
            final JSONArray array = db.convertCursorToJSON();
            final JSONObject arrayvalues = new JSONObject();
            try {
                arrayvalues.put("org_code", dv.getorg_id());
                arrayvalues.put("hashvalue", dv.gethash());
                arrayvalues.put("device_unique_id",dv.getunique_id());
                arrayvalues.put("timestamp", new DateUtils().getTimeStapp());
                arrayvalues.put("data", array);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            LogUtils.d("JSON: ", String.valueOf(arrayvalues));

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    new ApiUrl().base_url + new ApiUrl().usertracking_offline, arrayvalues,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            String status = null;
                            try {
                                // If response_code is missing, getString throws and the catch
                                // below runs, so the rows stay stored.
                                status = response.getString("response_code");
                                // The rows sent are deleted only on "200"; on "201", any other code
                                // or a network error they remain for the next run.
                                if (status.equals("200")) {
                                    LogUtils.d("Database Uploaded","Success");
                                    db.deleteLocations(array);
                                    // The service stops only after a successful upload. On any
                                    // other outcome it keeps running until started or stopped
                                    // again.
                                    stopService(new Intent(OfflineDB.this.getBaseContext(), OfflineDB.class));

                                } else if (status.equals("201")) {
                                    LogUtils.d("Database Uploaded","Error");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                    public void onErrorResponse(VolleyError error) {
                    // Each error branch only logs the error type. Nothing is retried here beyond
                    // the retry policy, and no rows are deleted.
                    if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
                        LogUtils.d("VolleyError", "Timeout or NoConnection");
                    } else if (error instanceof AuthFailureError) {
                        LogUtils.d("VolleyError", "AuthFailureError");
                    } else if (error instanceof ServerError) {
                        LogUtils.d("VolleyError", "ServerError");
                    } else if (error instanceof NetworkError) {
                        LogUtils.d("VolleyError", "NetworkError");
                    } else if (error instanceof ParseError) {
                        LogUtils.d("VolleyError", "ParseError");
                    }

                    VolleyLog.d("error", "Error: " + error.getMessage());
                        Log.e("inside error response", "rchd error response");

                    }
                }
            );
            Log.e("Login request", "jsont " + jsonObjReq);
            Log.e("Login request", "jsont " + arrayvalues);
            // The request has a 5000 ms timeout, one retry and a backoff multiplier of 1.0. The
            // timeout grows by itself on retry, 5000 + 5000 × 1.0 = 10000 ms, so the worst case is
            // about 15 seconds before onErrorResponse.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }


}
