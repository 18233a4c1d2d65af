/*
 * Supplies a blank base layer: every tile request, whatever its coordinates or input, gets the
 * same transparent bitmap, so only overlays show on the map. It loads no tiles and ignores any
 * data passed to setData. The rest of the class reports fixed zoom limits, tile size and naming.
 */
package io.belvovan.sting.visualization.widget.map.tile;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;

public class DefaultTileSource implements IDataTileSource {

    private static final String TAG = "DefaultTileSource";

    private static int TILE_SIZE = 512;
    private static int MIN_ZOOM_LEVEL = 5;
    private static int MAX_ZOOM_LEVEL = 20;
    private static Drawable noTile;
    private Resources resources;

    public DefaultTileSource(Context context) {
        resources = context.getResources();
        // A new ARGB_8888 bitmap starts fully transparent; the field is static, so each
        // construction replaces the drawable that all instances return.
        noTile = new BitmapDrawable(resources, Bitmap.createBitmap(TILE_SIZE,TILE_SIZE, Bitmap.Config.ARGB_8888));
    }

    @Override
    public int ordinal() {
        return 0;
    }

    @Override
    public String name() {
        return TAG;
    }

    @Override
    public String getTileRelativeFilenameString(MapTile tile) {
        // Builds the source name followed by zoom, x and y; for example, zoom 15, x 16800, y 10900
        // gives DefaultTileSource/15/16800/10900.
        StringBuilder sb = new StringBuilder();
        sb.append(TAG);
        sb.append("/");
        sb.append(Integer.toString(tile.getZoomLevel()));
        sb.append("/");
        sb.append(Integer.toString(tile.getX()));
        sb.append("/");
        sb.append(Integer.toString(tile.getY()));
        return sb.toString();
    }

    @Override
    public Drawable getDrawable(String aFilePath) throws BitmapTileSourceBase.LowMemoryException {
        return noTile;
    }

    @Override
    public Drawable getDrawable(InputStream aTileInputStream) throws BitmapTileSourceBase.LowMemoryException {
        return noTile;
    }

    @Override
    public Drawable getDrawable(MapTile aMapTile) {
        return noTile;
    }

    @Override
    public int getMinimumZoomLevel() {
        // The widget's starting zoom of 15 lies within this 5 to 20 range.
        return MIN_ZOOM_LEVEL;
    }

    @Override
    public int getMaximumZoomLevel() {
        return MAX_ZOOM_LEVEL;
    }

    @Override
    public int getTileSizePixels() {
        return TILE_SIZE;
    }

    @Override
    public String getCopyrightNotice() {
        return "";
    }

    @Override
    public void setData(List<Map<String, Object>> data) {

    }
}
