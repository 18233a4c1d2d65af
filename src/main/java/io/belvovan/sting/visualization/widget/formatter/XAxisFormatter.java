/*
 * Chooses how the x values of chart data sets are placed and labelled on the x axis. The
 * constructor gathers the distinct x values in sorted order and then picks date, string or plain
 * numeric handling from axisOption and those values. type records that choice, and later methods
 * switch on it. getValue turns a raw x into an axis float (seconds since the first timestamp, an
 * index into the sorted values, or the number itself), getLabel formats it back, and applyTo
 * installs the formatter on a chart.
 */
package io.belvovan.sting.visualization.widget.formatter;

import android.util.Log;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import io.belvovan.JSDoc;
import io.belvovan.NoDoc;
import io.belvovan.sting.visualization.widget.data.ChartDataSet;
import io.belvovan.sting.visualization.widget.data.ChartPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@JSDoc
public class XAxisFormatter {
    private static final String TAG = "XAxisFormatter";
    /**
     * Every constructor path sets this, and its class matches type, which the casts in getValue
     * depend on.
     */
    private IAxisValueFormatter formatter;

    private Formatter type = Formatter.DEFAULT_FORMAT;

    private enum Formatter {
        DATE_FORMAT,
        STRING_FORMAT,
        DEFAULT_FORMAT
    }

    @NoDoc
    public XAxisFormatter(Object axisOption, List<ChartDataSet> dataSets) {
        final ArrayList<Object> xValues = getXValues(dataSets);

        // With no points at all, values print as plain numbers with one decimal and type stays
        // DEFAULT_FORMAT.
        if (xValues.isEmpty()) {
            formatter = new DefaultAxisValueFormatter(1);
            return;
        }

        if (axisOption == null) {
            // Without an option, a single String x value is enough to switch to string labels;
            // otherwise the values print as numbers.
            boolean onlyNumbers = true;
            for (Object obj: xValues) {
                if (obj instanceof String) {
                    onlyNumbers = false;
                    break;
                }
            }
            if (onlyNumbers) {
                formatter = new DefaultAxisValueFormatter(1);
            } else {
                type = Formatter.STRING_FORMAT;
                formatter = new StringFormatter(new HashMap(), xValues);
            }
            return;
        }

        if (axisOption instanceof String) {
            // valueOf throws IllegalArgumentException for a string that is not a constant name, so
            // the default branch below is reached only for DEFAULT_FORMAT.
            type = Formatter.valueOf(axisOption.toString());

            switch (type) {
                case DATE_FORMAT:
                    // The first value is the smallest in the set's ordering, so it becomes the
                    // zero point: timestamps 1000 and 61000 map to 0 and 60.
                    formatter = new DateFormatter(getTimestamp(xValues.get(0)));
                    break;
                case STRING_FORMAT:
                    formatter = new StringFormatter(new HashMap(), xValues);
                    break;
                default:
                    Log.e(TAG, "Unknown axisOption:" + axisOption.toString());
                    formatter = new DefaultAxisValueFormatter(1);
                    break;
            }
        } else if (axisOption instanceof Map) {
            // The map's keys are matched against the string form of each x value; x values without
            // a key print as themselves.
            type = Formatter.STRING_FORMAT;
            Map<String, Object> labels = new HashMap<>();
            for (Object val : ((Map) axisOption).entrySet()) {
                if (val instanceof Map.Entry) {
                    labels.put(((Map.Entry) val).getKey().toString(), ((Map.Entry) val).getValue());
                } else {
                    Log.e(TAG, "Error in axisOption:" + val.toString());
                }
            }
            formatter = new StringFormatter(labels, xValues);
        } else {
            formatter = new DefaultAxisValueFormatter(1);
        }
    }

    @NoDoc
    public float getValue(Object value) {
        switch (type) {
            case DATE_FORMAT:
                return (float) ((DateFormatter)formatter).getAxisValue(getTimestamp(value));
            case STRING_FORMAT:
                // Gives the value's position in the sorted distinct x list, or -1 if it is absent.
                return ((StringFormatter)formatter).getLabelIndex(value.toString());
            default:
                if (value instanceof Double) {
                    return ((Double)value).floatValue();
                } else {
                    // A numeric string is parsed; non-numeric text throws NumberFormatException.
                    return (float) Double.parseDouble(value.toString());
                }
        }
    }

    @NoDoc
    public float getMinX() {
        switch (type) {
            case DATE_FORMAT:
                return 0.f;
            case STRING_FORMAT:
                return 0.f;
            default:
                return 0.f;
        }
    }

    @NoDoc
    public String getLabel(Object value) {
        // StringFormatter and DateFormatter ignore the axis argument.
        return formatter.getFormattedValue(getValue(value), null);
    }

    @NoDoc
    @SuppressWarnings("unchecked")
    public Chart applyTo(Chart chart) {
        XAxis xAxis = chart.getXAxis();

        switch (type) {
            case DATE_FORMAT:
                // Granularity and spacing are in axis units, which are seconds here, so ticks are
                // at least a minute apart with a minute of padding at each end.
                xAxis.setLabelRotationAngle(25.f);
                xAxis.setGranularity(60.f);
                xAxis.setGranularityEnabled(true);
                xAxis.setSpaceMax(60.f);
                xAxis.setSpaceMin(60.f);
                break;
            default:
                //TODO: setup axis for default or string format
                break;
        }

        xAxis.setValueFormatter(formatter);

        return chart;
    }



    private ArrayList<Object> getXValues(List<ChartDataSet> dataSets) {
        // TreeSet drops duplicates and sorts by natural order, so all x values must be mutually
        // comparable, or add throws ClassCastException.
        TreeSet<Object> treeSet = new TreeSet<>();

        for (ChartDataSet dataSet: dataSets) {
            for (ChartPoint point : dataSet) {
                treeSet.add(point.x);
            }
        }
        return new ArrayList<>(treeSet);
    }

    private long getTimestamp(Object obj) {
        try {
            // Integral text parses directly, and text such as 1.5E12 falls back to a double
            // truncated toward zero. Anything else is logged and yields 0.
            return Long.parseLong(obj.toString(), 10);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(obj.toString());
            } catch (NumberFormatException e1) {
                Log.e(TAG, "Can not use " + obj.toString() + " as timestamp");
                return 0L;
            }
        }
    }
}
