/*
 * Drives a crop script through Rhino with the injected visualization dart bound as the global
 * "visualization", then checks the outcome two ways: what VisualizationDatabase holds afterwards,
 * and what VisualizationManager builds when a host activity shows the crop. setUp records CROP as
 * installed at version 1 before injecting, and every test that shows charts idles the main looper
 * so results posted by finished tasks land before the assertions. One test swaps the AsyncTask
 * executor for a queue so it can step background and main-thread work by hand and see a chart
 * between the two.
 */
package io.belvovan.sting.visualization;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;

import io.belvovan.dart.visualization.VisualizationDart;
import io.belvovan.sdk.adapter.DatabaseHelper;
import io.belvovan.sdk.core.bus.HostEventBus;
import io.belvovan.sdk.core.crop.CropDatabase;
import io.belvovan.sdk.core.record.RecordInfo;
import io.belvovan.sdk.core.sting.StingComponent;
import io.belvovan.sdk.core.store.Crop;
import io.belvovan.sting.visualization.storage.Visualization;
import io.belvovan.sting.visualization.storage.VisualizationDB;
import io.belvovan.sting.visualization.storage.VisualizationDatabase;
import io.belvovan.sting.visualization.storage.VisualizationDatabaseHelper;
import io.belvovan.sting.visualization.widget.BarChartWidget;
import io.belvovan.sting.visualization.widget.LineChartWidget;
import io.belvovan.sting.visualization.widget.PieChartWidget;
import io.belvovan.sting.visualization.widget.VisualizationView;
import io.belvovan.sting.visualization.widget.VisualizationWidget;
import io.belvovan.sting.visualization.widget.map.MapWidget;
import io.belvovan.sting.visualization.widget.map.tile.DefaultTileSource;
import io.belvovan.sting.visualization.widget.map.tile.HeatmapTileSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.TilesOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs: a crop script adds and stores visualizations through the injected sting, and the
 * host's screen shows them. Background tasks run on the calling thread, their results on idle.
 */
@RunWith(RobolectricTestRunner.class)
public class VisualizationStingTest {

    /**
     * One id serves as the installed record's key, the injection target, the script source name
     * and the Crop passed to the screen, so all of them refer to the same crop.
     */
    private static final String CROP = "io.example.crop";

    private Application app;
    /**
     * Context.enter binds cx to the test thread; tearDown's Context.exit must pair with it.
     */
    private Context cx;
    private Scriptable scope;
    private VisualizationDart dart;

    @Before
    public void setUp() {
        // Runs each AsyncTask body inline on the calling thread as soon as it is executed;
        // onPostExecute is still posted to the main looper, so it only runs on idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        // Must come before inject, so scripts in a test store under version 1 until install(2)
        // moves the crop on.
        install(1);
        VisualizationStingModule module = new VisualizationStingModule();
        module.setComponent(new StingComponent(new HostEventBus(), app));
        // The dart is bound to CROP, so every add and store from the scripts lands under that crop
        // id.
        dart = module.getInstances().get(0).inject(CROP);
        cx = Context.enter();
        // Level -1 makes Rhino interpret scripts instead of compiling them into JVM classes.
        cx.setOptimizationLevel(-1);
        scope = cx.initStandardObjects();
        // javaToJS wraps the dart so script calls such as visualization.addBarChart reach its Java
        // methods.
        ScriptableObject.putProperty(scope, "visualization", Context.javaToJS(dart, scope));
    }

    @After
    public void tearDown() {
        Context.exit();
    }

    /**
     * Writes the crop's RecordInfo with the given version; writing it again with a higher number
     * changes the version later additions are stored under.
     */
    private void install(int version) {
        DatabaseHelper helper = new DatabaseHelper(app);
        new CropDatabase(helper).storeRecordInfo(CROP, new RecordInfo(version));
        helper.close();
    }

