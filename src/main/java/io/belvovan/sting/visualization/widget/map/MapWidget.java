/*
 * Shows heatmap overlays on a map view and builds their tiles off the UI thread. addHeatmapOverlay
 * only stores point data under an id, and nothing changes on screen until redraw posts
 * updateTaskWrapper to the main looper, which starts an UpdateMapTask or marks a redraw as
 * pending. The task turns every stored overlay into a tile layer in the background. Then, on the
 * UI thread, it replaces all overlays with the result and starts one more pass if a redraw was
 * requested meanwhile. updateTask and redrawPending are touched only on the main thread.
 */
package io.belvovan.sting.visualization.widget.map;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import io.belvovan.sting.visualization.widget.VisualizationWidget;
import io.belvovan.sting.visualization.widget.map.tile.DefaultTileSource;
import io.belvovan.sting.visualization.widget.map.tile.HeatmapTileSource;
import io.belvovan.sting.visualization.widget.map.tile.MapTileProvider;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.TilesOverlay;

public class MapWidget extends MapView implements VisualizationWidget {

    private static final String TAG = "MapWidget";

    private MapWidget mMapView;
    private Map<String, OverlayWrapper> overlayWrappers;
    private UpdateMapTask updateTask;
    private boolean redrawPending;

    private Runnable updateTaskWrapper = new Runnable() {
        @Override
        public void run() {
            // A task that is still running is left alone, and a redraw requested during it runs
            // once it has ended; a finished AsyncTask cannot be executed again, hence the new
            // instance.
            if (updateTask.getStatus() != AsyncTask.Status.RUNNING) {
                updateTask = new UpdateMapTask();
                updateTask.execute();
            } else {
                redrawPending = true;
            }
        }
    };

    public MapWidget(Context context) {
        super(context);
        applyDefaultConfig();
    }

    public MapWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultConfig();
    }

    private void applyDefaultConfig() {
        mMapView = this;
        mMapView.setTileSource(new DefaultTileSource(getContext()));
        overlayWrappers = new ConcurrentHashMap<>();
        // A pending task that has never run, so the first redraw finds it not RUNNING and replaces
        // it with a fresh one.
        updateTask = new UpdateMapTask();

        mMapView.setMultiTouchControls(true);
        mMapView.getController().setCenter(new GeoPoint(50.60487,3.14944));
        mMapView.getController().setZoom(15);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is compared whole, so only the first finger going down and the last one
        // lifting match; other pointer events fall through to the map.
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // disable parent scrollview touch
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // Return the touch control to parent scrollview
                this.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void addHeatmapOverlay(String id, List<Map<String, Object>> points) {
        Log.d(TAG, "addHeatmapOverlay");
        // Adding with an existing id replaces that overlay's data, and the map changes only on the
        // next redraw.
        overlayWrappers.put(id, new OverlayWrapper(OverlayType.HEATMAP, points));
    }

    @Override
    public void redraw() {
        // Posting lets redraw be called from any thread while the task start and the pending flag
        // stay on the main thread.
        handler.post(updateTaskWrapper);
    }

    private Handler handler = new Handler(Looper.getMainLooper());

    private enum OverlayType {
        HEATMAP
    }

    private class OverlayWrapper {

        OverlayType type;
        List<Map<String, Object>> data;

        OverlayWrapper(OverlayType type, List<Map<String, Object>> data) {
            this.type = type;
            this.data = data;
        }
    }

    private class UpdateMapTask extends AsyncTask<Void, Void, FolderOverlay> {

        Context context;

        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground and captures the context that the tile
            // sources and overlays are built with.
            context = mMapView.getContext();
        }

        @Override
        protected FolderOverlay doInBackground(Void... params) {
            FolderOverlay group = new FolderOverlay();

            // The map is read on a background thread while addHeatmapOverlay may write to it on
            // another, hence a concurrent map.
            for (OverlayWrapper wrapper : overlayWrappers.values()) {
                switch (wrapper.type) {
                    case HEATMAP:
                        // Each pass builds a new provider and source, so their tile caches start
                        // empty and reflect the current points.
                        MapTileProvider heatmapProvider = new MapTileProvider(new HeatmapTileSource(context));
                        heatmapProvider.setData(wrapper.data);
                        TilesOverlay tilesOverlay = new TilesOverlay(heatmapProvider, context);
                        group.add(tilesOverlay);
                        break;
                }
            }

            return group;
        }

        @Override
        protected void onPostExecute(FolderOverlay result) {
            // Clearing removes every overlay on the map, not only those from earlier passes,
            // before the new group is added.
            mMapView.getOverlayManager().clear();
            mMapView.getOverlayManager().add(result);
            mMapView.invalidate();
            // Only one extra pass runs, however many redraws arrived during the finished one.
            if (redrawPending) {
                redrawPending = false;
                handler.post(updateTaskWrapper);
            }
        }
    }
}
