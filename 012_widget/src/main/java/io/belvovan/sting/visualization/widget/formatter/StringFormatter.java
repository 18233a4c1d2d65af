package io.belvovan.sting.visualization.widget.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.Map;

class StringFormatter implements IAxisValueFormatter {

    private ArrayList<Object> xValues;
    private Map mLabels;

    StringFormatter(Map labels, ArrayList<Object> values) {
        xValues = values;
        mLabels = labels;
    }

    /**
     * Returns -1 when the label is not among the x values.
     */
    float getLabelIndex(String label) {
        // x values are compared as strings, as getFormattedValue reads them, so numbers match too.
        for (int i = 0; i < xValues.size(); i++) {
            if (xValues.get(i).toString().equals(label)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The axis value is truncated to an index into the sorted x values; a value outside that
        // range is printed as it is.
        int index = Float.valueOf(value).intValue();
        if (index < 0 || index >= xValues.size()) {
            return Float.toString(value);
        }
        String key = xValues.get(index).toString();
        // Keys are compared as strings, so a label map keyed by non-string objects never matches.
        if(mLabels.containsKey(key)) {
            return mLabels.get(key).toString();
        }
        return key;
    }

}
