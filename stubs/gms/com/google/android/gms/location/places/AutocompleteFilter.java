/*
 * Stand-in for Google Play services' AutocompleteFilter: the app passes null, so it has no members.
 */
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
