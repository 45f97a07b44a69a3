// Stand-in for com.github.mikephil.charting.data.BarEntry of MPAndroidChart 2.x, which no registry reachable
// here serves. Own code written from the app's callers (fragment/FragmentLeaveSummary, FragmentEDLeave):
// one bar's value at an x index; the getters are for BarChart's drawing.
package com.github.mikephil.charting.data;

/**
 * Unlike MPAndroidChart, this BarEntry does not extend Entry.
 */
public class BarEntry {

    private final float val;
    private final int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
