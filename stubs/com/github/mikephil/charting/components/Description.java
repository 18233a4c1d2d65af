/*
 * Stand-in for MPAndroidChart (not served), a chart renderer: a chart's description text, not drawn.
 */
package com.github.mikephil.charting.components;

public class Description {

    public void setEnabled(boolean enabled) {
    }
}
