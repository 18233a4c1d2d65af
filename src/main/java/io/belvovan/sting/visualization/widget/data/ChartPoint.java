/*
 * A mutable pair of an x value and a numeric y value.
 */
package io.belvovan.sting.visualization.widget.data;

public class ChartPoint {
    public Object x;
    public Double y;

    public ChartPoint(Object x, Double y) {
        this.x = x;
        this.y = y;
    }
}
