/*
 * Stand-in for MPAndroidChart 3.0.0-beta1's CombinedData: holds the chart's line data (the only
 * kind the app sets) and the value typeface.
 */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

public class CombinedData {
    private LineData lineData;
    private Typeface valueTypeface;

    public void setData(LineData data) {
        lineData = data;
    }

    public LineData getLineData() {
        return lineData;
    }

    public float getXMax() {
        return lineData == null ? -Float.MAX_VALUE : lineData.getXMax();
    }

    public void setValueTypeface(Typeface tf) {
        valueTypeface = tf;
    }
}
