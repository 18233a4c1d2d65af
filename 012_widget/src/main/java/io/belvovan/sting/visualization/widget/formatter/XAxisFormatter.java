/*
 * Chooses how a chart's x axis is labelled, from an option and the data sets, and keeps that
 * choice for later use. The constructor gathers the sorted distinct x values and selects a date,
 * string or default formatter. getValue maps a raw x value onto the axis coordinate that formatter
 * expects, and applyTo installs the formatter on a chart. The type and offset fields set by the
 * constructor tie getValue to the labels the formatter prints.
 */
package io.belvovan.sting.visualization.widget.formatter;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import io.belvovan.JSDoc;
import io.belvovan.NoDoc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@JSDoc
public class XAxisFormatter {

    enum Formatter {
        DATE_FORMAT,
        STRING_FORMAT,
        DEFAULT_FORMAT
    };

    private IAxisValueFormatter formatter;
    private Formatter type = Formatter.DEFAULT_FORMAT;
    private long offset = 0;

    @NoDoc
    public XAxisFormatter(Object axisOption, Map<String, Object> dataSets) {
        // The list is sorted ascending, so index 0 holds the smallest x, and string axis positions
        // are indexes into this list.
        ArrayList<Object> xValues = getXValues(dataSets);

        if(xValues.isEmpty()) {
            // Sets a default formatter
            formatter = new DefaultAxisValueFormatter((int)1);
        }

        // If no axis option is set, logic will try to deduce it from the data set
        else if(axisOption == null) {
            // Example: x values such as "2" and "1.5" all parse, which gives the numeric default
            // formatter; a single value such as "mon" switches the whole axis to strings.
            boolean useString = false;
            for(Object obj : xValues) {
                try {
                    Double.parseDouble(obj.toString());
                } catch(NumberFormatException e) {
                    useString = true;
                    break;
                }
            }
            if(useString) {
                type = Formatter.STRING_FORMAT;
                formatter = new StringFormatter(new HashMap(), xValues);
            } else {
                formatter = new DefaultAxisValueFormatter((int)1);
            }
        }

        else if(axisOption instanceof String) {
            // The string must name a Formatter constant exactly, otherwise Enum.valueOf throws
            // IllegalArgumentException.
            type = Formatter.valueOf(axisOption.toString());
            switch (type) {
                case DATE_FORMAT:
                    // The smallest x, read as base-10 epoch milliseconds, becomes the origin, so
                    // axis values count seconds from the first point.
                    offset = Long.parseLong(xValues.get(0).toString(), 10);
                    formatter = new DateFormatter(offset);
                    break;
                case STRING_FORMAT:
                    formatter = new StringFormatter(new HashMap(), xValues);
                    break;
                case DEFAULT_FORMAT:
                    formatter = new DefaultAxisValueFormatter((int)1);
                    break;
                default:
                    throw new RuntimeException("Unknown axisOption:" + type);
            }
        }

        else if(axisOption instanceof Map) {
            // A map option supplies display labels keyed by the string forms of the x values; x
            // values without a label print as themselves.
            type = Formatter.STRING_FORMAT;
            Map labels = (Map) axisOption;
            formatter = new StringFormatter(labels, xValues);
        } else {
            formatter = new DefaultAxisValueFormatter((int)1);
        }

    }

    @NoDoc
    public float getValue(Object value) {
        switch (type) {
            case DATE_FORMAT:
                // Long division truncates to whole seconds: with offset 1500000000000, x
                // 1500000123456 gives 123456/1000 = 123.
                return (float) ((Long.parseLong(value.toString(), 10) - offset) / 1000);
            case STRING_FORMAT:
                // Returns -1 when the value is not among the collected x values.
                return ((StringFormatter)formatter).getLabelIndex(value.toString());
            default:
                if(value instanceof Double) {
                    return ((Double) value).floatValue();
                }
                return Double.valueOf(Double.parseDouble(value.toString())).floatValue();
        }
    }

    @NoDoc
    public Chart applyTo(Chart chart) {
        XAxis xAxis = chart.getXAxis();
        switch (type) {
            case DATE_FORMAT:
                xAxis.setLabelRotationAngle(25f);
                // Axis units here are seconds, so a granularity of 60 keeps labels at least a
                // minute apart, and 60 seconds of space pad each end.
                xAxis.setGranularity(60f);
                xAxis.setGranularityEnabled(true);
                xAxis.setSpaceMax(60f);
                xAxis.setSpaceMin(60f);
                break;

            default:
                break;
        }
        xAxis.setValueFormatter(formatter);
        return chart;
    }

    // Collects the distinct x values of all data sets, sorted
    private ArrayList<Object> getXValues(Map<String, Object> dataSets) {
        // The TreeSet drops duplicates and sorts by natural order, so all x values must be
        // non-null and mutually comparable.
        TreeSet<Object> treeSet = new TreeSet<Object>();

        for (Map.Entry<String, Object> dataSet : dataSets.entrySet()) {
            if(dataSet.getValue() instanceof Map) {
                Map<Object,Double> data = (Map<Object,Double>) dataSet.getValue();
                for (Map.Entry<Object, Double> entry : data.entrySet()) {
                    Object x = entry.getKey();
                    treeSet.add(x);
                }
            } else if(dataSet.getValue() instanceof List) {
                List<Map<String,Object>> data = (List<Map<String,Object>>) dataSet.getValue();
                for (Map<String,Object> entry : data) {
                    treeSet.add(entry.get("x"));
                }
            }
        }
        return new ArrayList<Object>(treeSet);
    }

}
