/*
 * Stand-in for Google Play services' BitmapDescriptor: a marker icon, here just the drawable id.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
