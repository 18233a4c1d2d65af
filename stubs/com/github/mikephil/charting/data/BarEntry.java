/*
 * Stand-in for MPAndroidChart (not served), a chart renderer: one bar, whose stacked values add up to
 * its height.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float[] values) {
        super(x, sum(values));
    }

    private static float sum(float[] values) {
        float sum = 0;
        for (float value : values) {
            sum += value;
        }
        return sum;
    }
}
