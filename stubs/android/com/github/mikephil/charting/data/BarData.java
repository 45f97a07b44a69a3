// Stand-in for com.github.mikephil.charting.data.BarData of MPAndroidChart 2.x, which no registry reachable
// here serves. Own code written from the app's callers (fragment/FragmentLeaveSummary, FragmentEDLeave):
// the x labels and the bar data sets drawn side by side per x value; the getters are for BarChart's drawing.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {

    private final List<String> xVals;
    private final List<BarDataSet> dataSets;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }
}
