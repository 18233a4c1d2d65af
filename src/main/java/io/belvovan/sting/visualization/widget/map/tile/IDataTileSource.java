/*
 * A tile source that takes point data and renders each tile's drawable directly from its map tile
 * coordinates.
 */
package io.belvovan.sting.visualization.widget.map.tile;

import android.graphics.drawable.Drawable;

import java.util.List;
import java.util.Map;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.ITileSource;

public interface IDataTileSource extends ITileSource {

    void setData(List<Map<String,Object>> data);

    Drawable getDrawable(final MapTile aTile);

}
