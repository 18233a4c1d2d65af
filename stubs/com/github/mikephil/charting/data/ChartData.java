/*
 * Stand-in for MPAndroidChart (not served), a chart renderer: the data sets that a chart holds.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<?>> {

    private final List<T> dataSets = new ArrayList<>();

    public void addDataSet(T dataSet) {
        dataSets.add(dataSet);
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /** Drops every data set. */
    public void clearValues() {
        dataSets.clear();
    }

    /**
     * No y range is recomputed here, unlike MPAndroidChart.
     */
    public void notifyDataChanged() {
    }
}
