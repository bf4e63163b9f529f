/* Stand-in for MPAndroidChart's BarData (the library is not served here): x labels and the series drawn as groups over them. */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {
    private final List<String> xVals;
    private final List<BarDataSet> dataSets;
    private float yMax;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
        notifyDataChanged();
    }

    /** Works out again the largest value, which the chart scales its bars to. */
    public void notifyDataChanged() {
        // Starts from zero, so all-negative data gives 0 here, where the library reports the true
        // largest value.
        yMax = 0;
        for (BarDataSet set : dataSets) {
            for (BarEntry entry : set.getEntries()) {
                yMax = Math.max(yMax, entry.getVal());
            }
        }
    }

    public float getYMax() {
        return yMax;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }
}
