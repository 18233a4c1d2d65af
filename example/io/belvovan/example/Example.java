package io.belvovan.example;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVpnService;

import io.belvovan.dart.accelerometer.AccelerometerDart;
import io.belvovan.dart.accelerometer.AccelerometerData;
import io.belvovan.dart.netsense.NetsenseDart;
import io.belvovan.sdk.core.bus.HostEventBus;
import io.belvovan.sdk.core.sting.InjectedStingPackage;
import io.belvovan.sdk.core.sting.StingComponent;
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

import vpnengine.PacketEngine;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
        // The device has a linear accelerometer and a light sensor, nothing else of these parts.
        SensorManager sensors = (SensorManager) component.context().getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));

        List<Sting> stings = new ArrayList<>();
        for (InjectedStingPackage module : new InjectedStingPackage[]{new MotionStingModule(), new EnvironmentStingModule()}) {
            module.setComponent(component);
            stings.addAll(((StingPackage) module).getInstances());
        }
        for (Sting sting : stings) {
            System.out.println(sting.getClass().getSimpleName() + " available: " + sting.isAvailable());
        }

        // Crop "crop-1" registers its JS handler on the accelerometer, then the device moves.
        AccelerometerDart dart = stings.get(0).inject("crop-1");
        List<Object> received = new ArrayList<>();
        dart.onAccelerationDetected(new HashMap<>(), cropHandler(received));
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
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            ScriptableObject.putProperty(scope, "received", org.mozilla.javascript.Context.javaToJS(received, scope));
            return cx.compileFunction(scope, "function(data) { received.add(data); }", "crop", 1, null);
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    private void visualization(StingComponent component) throws Exception {
    }

    private void netsense(StingComponent component) throws Exception {
        Application application = component.application();
        NetsenseStingModule module = new NetsenseStingModule();
        module.setComponent(component);
        NetsenseSting sting = (NetsenseSting) module.getInstances().get(0);
        NetsenseDart crop = sting.inject("netsense-crop");
        netsenseInstall(application, 10101, "org.example.browser", "Browser");
        netsenseInstall(application, 10102, "org.example.mail", "Mail");

        // The crop's script registers its handlers and asks for every monitor.
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        try {
            org.mozilla.javascript.Scriptable scope = cx.initStandardObjects();
            scope.put("netsense", scope, org.mozilla.javascript.Context.javaToJS(crop, scope));
            scope.put("out", scope, org.mozilla.javascript.Context.javaToJS(System.out, scope));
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
        host.setComponentNameAndServiceForBindService(
                new ComponentName(application, NetsenseService.class), service.get().onBind(new Intent()));
        ShadowVpnService.setPrepareResult(null);
        sting.start();
        Robolectric.buildActivity(NetsenseActivity.class, host.getNextStartedActivity()).setup();
        service.withIntent(host.getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The phone's traffic, as the VPN interface would capture it.
        PacketEngine phone = PacketEngine.capturing();
        phone.capture(netsensePacket(6, "192.0.2.10", 40001, "198.51.100.7", 80, 10101,
                "GET /index.html HTTP/1.1"), false);
        phone.capture(netsensePacket(6, "198.51.100.7", 80, "192.0.2.10", 40001, 10101,
                "HTTP/1.1 200 OK"), true);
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
        System.out.println("after stop, capturing: " + (PacketEngine.capturing() != null));
    }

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

    private static Packet netsensePacket(int protocol, String saddr, int sport, String daddr, int dport,
                                         int uid, String data) {
        Packet packet = new Packet();
        packet.time = System.currentTimeMillis();
        packet.protocol = protocol;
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