    private void crop(String script) {
        // Script errors propagate as Rhino exceptions and fail the test; CROP only names the
        // source in error traces.
        cx.evaluateString(scope, script, CROP, 1, null);
    }

    private List<VisualizationView> show() {
        // A fresh activity per call, driven through create, start and resume by setup().
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<VisualizationView> views = VisualizationManager.getInstance()
                .getCropVisualizations(activity, new Crop(CROP, 1));
        LinearLayout screen = new LinearLayout(activity);
        for (VisualizationView view : views) {
            screen.addView(view);
        }
        // Views are attached to a real content view; the idle below runs the posted work that
        // fills their widgets before the list is returned.
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();
        return views;
    }

    @Test
    public void addStoresUnderInstalledVersionUpdatesSameTitleAndDropsOlderVersions() throws Exception {
        // Stored while the crop is at version 1.
        crop("visualization.addBarChart('Old', function (w, e) {}).store({n: 1.0});");
        install(2);
        // The second add reuses the title 'Steps' under version 2, so it turns the bar chart into
        // a line chart with the new callback and keeps the entry stored just before.
        crop("visualization.addBarChart('Steps', function (w, e) {}).store({n: 2.0});"
                + "visualization.addLineChart('Steps', function (w, e) { w.setData('line'); });");

        VisualizationDB db = new VisualizationDatabase(new VisualizationDatabaseHelper(app));
        List<Visualization> all = db.getAllCropVisualizations(CROP);
        // Exactly one row proves both that 'Old' under version 1 was dropped and that the same
        // title was not stored twice.
        assertEquals(1, all.size());
        Visualization steps = db.getCropVisualizations(CROP, 2).get(0);
        assertEquals("Steps", steps.getTitle());
        assertEquals(Visualization.ChartType.LINE, steps.getType());
        // The callback is stored as its script source, so the text 'line' in its body shows up.
        assertTrue(steps.getInitCallback().contains("line"));
        assertEquals(1, steps.getEntries().size());
        assertEquals(2.0, (Double) steps.getEntries().get(0).get("n"), 0);

        // Called from Java with a String where a script function belongs, the dart fails with
        // ClassCastException instead of storing it.
        try {
            dart.addBarChart("Steps", "no function");
            fail("accepted a callback that is no function");
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void storeAddsEntryAndRerunsTheShownCallback() {
        // The callback reads entries as a Java list through size() and get(), turning each entry's
        // n into a point named p0, p1 and so on.
        crop("var steps = visualization.addLineChart('Steps', function (w, entries) {"
                + "  var points = {};"
                + "  for (var i = 0; i < entries.size(); i++) { points['p' + i] = entries.get(i).get('n'); }"
                + "  w.setData({steps: points});"
                + "});"
                + "steps.store({n: 1.0});");
        LineChartWidget line = (LineChartWidget) show().get(0).getVisualizationWidget();
        assertEquals(1, line.getLineData().getDataSets().get(0).getValues().size());

        // Storing while the chart is shown reruns its callback; the result lands only after the
        // idle below.
        crop("steps.store({n: 2.0});");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, line.getLineData().getDataSets().get(0).getValues().size());
    }

    @Test
    public void chartsKeepTheDataTheyDrawUntilTheirRedrawEnds() {
        String callback = "function (w, entries) {"
                + "  var points = {};"
                + "  for (var i = 0; i < entries.size(); i++) { points['p' + i] = entries.get(i).get('n'); }"
                + "  w.setData({steps: points});"
                + "}";
        crop("var bars = visualization.addBarChart('Bars', " + callback + ");"
                + "var lines = visualization.addLineChart('Lines', " + callback + ");"
                + "var pie = visualization.addPieChart('Pie', " + callback + ");");
        List<VisualizationView> views = show();
        // Gives all three charts one entry each and idles so they are drawn with one value.
        crop("bars.store({n: 1.0}); lines.store({n: 1.0}); pie.store({n: 1.0});");
        shadowOf(Looper.getMainLooper()).idle();
        List<Runnable> background = new ArrayList<>();
        // From here background tasks wait in this list, so the test decides when each one runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        crop("bars.store({n: 2.0}); lines.store({n: 2.0}); pie.store({n: 2.0});");
        // Each round first runs posted main-thread work, then the queued tasks; iterating a copy
        // keeps tasks that queue more work from disturbing the loop, and a second round runs
        // whatever the first round's posts started.
        for (int run = 0; run < 2; run++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Runnable task : new ArrayList<>(background)) {
                background.remove(task);
                task.run();
            }
        }
        // Both rounds are done, yet every chart still holds its single old value: the new data is
        // not swapped in until the final main-thread step.
        for (VisualizationView view : views) {
            assertEquals(1, ((Chart<?>) view.getVisualizationWidget()).getData().getDataSets().get(0).getValues().size());
        }
        // That last idle delivers the redraw, and each chart now holds both values.
        shadowOf(Looper.getMainLooper()).idle();
        for (VisualizationView view : views) {
            assertEquals(2, ((Chart<?>) view.getVisualizationWidget()).getData().getDataSets().get(0).getValues().size());
        }
    }

