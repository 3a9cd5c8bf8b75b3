/*
 * Stand-in for MPAndroidChart 3.0.0-beta1's Legend: only its switches.
 */
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;
    private boolean wordWrapEnabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }
}
