/*
 * Wraps a weighted location for a point quad tree, storing it in Web Mercator coordinates scaled
 * to a unit square.
 */
package io.belvovan.sting.visualization.widget.map.tile;

import com.google.maps.android.geometry.Point;
import com.google.maps.android.quadtree.PointQuadTree;

public class HeatmapPoint implements PointQuadTree.Item {
    private Point mPoint;
    private double mValue;

    HeatmapPoint(double latitude, double longitude, double value) {
        mPoint = toPoint(latitude, longitude);
        mValue = value;
    }

    Point toPoint(double latitude, double longitude) {
        // Longitude 0 maps to x 0.5 and longitude 180 to x 1; latitude 0 maps to y 0.5, and y
        // grows southward.
        double x = longitude / 360 + .5;
        double siny = Math.sin(Math.toRadians(latitude));
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + .5;
        return new Point(x, y);
    }

    public Point getPoint() {
        return mPoint;
    }

    public double getValue() {
        return mValue;
    }
}
