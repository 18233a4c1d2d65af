/*
 * Stand-in for MPAndroidChart (not served), a chart renderer: the formatter that shows a pie's values
 * as percentages when drawn; nothing is drawn here.
 */
package com.github.mikephil.charting.formatter;

/**
 * Empty here, unlike MPAndroidChart's PercentFormatter, which formats each value as a percentage.
 */
public class PercentFormatter {
}
