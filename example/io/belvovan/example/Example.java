package io.belvovan.example;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.LinearLayout;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import io.belvovan.sdk.adapter.DatabaseHelper;
import io.belvovan.sdk.core.bus.HostEventBus;
import io.belvovan.sdk.core.crop.CropDatabase;
import io.belvovan.sdk.core.record.RecordInfo;
import io.belvovan.sdk.core.sting.StingComponent;
import io.belvovan.sdk.core.store.Crop;
import io.belvovan.sting.lib.Sting;
import io.belvovan.sting.visualization.VisualizationManager;
import io.belvovan.sting.visualization.VisualizationStingModule;
import io.belvovan.sting.visualization.widget.BarChartWidget;
import io.belvovan.sting.visualization.widget.VisualizationView;
import io.belvovan.sting.visualization.widget.VisualizationWidget;
import io.belvovan.sting.visualization.widget.map.MapWidget;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, run under Robolectric: builds the component that the host hands each sting
 * package, loads the packages and plays a crop against them.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        StingComponent component = new StingComponent(new HostEventBus(), application);
        motionAndEnvironment(component);
        visualization(component);
        netsense(component);
    }

    private void motionAndEnvironment(StingComponent component) throws Exception {
    }

    private void visualization(StingComponent component) throws Exception {
        VisualizationStingModule module = new VisualizationStingModule();
        module.setComponent(component);
        Sting sting = module.getInstances().get(0);
        System.out.println("visualization: loaded " + sting.getClass().getSimpleName());

        // The host installs the crop: its record holds the installed version.
        String cropId = "io.example.weather";
        DatabaseHelper hostDatabase = new DatabaseHelper(component.application());
        new CropDatabase(hostDatabase).storeRecordInfo(cropId, new RecordInfo(3));
        hostDatabase.close();
        System.out.println("visualization: crop " + cropId + " installed, version 3");

        // The crop's script, run by the host's Rhino with the injected dart.
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        Scriptable cropScope = cx.initStandardObjects();
        ScriptableObject.putProperty(cropScope, "visualization", Context.javaToJS(sting.inject(cropId), cropScope));
        cx.evaluateString(cropScope, ""
                + "var temperature = visualization.addBarChart('Temperature', function (widget, entries) {\n"
                + "  var days = {};\n"
                + "  for (var i = 0; i < entries.size(); i++) {\n"
                + "    days[entries.get(i).get('day')] = entries.get(i).get('celsius');\n"
                + "  }\n"
                + "  widget.setLabels({xAxis: 'STRING_FORMAT', lille: 'Lille'});\n"
                + "  widget.setDefaultColor('#FF5722');\n"
                + "  widget.setData({lille: days});\n"
                + "  widget.setColors({lille: {sun: '#FFC107'}});\n"
                + "});\n"
                + "temperature.store({day: 'sat', celsius: 12.5});\n"
                + "temperature.store({day: 'sun', celsius: 15.0});\n"
                + "var walks = visualization.addMap('Walks', function (widget, entries) {\n"
                + "  widget.addHeatmapOverlay('walks', entries);\n"
                + "});\n"
                + "walks.store({latitude: 50.6049, longitude: 3.1494, value: 4.0});\n", cropId, 1, null);
        System.out.println("visualization: crop stored 'Temperature' (bar chart, 2 entries) and 'Walks' (map, 1 entry)");

        // The host's screen shows the crop's visualizations.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<VisualizationView> views = VisualizationManager.getInstance()
                .getCropVisualizations(activity, new Crop(cropId, 3));
        LinearLayout screen = new LinearLayout(activity);
        for (VisualizationView view : views) {
            screen.addView(view);
        }
        activity.setContentView(screen);
        BarChartWidget bars = visualizationWidget(views, BarChartWidget.class);
        MapWidget map = visualizationWidget(views, MapWidget.class);
        visualizationRunUntil(() -> bars.getBarData().getDataSetCount() > 0 && map.getOverlays().size() > 0);
        for (VisualizationView view : views) {
            visualizationPrint(view);
        }

        cx.evaluateString(cropScope, "temperature.store({day: 'mon', celsius: 9.0});", cropId, 1, null);
        Context.exit();
        System.out.println("visualization: crop stored a third 'Temperature' entry");
        visualizationRunUntil(() -> bars.getBarData().getDataSetCount() > 0
                && bars.getBarData().getDataSets().get(0).getValues().size() == 3);
        visualizationPrint((VisualizationView) bars.getParent());
    }

    private static <W> W visualizationWidget(List<VisualizationView> views, Class<W> type) {
        for (VisualizationView view : views) {
            if (type.isInstance(view.getVisualizationWidget())) {
                return type.cast(view.getVisualizationWidget());
            }
        }
        return null;
    }

    /** Runs the main looper until the callbacks and redraws, run in the background, are done. */
    private static void visualizationRunUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void visualizationPrint(VisualizationView view) {
        String title = ((android.widget.TextView) view.findViewById(
                io.belvovan.sting.visualization.R.id.chart_title)).getText().toString();
        VisualizationWidget widget = view.getVisualizationWidget();
        if (widget instanceof BarChartWidget) {
            BarChartWidget bars = (BarChartWidget) widget;
            for (BarDataSet set : bars.getBarData().getDataSets()) {
                StringBuilder line = new StringBuilder("visualization: '" + title + "' bar chart, set '"
                        + set.getLabel() + "', default colour " + bars.getDefaultColor() + ":");
                for (int i = 0; i < set.getValues().size(); i++) {
                    BarEntry entry = set.getValues().get(i);
                    line.append(String.format(" %s=%.1f (#%06X)",
                            bars.getXAxis().getValueFormatter().getFormattedValue(entry.getX(), null),
                            entry.getY(), 0xFFFFFF & set.getColors().get(i)));
                }
                System.out.println(line);
            }
        } else if (widget instanceof MapWidget) {
            for (Overlay overlay : ((MapWidget) widget).getOverlays()) {
                for (Overlay item : ((FolderOverlay) overlay).getItems()) {
                    MapTileProviderBase tiles = ReflectionHelpers.getField(item, "mTileProvider");
                    System.out.println("visualization: '" + title + "' map, overlay " + item.getClass().getSimpleName()
                            + " drawn by " + tiles.getTileSource().name());
                }
            }
        } else {
            System.out.println("visualization: '" + title + "' shows its error");
        }
    }

    private void netsense(StingComponent component) throws Exception {
    }
}
