/*
 * Stand-in for MPAndroidChart (not served), a chart renderer: the base of a chart's axes. Drawing options
 * are taken and not acted on: nothing is drawn.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase {

    public void setDrawGridLines(boolean enabled) {
    }
}
