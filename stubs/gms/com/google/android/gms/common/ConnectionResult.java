/*
 * Stand-in for Google Play services' ConnectionResult: the real one reports why the Play services
 * app refused a connection; here the client always connects, so this only carries an error code.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
