/*
 * Stand-in for MPAndroidChart (not served), a chart renderer: a labelled set of entries and its
 * colours, one for the whole set or one for each entry.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataSet<T extends Entry> {

    private final List<T> values;
    private final String label;
    /**
     * This starts empty, while MPAndroidChart starts with one default colour.
     */
    private List<Integer> colors = new ArrayList<>();

    public DataSet(List<T> values, String label) {
        this.values = values;
        this.label = label;
    }

    public List<T> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        colors = Collections.singletonList(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Integer> getColors() {
        return colors;
    }
}
