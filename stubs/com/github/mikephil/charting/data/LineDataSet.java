/*
 * Stand-in for MPAndroidChart (not served), a chart renderer: a line chart's data set (see DataSet).
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }
}
