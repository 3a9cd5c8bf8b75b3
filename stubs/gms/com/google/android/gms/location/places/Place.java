/*
 * Stand-in for Google Play services' Place: one place's details (only its coordinates are read).
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    LatLng getLatLng();
}
