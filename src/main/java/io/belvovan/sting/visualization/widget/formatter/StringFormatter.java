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

    float getLabelIndex(String label) {
        // Returns -1 when the label is absent; getFormattedValue then prints the raw number.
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
        // Truncates toward zero, so 2.7 maps to index 2.
        final int index = (int) value;

        if (index < 0 || index >= xValues.size()) {
            return Float.toString(value);
        } else {
            final String key = xValues.get(index).toString();
            // Keys are compared as strings; XAxisFormatter stores label keys via toString to
            // match.
            if (mLabels.containsKey(key)) {
                return mLabels.get(key).toString();
            } else {
                return key;
            }
        }
    }
}
