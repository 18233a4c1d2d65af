/*
 * Setters and a getter, marked with JSDoc, through which chart data, labels and colours reach a
 * chart widget.
 */
package io.belvovan.sting.visualization.widget;

import io.belvovan.JSDoc;

import java.util.Map;

@JSDoc
interface ChartWidget {
    void setData(Object data);

    void setLabels(Map<String, Object> labels);

    void setColors(Map<String, Object> colors);

    String getDefaultColor();

    void setDefaultColor(String defaultSetColor);
}