    @Test
    public void screenShowsEachVisualizationFilledByItsCallback() {
        // Exercises both data shapes (a dict of x to y and a list of {x, y}), labels, per-value
        // and per-set colors, a pie left on default colors and a map with one stored point.
        crop("visualization.addBarChart('Bars', function (w, e) {"
                + "  w.setDefaultColor('#00FF00');"
                + "  w.setLabels({a: 'Set A'});"
                + "  w.setData({a: {x1: 1.5, x2: 2.5}, b: [{x: 'x1', y: 4.5}]});"
                + "  w.setColors({a: {x2: '#FF0000'}, b: '#0000FF'});"
                + "});"
                + "visualization.addLineChart('Lines', function (w, e) {"
                + "  w.setData({l: [{x: 1.5, y: 3.5}, {x: 2.5, y: 0.5}]});"
                + "  w.setColors({l: '#123456'});"
                + "});"
                + "visualization.addPieChart('Pie', function (w, e) {"
                + "  w.setData({p: {cats: 2.5, dogs: 7.5}});"
                + "});"
                + "visualization.addMap('Map', function (w, entries) { w.addHeatmapOverlay('heat', entries); })"
                + "  .store({latitude: 50.6, longitude: 3.1, value: 2.0});");
        // Keyed by the shown title so the checks do not depend on the order in which views come
        // back.
        Map<String, VisualizationWidget> widgets = new HashMap<>();
        for (VisualizationView view : show()) {
            widgets.put(((TextView) view.findViewById(R.id.chart_title)).getText().toString(),
                    view.getVisualizationWidget());
        }
        assertEquals(new HashSet<>(Arrays.asList("Bars", "Lines", "Pie", "Map")), widgets.keySet());

        BarChartWidget bars = (BarChartWidget) widgets.get("Bars");
        assertEquals("#00FF00", bars.getDefaultColor());
        List<BarDataSet> barSets = bars.getBarData().getDataSets();
        // setLabels renames set 'a' to 'Set A'; set 'b' has no label and keeps its id.
        assertEquals(Arrays.asList("Set A", "b"), Arrays.asList(barSets.get(0).getLabel(), barSets.get(1).getLabel()));
        // A per-x color map gives one color per value: x1 takes the default green, x2 the red
        // given for it, both with full alpha.
        assertEquals(Arrays.asList(0xFF00FF00, 0xFFFF0000), barSets.get(0).getColors());
        assertEquals(Arrays.asList(0xFF0000FF), barSets.get(1).getColors());
        assertEquals(2.5f, barSets.get(0).getValues().get(1).getY(), 0f);
        // Bar x values are positions; the axis formatter turns the second one back into its name
        // 'x2'.
        assertEquals("x2", bars.getXAxis().getValueFormatter().getFormattedValue(barSets.get(0).getValues().get(1).getX(), null));

        LineDataSet line = ((LineChartWidget) widgets.get("Lines")).getLineData().getDataSets().get(0);
        assertEquals(Arrays.asList(0xFF123456), line.getColors());
        assertEquals(2.5f, line.getValues().get(1).getX(), 0f);
        assertEquals(0.5f, line.getValues().get(1).getY(), 0f);

        PieDataSet pie = ((PieChartWidget) widgets.get("Pie")).getData().getDataSets().get(0);
        assertEquals(Arrays.asList("cats", "dogs"),
                Arrays.asList(pie.getValues().get(0).getLabel(), pie.getValues().get(1).getLabel()));
        assertEquals(7.5f, pie.getValues().get(1).getY(), 0f);
        // With no setColors call the pie set gets a single color.
        assertEquals(Arrays.asList(0xFF0277BD), pie.getColors());

        MapWidget map = (MapWidget) widgets.get("Map");
        // The map's first overlay is a folder holding one overlay per addHeatmapOverlay call.
        List<Overlay> overlays = ((FolderOverlay) map.getOverlays().get(0)).getItems();
        assertEquals(1, overlays.size());
        // osmdroid keeps the provider in a private field, so it is read by reflection.
        MapTileProviderBase provider = ReflectionHelpers.getField((TilesOverlay) overlays.get(0), "mTileProvider");
        assertTrue(provider.getTileSource() instanceof HeatmapTileSource);
        // The point lies in tile (4, 2) at zoom 3; the drawn tile is red there.
        BitmapDrawable tile = (BitmapDrawable) provider.getMapTile(new MapTile(3, 4, 2));
        // At zoom 3 the world is 8 tiles of 512 pixels: 3.1/360 + 0.5 = 0.50861, times 4096 gives
        // 2083, in tile 4, so x inside it is 2083 - 2048 = 35.
        int x = (int) ((3.1 / 360 + .5) * 8 * 512) - 4 * 512;
        double siny = Math.sin(Math.toRadians(50.6));
        // Mercator y: sin(50.6°) ≈ 0.7727 gives a fraction of about 0.33654, times 4096 is 1378.4,
        // truncated to 1378, in tile 2, so y is 1378 - 1024 = 354.
        int y = (int) ((0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + .5) * 8 * 512) - 2 * 512;
        // The point is the largest value in its data, so its own pixel is full red.
        assertEquals(0xFFFF0000, tile.getBitmap().getPixel(x, y));
    }

