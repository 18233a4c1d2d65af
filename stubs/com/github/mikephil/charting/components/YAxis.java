/*
 * Stand-in for MPAndroidChart (not served), a chart renderer: a chart's y axis (see AxisBase).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
