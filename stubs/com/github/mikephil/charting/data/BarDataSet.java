/*
 * Stand-in for MPAndroidChart (not served), a chart renderer: a bar chart's data set (see DataSet).
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }
}