    @Test
    public void failingCallbackOrRefusedDataShowsTheError() {
        // One callback throws; the other hands setData a list where a map of sets is needed.
        crop("visualization.addBarChart('Broken', function (w, e) { throw 'no data'; });"
                + "visualization.addPieChart('Refused', function (w, e) { w.setData([1.5]); });");
        List<VisualizationView> views = show();
        for (VisualizationView view : views) {
            // No widget is made for a failed callback; the view shows a non-empty error text
            // instead.
            assertNull(view.getVisualizationWidget());
            TextView error = view.findViewById(R.id.chart_error);
            assertEquals(View.VISIBLE, error.getVisibility());
            assertFalse(error.getText().toString().isEmpty());
        }
        // Both failures still yield a view, so the screen lists every visualization.
        assertEquals(2, views.size());
    }

    @Test
    public void mapTileSourceGoesToTheMapsMadeAfterIt() {
        crop("visualization.addMap('Walks', function (w, e) {});");
        DefaultTileSource source = new DefaultTileSource(app);
        // The source is set before show(), so the map widget built there picks it up as its tile
        // source.
        VisualizationManager.getInstance().setMapTileSource(source);
        MapWidget map = (MapWidget) show().get(0).getVisualizationWidget();
        assertSame(source, map.getTileProvider().getTileSource());
    }
}
