package dalnevio.com.salesfokuz.manager;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import cn.pedant.SweetAlert.SweetAlertDialog;
import dalnevio.com.salesfokuz.utils.LogUtils;

/**
 * The phone's position from its LocationManager: on construction it asks the GPS and network
 * providers for updates and takes their last known fix (GPS preferred). Latitude and longitude
 * read 0 until a fix is known.
 */
public class LocationTracker implements LocationListener {

    // Updates at most every 10 m or once a minute.
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;

    private final Context mContext;

    protected LocationManager locationManager;

    boolean canGetLocation = false;

    Location location;
    double latitude;
    double longitude;

    public LocationTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    /**
     * canGetLocation is false when neither provider is enabled; the returned fix may be null.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled) {
                canGetLocation = false;
            } else {
                canGetLocation = true;
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
                    Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (network != null) {
                        location = network;
                    }
                }
                if (isGPSEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
                    Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (gps != null) {
                        location = gps;
                    }
                }
            }
        } catch (SecurityException e) {
            // Location permission not granted.
            LogUtils.e(e);
            canGetLocation = false;
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        return location;
    }

    /**
     * Asks the providers again, for callers that found no fix yet.
     */
    public void getloc() {
        getLocation();
    }

    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(LocationTracker.this);
        }
    }

    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Offers the location settings when both providers are off. The context must be an Activity.
     */
    public void showSettingsAlert() {
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Location is off")
                .setContentText("Location is not enabled. Do you want to go to the settings menu?")
                .setConfirmText("Settings")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setCancelText("Cancel")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }
}
