/*
 * Converts millisecond timestamps into whole seconds past a fixed offset, for use as chart x
 * values, and turns those values back into day.month-time labels. getAxisValue and getDate undo
 * each other, except that the sub-second part is dropped.
 */
package io.belvovan.sting.visualization.widget.formatter;

import android.text.format.DateUtils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter implements IAxisValueFormatter {
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM'-'HH:mm:ss", Locale.ENGLISH);
    long offset = 0;

    DateFormatter(Long timestampOffset) {
        offset = timestampOffset;
    }

    long getAxisValue(long timestamp) {
        // Integer division truncates: with offset 1000, timestamp 62500 gives 61, which getDate
        // maps back to 62000.
        return (timestamp - offset) / DateUtils.SECOND_IN_MILLIS;
    }

    private Date getDate(Float value) {
        final long timestamp = value.longValue() * DateUtils.SECOND_IN_MILLIS + offset;
        return new Date(timestamp);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return DATE_FORMAT.format(getDate(value));
    }
}
