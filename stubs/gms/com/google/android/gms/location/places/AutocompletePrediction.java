/*
 * Stand-in for Google Play services' AutocompletePrediction: one suggested place.
 */
package com.google.android.gms.location.places;

public interface AutocompletePrediction {
    String getPlaceId();

    String getDescription();
}
