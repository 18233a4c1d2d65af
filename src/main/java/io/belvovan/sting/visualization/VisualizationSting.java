/*
 * Exposes four calls that store a chart or map definition for the current crop; they differ only
 * in the chart type passed on. The shared path turns the script function into a String and looks
 * up the crop's record version. It then clears that crop's old visualizations for the version and
 * creates or updates the entry with the title, type and function string.
 */
package io.belvovan.sting.visualization;

import io.belvovan.dart.lib.EventBus;
import io.belvovan.dart.visualization.VisualizationDart;
import io.belvovan.dart.visualization.VisualizationDartSkel;
import io.belvovan.dart.visualization.VisualizationSeed;
import io.belvovan.sdk.core.crop.CropDB;
import io.belvovan.sdk.core.record.RecordInfo;
import io.belvovan.sdk.core.script.engine.rhino.FunctionExecutor;
import io.belvovan.sting.lib.Sensor;
import io.belvovan.sting.visualization.storage.IVisualization;
import io.belvovan.sting.visualization.storage.Visualization;
import io.belvovan.sting.visualization.storage.VisualizationDB;

import java.util.EnumSet;

import javax.inject.Inject;

import org.mozilla.javascript.Function;

public final class VisualizationSting extends VisualizationDartSkel {

    public final static Sensor SENSOR_DESCRIPTION = new Sensor(
            "Visualizations",
            VisualizationDart.NAME,
            "Creates visualizations",
            R.drawable.aps_visualization,
            new String[0]);

    @Inject
    private VisualizationDB db;
    @Inject
    private CropDB cropDB;

    @Inject
    public VisualizationSting(EventBus bus, VisualizationDB db, CropDB cropDB) {
        // Every visualization seed is supported.
        super(bus, EnumSet.allOf(VisualizationSeed.class));
        this.db = db;
        this.cropDB = cropDB;
    }

    @Override
    public IVisualization addBarChart(String title, Object initCallback) {
        return addVisualization(title, initCallback, Visualization.ChartType.BAR);

    }

    @Override
    public IVisualization addMap(String title, Object initCallback) {
        return addVisualization(title, initCallback, Visualization.ChartType.MAP);
    }

    @Override
    public IVisualization addPieChart(String title, Object initCallback) {
        return addVisualization(title, initCallback, Visualization.ChartType.PIE);
    }

    @Override
    public IVisualization addLineChart(String title, Object initCallback) {
        return addVisualization(title, initCallback, Visualization.ChartType.LINE);
    }

    private IVisualization addVisualization(String title, Object initCallback, Visualization.ChartType type) {
        // The callback must be a Rhino Function; any other object fails this cast with a
        // ClassCastException.
        String decompiledFunction = FunctionExecutor.decompile((Function) initCallback);
        // The value from getId() serves as the crop id for both the crop store and the
        // visualization store.
        String cropId = getId();
        RecordInfo cropInfo = cropDB.retrieveRecordInfo(cropId);
        Integer cropVersion = cropInfo.version;
        // Old entries for this crop are cleared before the create or update runs, both using the
        // version just read from the crop's record.
        db.removeCropOldVisualizations(cropId, cropVersion);
        return db.createOrUpdateVisualization(cropId, cropInfo.version, title, type, decompiledFunction);
    }
}
