/*
 * Checks how XAxisFormatter maps a chart's x values to axis positions and labels for each format:
 * dates, strings, a label map and plain numbers. The formatter is built from a format (a name, a
 * label map or null) and the data sets, whose x values it reads up front.
 */
package io.belvovan.sting.visualization.widget.formatter;

import io.belvovan.sting.visualization.widget.data.ChartDataSet;
import io.belvovan.sting.visualization.widget.data.ChartPoint;
import io.belvovan.sting.visualization.widget.LineChartWidget;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class XAxisFormatterTest {

    /**
     * Wraps the given x values in one set, each with y 1.0, as the formatter takes a list of sets.
     */
    private static List<ChartDataSet> points(Object... xs) {
        ChartDataSet set = new ChartDataSet("set");
        for (Object x : xs) {
            set.add(new ChartPoint(x, 1.0));
        }
        return Collections.singletonList(set);
    }

    @Test
    public void dateFormatCountsSecondsFromTheFirstTimestamp() {
        // The timestamps are given latest first, yet the earliest one maps to 0: 1500000090000 -
        // 1500000000000 = 90000 ms, or 90 seconds.
        XAxisFormatter formatter = new XAxisFormatter("DATE_FORMAT", points("1500000090000", "1500000000000"));
        assertEquals(90f, formatter.getValue("1500000090000"), 0f);
        assertEquals(0f, formatter.getValue(1500000000000.0), 0f);
        // The label is the timestamp under pattern dd.MM-HH:mm:ss in the default time zone.
        String expected = new SimpleDateFormat("dd.MM'-'HH:mm:ss", Locale.ENGLISH).format(new Date(1500000090000L));
        assertEquals(expected, formatter.getLabel("1500000090000"));

        LineChartWidget chart = new LineChartWidget(RuntimeEnvironment.getApplication());
        // applyTo puts the formatter on the chart's X axis, so position 90 renders back to the
        // same label.
        formatter.applyTo(chart);
        assertEquals(expected, chart.getXAxis().getValueFormatter().getFormattedValue(90f, null));
    }

    @Test
    public void stringFormatIndexesTheSortedValues() {
        // The STRING_FORMAT name and a null format treat text x alike: sorted, 'mon' sits at 0 and
        // 'tue' at 1.
        for (XAxisFormatter formatter : new XAxisFormatter[]{
                new XAxisFormatter("STRING_FORMAT", points("tue", "mon")),
                new XAxisFormatter(null, points("tue", "mon"))}) {
            assertEquals(0f, formatter.getValue("mon"), 0f);
            assertEquals(1f, formatter.getValue("tue"), 0f);
            // A value not in the data gets -1, and its label is just that number as text.
            assertEquals(-1f, formatter.getValue("wed"), 0f);
            assertEquals("tue", formatter.getLabel("tue"));
            assertEquals("-1.0", formatter.getLabel("wed"));
        }
    }

    @Test
    public void labelMapNamesTheValuesItHolds() {
        // The map renames only the values it holds; the others keep their own text.
        XAxisFormatter formatter = new XAxisFormatter(
                Collections.singletonMap("mon", "Monday"), points("tue", "mon"));
        assertEquals("Monday", formatter.getLabel("mon"));
        assertEquals("tue", formatter.getLabel("tue"));

        // The key '2.5' matches the number 2.5 by its text; with a label map numbers are indexed
        // in sorted order, so 10.0 sits at 1.
        XAxisFormatter numbers = new XAxisFormatter(
                Collections.singletonMap("2.5", "Start"), points(10.0, 2.5));
        assertEquals(1f, numbers.getValue(10.0), 0f);
        assertEquals("Start", numbers.getLabel(2.5));
    }

    @Test
    public void numbersArePlacedAtThemselves() {
        // With no format numbers sit at their own value, and the text '10' is parsed as 10.
        XAxisFormatter formatter = new XAxisFormatter(null, points(2.5, 10.0));
        assertEquals(2.5f, formatter.getValue(2.5), 0f);
        assertEquals(10f, formatter.getValue("10"), 0f);
        assertEquals("2.5", formatter.getLabel(2.5));
        // A date format over no values has no first timestamp, so '3' stays at 3.
        assertEquals(3f, new XAxisFormatter("DATE_FORMAT", points()).getValue("3"), 0f);
        try {
            new XAxisFormatter("WEEK_FORMAT", points(1.0));
            fail("accepted an unknown format");
        } catch (IllegalArgumentException expected) {
        }
    }
}
