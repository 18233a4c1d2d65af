/*
 * Stand-in for MPAndroidChart (not served), a chart renderer: a bar chart keeps its BarData (see
 * BarLineChartBase); its drawing options are not acted on.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return getData();
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    /**
     * Unlike MPAndroidChart, the bars keep their x here and nothing is grouped.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
    }

    public void setFitBars(boolean enabled) {
    }
}
