/*
 * Builds this package's visualization component. It constructs a visualization manager backed by a
 * Rhino script engine, then creates one sting through a factory keyed by the visualization dart
 * name. Each database helper call makes a new wrapper, so the manager and the sting each get their
 * own VisualizationDatabase.
 */
package io.belvovan.sting.visualization;

import com.sun.script.javascript.RhinoScriptEngine;

import io.belvovan.dart.visualization.VisualizationDart;
import io.belvovan.sdk.adapter.DatabaseHelper;
import io.belvovan.sdk.core.crop.CropDB;
import io.belvovan.sdk.core.crop.CropDatabase;
import io.belvovan.sdk.core.sting.InjectedStingPackage;
import io.belvovan.sdk.core.sting.StingComponent;
import io.belvovan.sdk.core.sting.StingFactory;
import io.belvovan.sting.lib.Sting;
import io.belvovan.sting.visualization.storage.VisualizationDB;
import io.belvovan.sting.visualization.storage.VisualizationDatabase;
import io.belvovan.sting.visualization.storage.VisualizationDatabaseHelper;

import java.util.Collections;
import java.util.List;

public class VisualizationStingModule extends InjectedStingPackage {


    @Override
    protected List<Sting> getInstances(StingComponent component) {
        // The manager is set up first; its return value is not needed here.
        initVisualizationManager(component);
        // The returned list always holds exactly one sting and cannot be modified.
        return Collections.singletonList(initVisualization(component));
    }

    private Sting initVisualization(StingComponent component) {
        // The factory's init override runs only if getInstance needs a new sting.
        return new StingFactory(VisualizationDart.NAME) {
            @Override
            protected Sting init(StingComponent component) {
                // The crop database is built from the application, while the visualization
                // database is built from the context.
                return new VisualizationSting(component.bus(), visuDB(component), cropDB(component));
            }
        }.getInstance(component);
    }

    private VisualizationDB visuDB(StingComponent component) {
        return new VisualizationDatabase(new VisualizationDatabaseHelper(component.context()));
    }

    private CropDB cropDB(StingComponent component) {
        return new CropDatabase(new DatabaseHelper(component.application()));
    }

    private VisualizationOperations initVisualizationManager(StingComponent component) {
        // The manager receives its own visualization database.
        return new VisualizationManager(component.context(), new RhinoScriptEngine(), visuDB(component));
    }


}
