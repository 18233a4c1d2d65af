package io.belvovan.example;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import io.belvovan.dart.accelerometer.AccelerometerDart;
import io.belvovan.dart.accelerometer.AccelerometerData;

import io.belvovan.sdk.core.bus.HostEventBus;
import io.belvovan.sdk.core.sting.InjectedStingPackage;
import io.belvovan.sdk.core.sting.StingComponent;
import io.belvovan.sting.StingPackage;
import io.belvovan.sting.environment.EnvironmentStingModule;
import io.belvovan.sting.lib.Sting;
import io.belvovan.sting.motion.MotionStingModule;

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
    }
}
