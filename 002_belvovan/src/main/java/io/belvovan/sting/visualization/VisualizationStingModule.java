/*
 * Builds the visualization sting for a component. It first constructs a VisualizationManager,
 * which registers itself as the shared static instance. It then returns a single
 * VisualizationSting wired to the component's event bus, a visualization store opened from the
 * component context, and a crop store opened from its application.
 */
package io.belvovan.sting.visualization;

import com.sun.script.javascript.RhinoScriptEngine;

import io.belvovan.sdk.adapter.DatabaseHelper;
import io.belvovan.sdk.core.crop.CropDB;
import io.belvovan.sdk.core.crop.CropDatabase;
import io.belvovan.sdk.core.sting.InjectedStingPackage;
import io.belvovan.sdk.core.sting.StingComponent;
import io.belvovan.sting.lib.Sting;
import io.belvovan.sting.visualization.storage.VisualizationDB;
import io.belvovan.sting.visualization.storage.VisualizationDatabase;
import io.belvovan.sting.visualization.storage.VisualizationDatabaseHelper;

import java.util.Collections;
import java.util.List;

public class VisualizationStingModule extends InjectedStingPackage {

    @Override
    protected List<Sting> getInstances(StingComponent component) {
        // Called only for its side effect: the manager's constructor sets the static instance and
        // the osmdroid configuration, and both must be in place before widgets can be refreshed
        // through it.
        initVisualizationManager(component);
        return Collections.<Sting>singletonList(new VisualizationSting(component.bus(),
                visuDB(component), cropDB(component)));
    }

    private VisualizationDB visuDB(StingComponent component) {
        return new VisualizationDatabase(new VisualizationDatabaseHelper(component.context()));
    }

    private CropDB cropDB(StingComponent component) {
        return new CropDatabase(new DatabaseHelper(component.application()));
    }

    private VisualizationOperations initVisualizationManager(StingComponent component) {
        return new VisualizationManager(component.context(), new RhinoScriptEngine(),
                visuDB(component));
    }

}
