/*
 * Maps x values to colors, with a set-wide color used for any x not mapped.
 */
package io.belvovan.sting.visualization.widget.data;

import io.belvovan.sting.visualization.widget.validator.Validator;

import java.util.HashMap;

public class ChartDataSetColor extends HashMap<Object, Integer> {
    private int setColor;

    public ChartDataSetColor(String setColor) {
        this.setColor = Validator.validateColor(setColor);
    }

    public ChartDataSetColor(int setColor) {
        this.setColor = setColor;
    }

    public int getSetColor() {
        return setColor;
    }

    public void setSetColor(int setColor) {
        this.setColor = setColor;
    }

    /**
     * Never returns null: a missing key yields setColor, e.g. with only "Mon" mapped, get("Tue")
     * returns the set color. containsKey is not overridden and still reports false.
     */
    @Override
    public Integer get(Object key) {
        Integer ret = super.get(key);
        return (ret == null) ? setColor : ret;
    }
}
