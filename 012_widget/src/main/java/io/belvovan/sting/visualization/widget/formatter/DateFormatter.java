/*
 * Formats chart x-axis values as day.month-time labels. Each value is counted in seconds, so it is
 * turned back into an absolute millisecond timestamp using the stored offset.
 */
package io.belvovan.sting.visualization.widget.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter implements IAxisValueFormatter {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM'-'HH:mm:ss", Locale.US);// Ex: 31.12-20:00:00
    long offset = 0;

    public DateFormatter(Long timestampOffset) {
        offset = timestampOffset;
    }

    // Axis values are seconds relative to the offset, which is in milliseconds
    private Date getDate(Float value) {
        // Example: value 90.7 truncates to 90, so with offset 1000 the timestamp is 90*1000+1000 =
        // 91000 ms.
        long timestamp = value.longValue()*1000 + offset;
        return new Date(timestamp);
    }

    public String getFormattedValue(float value, AxisBase axis) {
        return DATE_FORMAT.format(getDate(value));
    }
}
