package io.belvovan.sting.visualization;

import android.content.Context;

import io.belvovan.sdk.core.store.Crop;
import io.belvovan.sting.visualization.widget.VisualizationView;

import java.util.List;

import org.osmdroid.tileprovider.tilesource.ITileSource;

/**
 * Operations the UI uses to build visualization views and to set up the map tiles.
 */
public interface VisualizationOperations {

    /**
     * Returns all visualization views for a crop
     *
     * @param crop
     * @return a list of visualization views
     */
    List<VisualizationView> getCropVisualizations(Context ctx, Crop crop);

    /* Set a tile source for the MapWidget */
    void setMapTileSource(ITileSource tileSource);
}
