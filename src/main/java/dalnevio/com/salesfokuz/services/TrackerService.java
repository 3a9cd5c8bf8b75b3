package dalnevio.com.salesfokuz.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.manager.LocationTracker;
import dalnevio.com.salesfokuz.pojo.Location;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

/**
 * Location tracking while the user is punched in. The punch-in alarm (request code 14562, every
 * 15 minutes) starts this service; each start reads one position and posts it to UserTracking,
 * or, with no network or a failed post, keeps it in the locationtracker table for OfflineDB and
 * DashBoard to upload later. Punch-out cancels the alarm and stops the service.
 */
public class TrackerService extends Service {

    DatabaseHandler db;
    Datavalues dv;
    LocationTracker gps;

    public TrackerService() {
        super();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        if (gps == null) {
            gps = new LocationTracker(getApplicationContext());
        }
        if (gps.canGetLocation()) {
            String lat = Double.toString(gps.getLatitude());
            String lon = Double.toString(gps.getLongitude());
            String mock_location = "0";
            if (gps.getLocation() != null && gps.getLocation().isFromMockProvider()) {
                mock_location = "1";
            }
            Location loc = new Location(lon, lat, battery(), new DateUtils().CurrentDateTime(), mock_location);
            if (dv.isNetworkAvailable(getApplicationContext())) {
                send(loc);
            } else {
                LogUtils.d("Tracker", "Offline, location stored");
                db.addLocation(loc);
            }
        } else {
            LogUtils.d("Tracker", "Location not available");
        }
        // Stays running until punch-out stops it, so the screens' running-service check does not
        // schedule the alarm again.
        return START_STICKY;
    }

    /**
     * Battery level in percent, read from the sticky battery broadcast.
     */
    public int battery() {
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) {
            return 0;
        }
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (scale <= 0) {
            return level;
        }
        return level * 100 / scale;
    }

    /**
     * Posts one position to UserTracking; a post that fails on the network is stored like an
     * offline position.
     */
    public void send(final Location loc) {
        JSONObject object = new JSONObject();
        try {
            object.put("org_code", dv.getorg_id());
            object.put("hashvalue", dv.gethash());
            object.put("device_unique_id", dv.getunique_id());
            object.put("timestamp", new DateUtils().getTimeStapp());
            object.put("longitude", loc.getLon());
            object.put("latitude", loc.getLat());
            object.put("battery", String.valueOf(loc.getBat()));
            object.put("datetime", loc.getDat());
            object.put("mock_location_flag", loc.getMock_location());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("JSON: ", String.valueOf(object));

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                new ApiUrl().base_url + new ApiUrl().tracker, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = response.getString("response_code");
                            switch (status) {
                                case "200":
                                    LogUtils.d("Tracker", "Location sent");
                                    break;
                                case "203":
                                    dv.setAppValidity("invalid");
                                    break;
                                case "206":
                                    dv.setDevicestatus("removed");
                                    break;
                                default:
                                    LogUtils.d("Tracker", "Location not sent " + status);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("error", "Error: " + error.getMessage());
                Log.e("inside error response", "rchd error response");
                db.addLocation(loc);
            }
        });
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onDestroy() {
        LogUtils.d("Tracker destroyed");
        if (gps != null) {
            gps.stopUsingGPS();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
