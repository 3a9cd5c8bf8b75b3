/*
 * Stand-in for Google Play services' GeoDataApi: without Google's places server there are no
 * autocomplete predictions and no place details, so both lookups answer empty.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Collections;

public class GeoDataApi {

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
        return new PendingResult<>(new AutocompletePredictionBuffer(
                new Status(Status.SUCCESS, null), Collections.<AutocompletePrediction>emptyList()));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        return new PendingResult<>(new PlaceBuffer(
                new Status(Status.ERROR, "NOT_FOUND"), Collections.<Place>emptyList()));
    }
}
