/*
 * Turns a crop's stored visualizations into views and fills each one by running its stored init
 * callback on a script engine in the background. getCropVisualizations reads the crop's records
 * and loads each one. For each record, loadVisualization picks a chart or map widget by type,
 * registers the view and a task under the visualization id, and starts the task. The task fetches
 * the record again, runs the callback with the widget and its entries, then redraws the view or
 * shows an error on the main thread. The id-keyed maps and the last-built manager are static, so
 * the static updateWidget methods can rerun a callback later.
 */
package io.belvovan.sting.visualization;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.View;

import io.belvovan.sdk.core.script.engine.rhino.FunctionExecutor;
import io.belvovan.sdk.core.script.exceptionReport.ScriptExecutionException;
import io.belvovan.sdk.core.store.Crop;
import io.belvovan.sting.visualization.exception.VisualizationNotFoundException;
import io.belvovan.sting.visualization.storage.Visualization;
import io.belvovan.sting.visualization.storage.VisualizationDB;
import io.belvovan.sting.visualization.widget.BarChartWidget;
import io.belvovan.sting.visualization.widget.LineChartWidget;
import io.belvovan.sting.visualization.widget.PieChartWidget;
import io.belvovan.sting.visualization.widget.VisualizationView;
import io.belvovan.sting.visualization.widget.VisualizationWidget;
import io.belvovan.sting.visualization.widget.map.MapWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.ITileSource;

@SuppressLint("UseSparseArrays")
public final class VisualizationManager implements VisualizationOperations {

    private static final String TAG = "VisualizationManager";

    private ScriptEngine engine;
    private VisualizationDB visDB;
    /**
     * Last manager constructed; while it is null, both updateWidget methods return without doing
     * anything.
     */
    @Inject
    private static VisualizationManager instance;
    /**
     * Applied only to map widgets created after it is set; maps that already exist keep their tile
     * source.
     */
    private ITileSource tileSource;
    /**
     * Latest view for each visualization id; loading the same id again replaces the earlier entry.
     */
    private static HashMap<Integer, VisualizationView> staticVisualizations;
    /**
     * Latest task for each id; an AsyncTask can be executed only once, so executeInitCallback
     * stores a fresh one for each run.
     */
    private static HashMap<Integer, InitCallbackTask> staticTasks;

    @Inject
    public VisualizationManager(Context context, ScriptEngine engine, VisualizationDB visDB) {
        this.engine = engine;
        this.visDB = visDB;
        // osmdroid keeps its tile cache in the app's cache directory and identifies tile requests
        // with this user agent.
        Configuration.getInstance().setOsmdroidTileCache(context.getCacheDir());
        Configuration.getInstance().setUserAgentValue("io.belvovan.sting.visualization");
        instance = this;
        // The maps are static and created only once, so views registered under an earlier manager
        // stay reachable from a later one.
        if (staticVisualizations == null)
            staticVisualizations = new HashMap<>();
        if (staticTasks == null)
            staticTasks = new HashMap<>();
    }

    public static VisualizationManager getInstance() {
        return instance;
    }

    public static void updateWidget(Visualization vis) {
        if (instance == null)
            return;
        VisualizationView view = staticVisualizations.get(vis.getId());
        if (view == null)
            return;
        VisualizationWidget widget = view.getVisualizationWidget();
        // Nothing runs for a view whose widget is missing or not attached to a window.
        if (widget == null || !ViewCompat.isAttachedToWindow((View) widget))
            return;
        instance.executeInitCallback(vis.getId());
    }

    public static void updateWidget(VisualizationView view) {
        if (instance == null)
            return;
        VisualizationWidget widget = view.getVisualizationWidget();
        if (widget == null || !ViewCompat.isAttachedToWindow((View) widget))
            return;
        // Linear search by reference; a view not in the map, for example one replaced by a later
        // load of its id, is ignored.
        for (Map.Entry<Integer, VisualizationView> entry : staticVisualizations.entrySet()) {
            if (entry.getValue() == view) {
                instance.executeInitCallback(entry.getKey());
                return;
            }
        }
    }

    /**
     * Background run of one visualization's init callback. The constructor reads the view from
     * staticVisualizations and dereferences it, so the view must already be stored under visId.
     */
    private class InitCallbackTask extends AsyncTask<Void, Void, Boolean> {
        int id;
        VisualizationView view;
        VisualizationWidget widget;

