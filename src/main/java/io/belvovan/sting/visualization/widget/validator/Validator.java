/*
 * Turns untyped map and list structures handed over from JavaScript into chart data sets and
 * per-set color tables. Both public entry points walk the top-level map, pick a format for each
 * value, and check every x, y and color through the private helpers, so one bad entry aborts the
 * whole call with an IllegalArgumentException. A NullPointerException raised while walking, such
 * as from a null key or null color value, is rewrapped the same way.
 */
package io.belvovan.sting.visualization.widget.validator;

import android.graphics.Color;

import io.belvovan.sting.visualization.widget.data.ChartDataSet;
import io.belvovan.sting.visualization.widget.data.ChartDataSetColor;
import io.belvovan.sting.visualization.widget.data.ChartPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Validator {

    /**
     * Returns one ChartDataSet per top-level key, in the map's iteration order. Two value shapes
     * are accepted: a dict of x to y, or a list of dicts with "x" and "y" keys; any other value
     * throws.
     */
    public static List<ChartDataSet> validateChartData(Object obj) {

        // Parse global javascript dictionary
        if (obj == null || !(obj instanceof Map)) {
            throw new IllegalArgumentException("Invalid data: JavaScript dict expected");
        }
        Set<Map.Entry<Object, Object>> objEntrySet = ((Map)obj).entrySet();
        List<ChartDataSet> ret = new ArrayList<>();

        try {
            for (Map.Entry<Object, Object> dataSet : objEntrySet) {
                ChartDataSet points = new ChartDataSet(dataSet.getKey().toString());
                // Parse single Javascript dict format
                if (dataSet.getValue() instanceof Map) {
                    Map<Object, Object> data = (Map<Object, Object>) dataSet.getValue();
                    for (Map.Entry<Object, Object> entry : data.entrySet()) {
                        Object x = validateX(entry.getKey());
                        Double y = validateY(entry.getValue());
                        points.add(new ChartPoint(x.toString(), y));
                    }
                }
                // Parse list of dicts format
                else if(dataSet.getValue() instanceof List) {
                    List<Object> data = (List)dataSet.getValue();
                    for (Object entry : data) {
                        // Parse each entry
                        if (!(entry instanceof Map)) {
                            throw new IllegalArgumentException("Invalid data, dataSet:" + dataSet.getKey().toString() + " entry:" + entry.toString());
                        }
                        Map<Object, Object> dict = ((Map)entry);
                        Object x = validateX(dict.get("x"));
                        Double y = validateY(dict.get("y"));
                        points.add(new ChartPoint(x, y));
                    }
                }
                else
                    throw new IllegalArgumentException("Invalid dataSet: " + dataSet.getKey().toString());
                ret.add(points);
            }
        }
        catch(NullPointerException e) {
            throw new IllegalArgumentException("Invalid data", e);
        }
        return ret;
    }

    /**
     * Every set starts with defaultColor as its fallback. A dict value adds per-x colors keyed by
     * the x's string, matching the string x values of the dict data format; a plain String value
     * replaces the set color instead.
     */
    public static HashMap<String, ChartDataSetColor> validateChartColors(Object obj, int defaultColor) {

        if (obj == null || !(obj instanceof Map)) {
            throw new IllegalArgumentException("Invalid color object: JavaScript dict expected");
        }
        Set<Map.Entry<Object, Object>> objEntrySet = ((Map)obj).entrySet();
        HashMap<String, ChartDataSetColor> ret = new HashMap<>();

        try {
            for (Map.Entry<Object, Object> dataSet : objEntrySet) {
                ChartDataSetColor setColors = new ChartDataSetColor(defaultColor);
                // Parse single Javascript dict format
                if (dataSet.getValue() instanceof Map) {
                    Map<Object, Object> data = (Map<Object, Object>) dataSet.getValue();
                    for (Map.Entry<Object, Object> entry : data.entrySet()) {
                        Object x = validateX(entry.getKey());
                        int color = validateColor(entry.getValue().toString());
                        setColors.put(x.toString(), color);
                    }
                }
                // Parse single color format
                else if(dataSet.getValue() instanceof String)
                    setColors.setSetColor(Validator.validateColor(dataSet.getValue().toString()));
                else throw new IllegalArgumentException("Invalid color object for dataSet: " + dataSet.getKey().toString());
                ret.put(dataSet.getKey().toString(), setColors);
            }
        }
        catch(NullPointerException e) {
            throw new IllegalArgumentException("Invalid data", e);
        }
        return ret;
    }

    /**
     * Only String and Number pass; anything else, including null, throws.
     */
    private static Object validateX(Object obj) {
        if (obj == null)
            throw  new IllegalArgumentException("Invalid x value: " + obj);
        if (obj instanceof String || obj instanceof Number)
            return obj;
        else throw new IllegalArgumentException("Invalid x value: " + obj);
    }

    /**
     * Accepts a Double or a String parsed with Double.parseDouble, whose NumberFormatException is
     * itself an IllegalArgumentException; other types, such as Integer, throw.
     */
    private static Double validateY(Object obj) {
        if (obj == null)
            throw new IllegalArgumentException("Invalid y value: " + obj);
        if (obj instanceof Double)
            return (Double)obj;
        else if (obj instanceof String)
            return Double.parseDouble(obj.toString());
        else throw new IllegalArgumentException("Invalid y value: " + obj);
    }

    /**
     * Color.parseColor takes forms like "#RRGGBB" or a known color name and throws
     * IllegalArgumentException otherwise.
     */
    public static int validateColor(String color) {
        return Color.parseColor(color);
    }
}
