package io.belvovan.example;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.LinearLayout;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import io.belvovan.dart.accelerometer.AccelerometerDart;
import io.belvovan.dart.accelerometer.AccelerometerData;
import io.belvovan.dart.netsense.NetsenseDart;
import io.belvovan.sdk.adapter.DatabaseHelper;
import io.belvovan.sdk.core.bus.HostEventBus;
import io.belvovan.sdk.core.crop.CropDatabase;
import io.belvovan.sdk.core.record.RecordInfo;
import io.belvovan.sdk.core.sting.InjectedStingPackage;
import io.belvovan.sdk.core.sting.StingComponent;
import io.belvovan.sdk.core.store.Crop;
import io.belvovan.sting.StingPackage;
import io.belvovan.sting.environment.EnvironmentStingModule;
import io.belvovan.sting.lib.Sting;
import io.belvovan.sting.motion.MotionStingModule;
import io.belvovan.sting.netsense.DnsAnswer;
import io.belvovan.sting.netsense.NetsenseActivity;
import io.belvovan.sting.netsense.NetsenseService;
import io.belvovan.sting.netsense.NetsenseSting;
import io.belvovan.sting.netsense.NetsenseStingModule;
import io.belvovan.sting.netsense.Packet;
import io.belvovan.sting.visualization.VisualizationManager;
import io.belvovan.sting.visualization.VisualizationStingModule;
import io.belvovan.sting.visualization.widget.BarChartWidget;
import io.belvovan.sting.visualization.widget.VisualizationView;
import io.belvovan.sting.visualization.widget.VisualizationWidget;
import io.belvovan.sting.visualization.widget.map.MapWidget;

