/*
 * Stand-in for MPAndroidChart 3.0.0-beta1's IAxisValueFormatter (getDecimalDigits was dropped
 * after beta1).
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);

    int getDecimalDigits();
}
