/*
 * Stands in for the device and the host in the sting tests: sensors are added to Robolectric's
 * shadow of the system SensorManager and fired through it, a module gets a component on an event
 * bus to yield its stings, and handler() compiles a Rhino function that appends each argument to
 * received. Tests add sensors, get a dart, register handler(), send readings, then read received
 * or last().
 */
package io.belvovan.sting;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import io.belvovan.dart.lib.EventBus;
import io.belvovan.sdk.core.bus.HostEventBus;
import io.belvovan.sdk.core.sting.InjectedStingPackage;
import io.belvovan.sdk.core.sting.StingComponent;
import io.belvovan.sting.lib.Sting;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper playing the device and the host around the stings: sensors, module loading and a
 * crop's JS handler that keeps what it receives.
 */
final class Device {

    /**
     * Shadowed both to add sensors and to push events to whatever listeners are registered on it.
     */
    final SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);

    /**
     * Shared by every function handler() returns, filled in call order.
     */
    final List<Object> received = new ArrayList<>();

    Sensor add(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(manager).addSensor(sensor);
        return sensor;
    }

    List<Sting> load(EventBus bus, InjectedStingPackage module) {
        // Each call gives the module a new StingComponent on the given bus before its instances
        // are read; the cast throws ClassCastException for a module that is not a StingPackage.
        module.setComponent(new StingComponent(bus, RuntimeEnvironment.getApplication()));
        return ((StingPackage) module).getInstances();
    }

    /**
     * The module's sting at index, loaded on the host bus, as crop "crop" sees it.
     */
    <D> D dart(InjectedStingPackage module, int index) {
        return load(new HostEventBus(), module).get(index).inject("crop");
    }

    Function handler() {
        // enter binds a Rhino context to this thread, and the finally block releases it even when
        // compiling fails.
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            ScriptableObject.putProperty(scope, "received", org.mozilla.javascript.Context.javaToJS(received, scope));
            // The compiled function keeps the scope holding received after the context is exited.
            return cx.compileFunction(scope, "function(data) { received.add(data); }", "crop", 1, null);
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    void send(Sensor sensor, float... values) {
        // Every event carries high accuracy, which is why the motion tests expect
        // SensorAccuracy.HIGH.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values)
                .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build(), sensor);
    }

    @SuppressWarnings("unchecked")
    <D> D last() {
        // Throws IndexOutOfBoundsException when nothing was received; the unchecked cast fails
        // only where the caller assigns the result.
        return (D) received.get(received.size() - 1);
    }
}
