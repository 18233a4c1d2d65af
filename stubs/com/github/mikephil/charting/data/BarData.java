/*
 * Stand-in for MPAndroidChart (not served), a chart renderer: a bar chart's data sets and bar width.
 */
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    /**
     * This is zero here, but MPAndroidChart starts it at 0.85.
     */
    private float barWidth;

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /** The x width of one group: a bar and its space for each data set, then the group space. */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return getDataSetCount() * (barWidth + barSpace) + groupSpace;
    }
}
