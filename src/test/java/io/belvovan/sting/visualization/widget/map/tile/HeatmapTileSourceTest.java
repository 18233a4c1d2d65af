/*
 * Checks the heatmap tiles HeatmapTileSource draws from point data at zoom 10: color strength
 * follows the point's value against the largest one, it fades out within a short distance, and it
 * spills across tile edges. Points are located the way the source sees them, through
 * HeatmapPoint's projection, and then turned into tile and in-tile pixel.
 */
package io.belvovan.sting.visualization.widget.map.tile;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.google.maps.android.geometry.Point;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTile;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HeatmapTileSourceTest {

    /**
     * At zoom 10 the world is 1024 tiles of 512 pixels on each side.
     */
    private static final int ZOOM = 10;
    private static final int SIZE = 512;

    private static Map<String, Object> point(double latitude, double longitude, Object value) {
        Map<String, Object> point = new HashMap<>();
        point.put("latitude", latitude);
        point.put("longitude", longitude);
        point.put("value", value);
        return point;
    }

    /** The pixel of a point in the whole map at ZOOM, as {x, y}. */
    private static int[] pixel(double latitude, double longitude) {
        // getPoint gives the point as a fraction of the world; scaling by 1024 × 512 gives its
        // pixel, divided by SIZE its tile and modulo SIZE its place inside the tile.
        Point p = new HeatmapPoint(latitude, longitude, 0).getPoint();
        return new int[]{(int) (p.x * (1 << ZOOM) * SIZE), (int) (p.y * (1 << ZOOM) * SIZE)};
    }

    private static Bitmap tile(HeatmapTileSource source, int[] pixel) {
        return ((BitmapDrawable) source.getDrawable(new MapTile(ZOOM, pixel[0] / SIZE, pixel[1] / SIZE))).getBitmap();
    }

    @Test
    public void pointsAreRedAtTheLargestValueAndFadeWithDistanceAndValue() {
        HeatmapTileSource source = new HeatmapTileSource(RuntimeEnvironment.getApplication());
        // Values may be numbers or numeric text; 4.0 is the largest here.
        List<Map<String, Object>> data = Arrays.asList(point(50.60, 3.10, 4.0), point(50.58, 3.12, "1"));
        source.setData(data);

        int[] strong = pixel(50.60, 3.10);
        Bitmap bitmap = tile(source, strong);
        assertEquals(Color.RED, bitmap.getPixel(strong[0] % SIZE, strong[1] % SIZE));
        // Ten pixels away the color is partly transparent.
        int near = Color.alpha(bitmap.getPixel(strong[0] % SIZE + 10, strong[1] % SIZE));
        assertTrue(near > 0 && near < 255);
        // Thirty pixels away nothing is drawn: 0 is fully transparent.
        assertEquals(0, bitmap.getPixel(strong[0] % SIZE + 30, strong[1] % SIZE));

        int[] weak = pixel(50.58, 3.12);
        // A value of 1 against the largest 4 gives alpha 255 / 4 = 63.
        assertEquals(255 / 4, Color.alpha(tile(source, weak).getPixel(weak[0] % SIZE, weak[1] % SIZE)));
    }

    @Test
    public void pointsSpreadIntoTheNextTileAndLeaveOthersEmpty() {
        HeatmapTileSource source = new HeatmapTileSource(RuntimeEnvironment.getApplication());
        // 5 pixels right of the left edge of tile x 516.
        double longitude = ((516.0 * SIZE + 5) / ((1 << ZOOM) * SIZE) - .5) * 360;
        source.setData(Arrays.asList(point(50.60, longitude, 1.0)));
        int[] at = pixel(50.60, longitude);
        // Checks that the projection puts the point at 516 × 512 + 5 = 264197.
        assertEquals(516 * SIZE + 5, at[0]);

        // The last column of tile 515 lies 6 pixels from the point and is tinted.
        Bitmap left = tile(source, new int[]{at[0] - SIZE, at[1]});
        assertTrue(Color.alpha(left.getPixel(SIZE - 1, at[1] % SIZE)) > 0);
        // Tile 518 starts 1019 pixels right of the point and stays empty.
        Bitmap far = tile(source, new int[]{at[0] + 2 * SIZE, at[1]});
        assertEquals(0, far.getPixel(0, at[1] % SIZE));
    }
}