import vpnengine.PacketEngine;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, run under Robolectric: builds the component that the host hands each sting
 * package, loads the packages and plays a crop against them.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * All three parts share one component, and so one event bus and one application, in the order
     * motion, visualization, netsense.
     */
    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        StingComponent component = new StingComponent(new HostEventBus(), application);
        motionAndEnvironment(component);
        visualization(component);
        netsense(component);
    }

    private void motionAndEnvironment(StingComponent component) throws Exception {
        // The device has a linear accelerometer and a light sensor, nothing else of these parts.
        SensorManager sensors = (SensorManager) component.context().getSystemService(android.content.Context.SENSOR_SERVICE);
        // Kept in a variable because the event sent below must name the same sensor instance the
        // listener was registered on.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));

        List<Sting> stings = new ArrayList<>();
        // The motion module's stings are added first, so the first entry of the list is the one
        // injected below as an accelerometer dart.
        for (InjectedStingPackage module : new InjectedStingPackage[]{new MotionStingModule(), new EnvironmentStingModule()}) {
            // The component is handed over before the module is asked for its instances.
            module.setComponent(component);
            stings.addAll(((StingPackage) module).getInstances());
        }
        for (Sting sting : stings) {
            System.out.println(sting.getClass().getSimpleName() + " available: " + sting.isAvailable());
        }

        // Crop "crop-1" registers its JS handler on the accelerometer, then the device moves.
        AccelerometerDart dart = stings.get(0).inject("crop-1");
        List<Object> received = new ArrayList<>();
        // The handler is registered before the event is sent; an event sent earlier would reach no
        // listener.
        dart.onAccelerationDetected(new HashMap<>(), cropHandler(received));
        // Linear acceleration is reported in m/s², here x=4, y=3, z=5.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{4f, 3f, 5f}).build(), accelerometer);
        for (Object data : received) {
            AccelerometerData acceleration = (AccelerometerData) data;
            System.out.println("crop-1 handler received: x=" + acceleration.x + " y=" + acceleration.y + " z=" + acceleration.z
                    + " deltas=" + acceleration.deltaX + "," + acceleration.deltaY + "," + acceleration.deltaZ);
        }
    }

    /**
     * A crop's callback as the host gets it: a Rhino function, here keeping what it receives.
     */
    private static Function cropHandler(List<Object> received) {
        // A Rhino context is bound to the thread that enters it; exit sits in finally so it is
        // left even when compiling fails.
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            // javaToJS wraps the Java list, so the script's received.add calls the list's own add.
            ScriptableObject.putProperty(scope, "received", org.mozilla.javascript.Context.javaToJS(received, scope));
            return cx.compileFunction(scope, "function(data) { received.add(data); }", "crop", 1, null);
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    private void visualization(StingComponent component) throws Exception {
        VisualizationStingModule module = new VisualizationStingModule();
        module.setComponent(component);
        Sting sting = module.getInstances().get(0);
        System.out.println("visualization: loaded " + sting.getClass().getSimpleName());

        // The host installs the crop: its record holds the installed version.
        String cropId = "io.example.weather";
        // The record is written and the helper closed before the script runs. Version 3 must match
        // the Crop(cropId, 3) the screen asks for below.
        DatabaseHelper hostDatabase = new DatabaseHelper(component.application());
        new CropDatabase(hostDatabase).storeRecordInfo(cropId, new RecordInfo(3));
        hostDatabase.close();
        System.out.println("visualization: crop " + cropId + " installed, version 3");

        // The crop's script, run by the host's Rhino with the injected dart.
        Context cx = Context.enter();
        // Level -1 makes Rhino interpret scripts instead of generating bytecode, which Android
        // cannot load at run time.
        cx.setOptimizationLevel(-1);
        Scriptable cropScope = cx.initStandardObjects();
        // The dart is injected under the crop id, so whatever the script stores belongs to that
        // crop.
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
        // Only this crop at version 3 is asked for, the version recorded above.
        List<VisualizationView> views = VisualizationManager.getInstance()
                .getCropVisualizations(activity, new Crop(cropId, 3));
        LinearLayout screen = new LinearLayout(activity);
        for (VisualizationView view : views) {
            screen.addView(view);
        }
        // Attaching the views to the activity lets them lay out and draw.
        activity.setContentView(screen);
        BarChartWidget bars = visualizationWidget(views, BarChartWidget.class);
        MapWidget map = visualizationWidget(views, MapWidget.class);
        // The widgets are filled by background callbacks, so reading them before this wait would
        // find them empty.
        visualizationRunUntil(() -> bars.getBarData().getDataSetCount() > 0 && map.getOverlays().size() > 0);
        for (VisualizationView view : views) {
            visualizationPrint(view);
        }

        // The context entered above is still current on this thread, and exit below pairs with
        // that enter.
        cx.evaluateString(cropScope, "temperature.store({day: 'mon', celsius: 9.0});", cropId, 1, null);
        Context.exit();
        System.out.println("visualization: crop stored a third 'Temperature' entry");
        // Waits until the chart is rebuilt with all 3 entries, sat, sun and mon.
        visualizationRunUntil(() -> bars.getBarData().getDataSetCount() > 0
                && bars.getBarData().getDataSets().get(0).getValues().size() == 3);
        // The bar widget's parent is taken to be the VisualizationView that holds it.
        visualizationPrint((VisualizationView) bars.getParent());
    }

    /**
     * Returns the first widget of the given type, or null when none matches.
     */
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
        // At most 800 rounds of 25 ms, about 20 seconds. When they run out the method just
        // returns, and the caller goes on with whatever state there is.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            // idle runs every task already posted to the main looper.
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
                    // Masking with 0xFFFFFF drops the alpha byte, so an opaque 0xFFFF5722 prints
                    // as #FF5722.
                    line.append(String.format(" %s=%.1f (#%06X)",
                            bars.getXAxis().getValueFormatter().getFormattedValue(entry.getX(), null),
                            entry.getY(), 0xFFFFFF & set.getColors().get(i)));
                }
                System.out.println(line);
            }
        } else if (widget instanceof MapWidget) {
            for (Overlay overlay : ((MapWidget) widget).getOverlays()) {
                // Each top-level overlay is taken to be a FolderOverlay that groups the drawn
                // items.
                for (Overlay item : ((FolderOverlay) overlay).getItems()) {
                    // The private field is read by name, so renaming it in the overlay class
                    // breaks this line.
                    MapTileProviderBase tiles = ReflectionHelpers.getField(item, "mTileProvider");
                    System.out.println("visualization: '" + title + "' map, overlay " + item.getClass().getSimpleName()
                            + " drawn by " + tiles.getTileSource().name());
                }
            }
        } else {
            // Any other widget is taken to be the error view.
            System.out.println("visualization: '" + title + "' shows its error");
        }
    }

    private void netsense(StingComponent component) throws Exception {
        Application application = component.application();
        NetsenseStingModule module = new NetsenseStingModule();
        module.setComponent(component);
        NetsenseSting sting = (NetsenseSting) module.getInstances().get(0);
        // The crop id also names the pcap file read back below, netsense-crop.pcap.
        NetsenseDart crop = sting.inject("netsense-crop");
        // These uids are the ones set on the captured packets below, so each packet belongs to an
        // installed app.
        netsenseInstall(application, 10101, "org.example.browser", "Browser");
        netsenseInstall(application, 10102, "org.example.mail", "Mail");

        // The crop's script registers its handlers and asks for every monitor.
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        try {
            org.mozilla.javascript.Scriptable scope = cx.initStandardObjects();
            scope.put("netsense", scope, org.mozilla.javascript.Context.javaToJS(crop, scope));
            scope.put("out", scope, org.mozilla.javascript.Context.javaToJS(System.out, scope));
            // The handlers are registered before statsMonitor and before the sting starts, so they
            // are in place for the first events.
            cx.evaluateString(scope,
                    "netsense.onInit(function (d) { out.println('crop: INIT'); });"
                    + "netsense.onPacket(function (p) { out.println('crop: PACKET ' + p); });"
                    + "netsense.onInPacket(function (p) { out.println('crop: IN_PACKET from ' + p.saddr); });"
                    + "netsense.onOutPacket(function (p) { out.println('crop: OUT_PACKET to ' + p.daddr); });"
                    + "netsense.onDnsPacket(function (d) { out.println('crop: DNS_PACKET ' + d); });"
                    + "netsense.statsMonitor();",
                    "crop.js", 1, null);
        } finally {
            org.mozilla.javascript.Context.exit();
        }

        // The host starts the sting; the user gives the VPN consent to the activity it opens, which
        // starts the service (Robolectric runs it here and hands its binder to the sting's bind).
        ShadowApplication host = shadowOf(application);
        ServiceController<NetsenseService> service = Robolectric.buildService(NetsenseService.class);
        // The binder must be registered before start, so that the sting's bind gets it.
        host.setComponentNameAndServiceForBindService(
                new ComponentName(application, NetsenseService.class), service.get().onBind(new Intent()));
        // A null prepare result means VPN consent is already given.
        ShadowVpnService.setPrepareResult(null);
        sting.start();
        // This is the activity started by sting.start; it is null if start opened none.
        Robolectric.buildActivity(NetsenseActivity.class, host.getNextStartedActivity()).setup();
        // startCommand takes flags 0 and start id 1.
        service.withIntent(host.getNextStartedService()).create().startCommand(0, 1);
        // Idling for one second also runs tasks posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The phone's traffic, as the VPN interface would capture it.
        PacketEngine phone = PacketEngine.capturing();
        // Protocol 6 is TCP, with port 80 for HTTP and 443 for HTTPS. The second argument is true
        // only for the reply that comes from the server.
        phone.capture(netsensePacket(6, "192.0.2.10", 40001, "198.51.100.7", 80, 10101,
                "GET /index.html HTTP/1.1"), false);
        phone.capture(netsensePacket(6, "198.51.100.7", 80, "192.0.2.10", 40001, 10101,
                "HTTP/1.1 200 OK"), true);
        // An empty payload to port 443.
        phone.capture(netsensePacket(6, "192.0.2.10", 40002, "203.0.113.5", 443, 10102, ""), false);
        phone.capture(new DnsAnswer("mail.example.org", "203.0.113.5"));

        Gson gson = new Gson();
        System.out.println("getHttpData: " + gson.toJson(crop.getHttpData()));
        System.out.println("getHttpsData: " + gson.toJson(crop.getHttpsData()));
        System.out.println("getQuicData: " + gson.toJson(crop.getQuicData()));
        System.out.println("getOtherTcpData: " + gson.toJson(crop.getOtherTcpData()));
        System.out.println("getOtherUdpData: " + gson.toJson(crop.getOtherUdpData()));
        System.out.println("getDnsAnswerData: " + gson.toJson(crop.getDnsAnswerData()));
        crop.exportPcap();
        System.out.println("exportPcap: " + new java.io.File(application.getFilesDir(), "netsense-crop.pcap").length() + " bytes");

        sting.stop();
        shadowOf(Looper.getMainLooper()).idle();
        // A null engine here means the capture ended with the sting.
        System.out.println("after stop, capturing: " + (PacketEngine.capturing() != null));
    }

    /**
     * Both the package and the uid-to-package mapping are set, so a lookup works from either side.
     */
    private static void netsenseInstall(Application application, int uid, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(application.getPackageManager()).installPackage(info);
        shadowOf(application.getPackageManager()).setPackagesForUid(uid, packageName);
    }

    /**
     * first is true when the source port is above 1024, the client's side: 40001 gives true, 80
     * gives false.
     */
    private static Packet netsensePacket(int protocol, String saddr, int sport, String daddr, int dport,
                                         int uid, String data) {
        Packet packet = new Packet();
        packet.time = System.currentTimeMillis();
        packet.protocol = protocol;
        // Every packet built here is IPv4.
        packet.ipVersion = 4;
        packet.saddr = saddr;
        packet.sport = sport;
        packet.daddr = daddr;
        packet.dport = dport;
        packet.uid = uid;
        packet.data = data;
        packet.first = sport > 1024;
        return packet;
    }
}
