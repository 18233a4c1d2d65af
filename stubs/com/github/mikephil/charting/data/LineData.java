/*
 * Stand-in for MPAndroidChart (not served), a chart renderer: a line chart's data sets.
 */
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
}
