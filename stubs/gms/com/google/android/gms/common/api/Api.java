/*
 * Stand-in for Google Play services' Api token (e.g. Places.GEO_DATA_API), passed to
 * GoogleApiClient.Builder.addApi. It only names the API.
 */
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
