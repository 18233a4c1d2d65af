/*
 * setData replaces the point set and the largest value; getDrawable then finds the points inside a
 * tile plus a RADIUS margin, adds a Gaussian of each over its disc into a per-pixel intensity, and
 * colours it. Tiles with no nearby point, or data whose largest value is 0 or less, fall back to
 * the parent source's drawable.
 */
package io.belvovan.sting.visualization.widget.map.tile;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.quadtree.PointQuadTree;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.osmdroid.tileprovider.MapTile;

/**
 * Draws heatmap tiles from the points given by setData, each a map with "latitude", "longitude"
 * and "value". Every point spreads its value over a disc of RADIUS pixels; the sum, scaled by
 * the largest value, goes from transparent green to opaque red.
 */
public class HeatmapTileSource extends DefaultTileSource {

    private static final int RADIUS = 25;

    private final Resources resources;
    /**
     * Spans the unit square that HeatmapPoint coordinates lie in; setData replaces it rather than
     * clearing it.
     */
    private PointQuadTree<HeatmapPoint> points = new PointQuadTree<>(0, 1, 0, 1);
    private double maxValue;

    public HeatmapTileSource(Context context) {
        super(context);
        resources = context.getResources();
    }

    @Override
    public String name() {
        return "HeatmapTileSource";
    }

    @Override
    public void setData(List<Map<String, Object>> data) {
        points = new PointQuadTree<>(0, 1, 0, 1);
        maxValue = 0;
        for (Map<String, Object> entry : data) {
            // Any value whose text parses as a double works, so 3 and "3.5" both do; null or other
            // text throws NumberFormatException.
            HeatmapPoint point = new HeatmapPoint(number(entry.get("latitude")),
                    number(entry.get("longitude")), number(entry.get("value")));
            points.add(point);
            maxValue = Math.max(maxValue, point.getValue());
        }
    }

    private static double number(Object value) {
        return Double.parseDouble(String.valueOf(value));
    }

    @Override
    public Drawable getDrawable(MapTile tile) {
        final int size = getTileSizePixels();
        // A tile covers 1/2^zoom of the unit square that HeatmapPoint projects onto.
        final double tiles = 1 << tile.getZoomLevel();
        // Zoom 3 gives 8 tiles a side, so tile x 5 starts at 0.625.
        final double minX = tile.getX() / tiles;
        final double minY = tile.getY() / tiles;
        // RADIUS pixels in unit coordinates, so points just outside the tile that still reach into
        // it are found: a 256-pixel tile at zoom 3 gives 25 / 2048, about 0.0122.
        final double margin = RADIUS / (tiles * size);
        Collection<HeatmapPoint> found = points.search(new Bounds(minX - margin,
                minX + 1 / tiles + margin, minY - margin, minY + 1 / tiles + margin));
        if (found.isEmpty() || maxValue <= 0) {
            return super.getDrawable(tile);
        }

        double[] intensity = new double[size * size];
        // A sigma of RADIUS / 3 lets the weight fall to exp(-4.5), about 0.011, at the disc's
        // edge.
        final double sigma = RADIUS / 3.0;
        for (HeatmapPoint point : found) {
            // Points found through the margin get pixel coordinates outside 0..size-1; the loop
            // bounds clamp to the tile, so only their part inside it is drawn.
            int px = (int) Math.floor((point.getPoint().x - minX) * tiles * size);
            int py = (int) Math.floor((point.getPoint().y - minY) * tiles * size);
            for (int y = Math.max(0, py - RADIUS); y <= Math.min(size - 1, py + RADIUS); y++) {
                for (int x = Math.max(0, px - RADIUS); x <= Math.min(size - 1, px + RADIUS); x++) {
                    int d2 = (x - px) * (x - px) + (y - py) * (y - py);
                    if (d2 <= RADIUS * RADIUS) {
                        intensity[y * size + x] += point.getValue() * Math.exp(-d2 / (2 * sigma * sigma));
                    }
                }
            }
        }

        int[] pixels = new int[size * size];
        for (int i = 0; i < pixels.length; i++) {
            // Intensity is scaled by the largest single value and capped at 1, and pixels left at
            // 0 stay fully transparent; at v 0.5 the colour is alpha 127, red 255, green 255, and
            // at 1 it is opaque red.
            double v = Math.min(1, intensity[i] / maxValue);
            if (v > 0) {
                pixels[i] = Color.argb((int) (255 * v), (int) Math.min(255, 510 * v),
                        (int) Math.min(255, 510 * (1 - v)), 0);
            }
        }
        return new BitmapDrawable(resources, Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
    }
}
