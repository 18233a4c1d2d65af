package io.belvovan.dart.visualization;

import io.belvovan.dart.api.Dart;
import io.belvovan.sting.visualization.storage.IVisualization;

/**
 * Contract for the visualization dart, named by NAME: each call stores a chart or map of the
 * calling crop under its title, with the init callback that fills its widget.
 */
public interface VisualizationDart extends Dart<VisualizationData> {

    String NAME = "visualization";

    /**
     * The four add methods differ only in the kind of widget; each returns the IVisualization it
     * stores.
     */
    IVisualization addBarChart(String title, Object initCallback);

    IVisualization addMap(String title, Object initCallback);

    IVisualization addPieChart(String title, Object initCallback);

    IVisualization addLineChart(String title, Object initCallback);
}
