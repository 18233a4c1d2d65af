/*
 * Data for the visualization dart, holding nothing beyond what DataImpl gives.
 */
package io.belvovan.dart.visualization;

import io.belvovan.dart.lib.DataImpl;

public final class VisualizationData extends DataImpl {

    public VisualizationData() {
        super(0);
    }
}
