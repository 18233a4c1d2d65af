/*
 * Serves tiles synchronously from an IDataTileSource and keeps each drawn tile in an in-memory
 * cache, so a tile is rendered once per data set. It has no filesystem cache or download queue.
 */
package io.belvovan.sting.visualization.widget.map.tile;

import android.graphics.drawable.Drawable;

import java.util.List;
import java.util.Map;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileCache;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.tileprovider.modules.IFilesystemCache;

public class MapTileProvider extends MapTileProviderBase {

    private IDataTileSource mTileSource;
    private MapTileCache mCache;

    public MapTileProvider(IDataTileSource aTileSource) {
        super(aTileSource);
        mTileSource = aTileSource;
        mCache = new MapTileCache();
        mCache.ensureCapacity(3 * 30);
    }

    public void setData(List<Map<String, Object>> data) {
        mTileSource.setData(data);
        // Clearing after the data changes keeps tiles drawn from old points from being returned.
        mCache.clear();
    }

    @Override
    public Drawable getMapTile(final MapTile pTile) {
        // A hit returns the stored drawable without asking the tile source again; a miss draws the
        // tile on the calling thread and stores it.
        if (mCache.containsTile(pTile)) {
            return mCache.getMapTile(pTile);
        }
        final Drawable ret = mTileSource.getDrawable(pTile);
        mCache.putTile(pTile, ret);
        return ret;
    }

    @Override
    public int getMinimumZoomLevel() {
        return getTileSource().getMinimumZoomLevel();
    }

    @Override
    public int getMaximumZoomLevel() {
        return getTileSource().getMaximumZoomLevel();
    }

    @Override
    public IFilesystemCache getTileWriter() {
        return null;
    }

    @Override
    public long getQueueSize() {
        return 0;
    }

}