        InitCallbackTask(int visId) {
            this.id = visId;
            this.view = staticVisualizations.get(visId);
            this.widget = this.view.getVisualizationWidget();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Visualization vis;
            try {
                // The record is read again on every run, so callback or entry changes made in the
                // store since loading are picked up.
                vis = visDB.retrieveVisualizationById(id);
            } catch (VisualizationNotFoundException e) {
                Log.e(TAG, "Error retrieving visualization id:" + id, e);
                return false;
            }
            FunctionExecutor executor = new FunctionExecutor(engine, vis.getInitCallback());
            ArrayList<Map<String, Object>> data = vis.getEntries();
            try {
                // The callback gets the widget and the entry list as its two arguments; 10000 is
                // the limit handed to the executor.
                executor.execute(10000, new Object[]{widget, data});
            } catch (ScriptExecutionException | ScriptException e) {
                Log.e(TAG, "Error executing initCallback from cropId: " + vis.getCropId() +
                        " visualization: '" + vis.getTitle() + "'", e);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // Runs on the main thread, so the view can be redrawn or switched to its error state
            // here.
            if (ok) {
                view.redraw();
            } else {
                view.showError();
            }
        }
    }

    /**
     * Loads a view containing the visualization widget setting the initCallback
     *
     * @param visualization
     * @return the view with the visualization widget
     */
    private VisualizationView loadVisualization(Context ctx, Visualization visualization)
            throws VisualizationNotFoundException, ScriptExecutionException, ScriptException {
        VisualizationView visualizationView = new VisualizationView(ctx);
        VisualizationWidget widget;
        // Only an unknown type throws here; the init callback runs asynchronously, so script
        // failures reach the view through showError rather than as exceptions.
        switch (visualization.getType()) {
            case BAR:
                widget = new BarChartWidget(ctx);
                break;
            case PIE:
                widget = new PieChartWidget(ctx);
                break;
            case LINE:
                widget = new LineChartWidget(ctx);
                break;
            case MAP:
                widget = new MapWidget(ctx);
                // The tile source is applied only if one was set before this map is created.
                if (tileSource != null)
                    ((MapWidget) widget).setTileSource(tileSource);
                break;
            default:
                throw new VisualizationNotFoundException("Unknown visualization chart type " + visualization);
        }
        visualizationView.setVisualizationWidget(widget);
        visualizationView.setTitle(visualization.getTitle());

        // The view must be stored before the task is built, because the task's constructor reads
        // it from this map.
        staticVisualizations.put(visualization.getId(), visualizationView);
        staticTasks.put(visualization.getId(), new InitCallbackTask(visualization.getId()));
        // The task just stored is pending, not running, so executeInitCallback replaces it with a
        // new one and starts that.
        executeInitCallback(visualization.getId());
        return visualizationView;
    }

    private void executeInitCallback(int visualizationId) {
        InitCallbackTask task = staticTasks.get(visualizationId);
        // While a run is in progress, this call does nothing, so an update requested during a run
        // is dropped. Otherwise a new task is made because an AsyncTask can be executed only once.
        // The id must already have a stored task, which loadVisualization ensures.
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            task = new InitCallbackTask(visualizationId);
            staticTasks.put(visualizationId, task);
            task.execute();
        }
    }

    private List<Visualization> getVisualizationList(Crop crop) {
        return visDB.getCropVisualizations(crop.getSlug(), crop.getVersion());
    }

    public List<VisualizationView> getCropVisualizations(Context ctx, Crop crop) {
        List<Visualization> visualizationList = getVisualizationList(crop);
        ArrayList<VisualizationView> ret = new ArrayList<>();
        // A visualization that fails to load is logged and left out, so the result can be shorter
        // than the stored list, or empty.
        for (Visualization vis : visualizationList) {
            try {
                VisualizationView view = loadVisualization(ctx, vis);
                ret.add(view);
            } catch (ScriptExecutionException | ScriptException e) {
                Log.e(TAG, "Error executing initCallback from cropId: " + vis.getCropId() +
                        " visualization: '" + vis.getTitle() + "'", e);
            } catch (VisualizationNotFoundException e) {
                Log.e(TAG, "Error loading visualization from cropId: " + vis.getCropId() +
                        " visualization: '" + vis.getTitle() + "'", e);
            }
        }
        return ret;
    }

    /* Set a tile source for the MapWidget */
    @Override
    public void setMapTileSource(ITileSource tileSource) {
        this.tileSource = tileSource;
    }
}
