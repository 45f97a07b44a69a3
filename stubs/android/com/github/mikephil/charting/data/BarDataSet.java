// Stand-in for com.github.mikephil.charting.data.BarDataSet of MPAndroidChart 2.x, which no registry reachable
// here serves. Own code written from the app's callers (fragment/FragmentLeaveSummary, FragmentEDLeave):
// a labelled series of bars with its colours (setColor / setColors); the getters are for BarChart's drawing.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {

    private final List<BarEntry> yVals;
    private final String label;
    private List<Integer> colors = new ArrayList<>();

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<BarEntry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    /** The colour of the bar at the given entry index; the colours repeat when there are fewer than bars. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
