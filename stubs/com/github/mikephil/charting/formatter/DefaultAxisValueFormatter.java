/*
 * Stand-in for MPAndroidChart (not served), a chart renderer: labels an axis value as the number
 * itself, with the given count of decimals.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DefaultAxisValueFormatter implements IAxisValueFormatter {

    private final DecimalFormat format;

    public DefaultAxisValueFormatter(int digits) {
        // There is no thousands grouping here, unlike MPAndroidChart's default-locale
        // "###,###,###,##0" pattern.
        format = new DecimalFormat(digits > 0 ? "0." + "0".repeat(digits) : "0",
                DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return format.format(value);
    }
}
