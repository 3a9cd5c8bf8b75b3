/*
 * Stand-in for Google Play services' Places entry point: the real Places API asks Google's places
 * server. Here GEO_DATA_API is a plain token and GeoDataApi knows no places.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {
    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");

    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }
}
