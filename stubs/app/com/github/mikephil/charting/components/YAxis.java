/* Stand-in for MPAndroidChart's YAxis (the library is not served here): whether the axis's scale labels are drawn. */
package com.github.mikephil.charting.components;

/**
 * Keeps only label drawing among the real axis's settings.
 */
public class YAxis {
    private boolean drawLabels = true;

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }
}
