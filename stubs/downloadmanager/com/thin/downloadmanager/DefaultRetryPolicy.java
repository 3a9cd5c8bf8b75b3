/*
 * Stand-in for ThinDownloadManager's DefaultRetryPolicy: a 5 s connect/read timeout and one
 * retry, as the library's defaults.
 */
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
    private final int timeoutMs;
    private final int maxRetries;

    public DefaultRetryPolicy() {
        this(5000, 1);
    }

    public DefaultRetryPolicy(int timeoutMs, int maxRetries) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
    }

    public int getCurrentTimeout() {
        return timeoutMs;
    }

    public int getMaxRetries() {
        return maxRetries;
    }
}
