/*
 * Stand-in for MPAndroidChart (not served), a chart renderer: a pie chart's data set. Its value
 * drawing options are taken and not acted on: nothing is drawn.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData extends ChartData<PieDataSet> {

    /** A pie has one data set: this one replaces any other. */
    public void setDataSet(PieDataSet dataSet) {
        clearValues();
        addDataSet(dataSet);
    }

    public void setValueFormatter(PercentFormatter formatter) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }
}
