/*
 * Checks what holds across all seven stings of both modules: availability follows the sensors
 * present, bus events for a crop's listeners carry the crop id given at injection, and each sting
 * tracks accuracy and removes its SensorManager listener when handlers are cancelled or the sting
 * is stopped. Several tests pass events::add as the bus, so every posted event is recorded in
 * order, and listen() reaches each dart's listening method by reflection.
 */
package io.belvovan.sting;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import io.belvovan.crop.api.CropContext;
import io.belvovan.dart.api.Token;
import io.belvovan.dart.light.LightDart;
import io.belvovan.dart.lib.Event;
import io.belvovan.dart.lib.events.EventListenerAdded;
import io.belvovan.dart.lib.events.EventListenerRemoved;
import io.belvovan.sdk.core.bus.HostEventBus;
import io.belvovan.sting.environment.EnvironmentStingModule;
import io.belvovan.sting.lib.Sting;
import io.belvovan.sting.motion.MotionStingModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StingHostTest {

    private final Device device = new Device();

    /**
     * Filled by the method reference events::add standing in as the EventBus.
     */
    private final List<Event> events = new ArrayList<>();

    @Test
    public void hostLoadsEveryStingAndThoseLackingTheirSensorAreUnavailable() {
        // Only these two sensors exist, so only GravitySting and ProximitySting are expected to
        // report available; the expected order also matches the indices the other tests use.
        device.add(Sensor.TYPE_GRAVITY);
        device.add(Sensor.TYPE_PROXIMITY);
        List<String> stings = new ArrayList<>();
        for (Sting sting : device.load(new HostEventBus(), new MotionStingModule())) {
            stings.add(sting.getClass().getSimpleName() + " " + sting.isAvailable());
        }
        for (Sting sting : device.load(new HostEventBus(), new EnvironmentStingModule())) {
            stings.add(sting.getClass().getSimpleName() + " " + sting.isAvailable());
        }

        assertEquals(Arrays.asList("AccelerometerSting false", "GravitySting true", "GyroscopeSting false",
                "RotationSting false", "LightSting false", "PressureSting false", "ProximitySting true"), stings);
    }

    @Test
    public void cropCallsRunUnderTheirCropId() {
        device.add(Sensor.TYPE_LIGHT);
        LightDart dart = device.load(events::add, new EnvironmentStingModule()).get(0).inject("crop-7");
        // A different crop id is pushed first: the listener events must still carry crop-7, and
        // the call must leave host on top of the stack.
        CropContext.push("host");
        Token token = dart.onLuminosityDetected(new HashMap<>(), device.handler());
        assertEquals("host", CropContext.peek());
        CropContext.pop();
        token.cancel();

        // Event 0 comes from registering the handler, event 1 from cancelling its token.
        assertEquals("crop-7", ((EventListenerAdded<?>) events.get(0)).id());
        assertEquals("crop-7", ((EventListenerRemoved<?>) events.get(1)).id());
    }

    @Test
    public void everyStingTracksAccuracyAndUnregistersOnCancelAndStop() throws Exception {
        // One sensor per sting, so every sting can register a listener.
        int[] types = {Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GRAVITY, Sensor.TYPE_GYROSCOPE,
                Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_LIGHT, Sensor.TYPE_PRESSURE, Sensor.TYPE_PROXIMITY};
        for (int type : types) {
            device.add(type);
        }
        List<Sting> stings = new ArrayList<>(device.load(events::add, new MotionStingModule()));
        stings.addAll(device.load(events::add, new EnvironmentStingModule()));
        for (Sting sting : stings) {
            Token token = listen(sting);
            // The shadow's registered listeners are called directly, with a null sensor, to change
            // accuracy.
            for (SensorEventListener listener : shadowOf(device.manager).getListeners()) {
                listener.onAccuracyChanged(null, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
            }
            // accuracy() is read by reflection because Sting does not declare it, and compared by
            // its string form.
            assertEquals("LOW", sting.getClass().getMethod("accuracy").invoke(sting).toString());
            token.cancel();
            assertTrue(shadowOf(device.manager).getListeners().isEmpty());
            assertTrue(events.get(events.size() - 1) instanceof EventListenerRemoved);

            // Cancelling one of two handlers must leave exactly one manager listener.
            Token first = listen(sting);
            listen(sting);
            first.cancel();
            assertEquals(1, shadowOf(device.manager).getListeners().size());
            listen(sting);
            // Cleared first, so the two EventListenerRemoved events counted next come from stop()
            // alone, one for each handler still registered, the second and the third.
            events.clear();
            sting.stop();
            assertTrue(shadowOf(device.manager).getListeners().isEmpty());
            assertEquals(2, events.size());
            assertTrue(events.get(0) instanceof EventListenerRemoved && events.get(1) instanceof EventListenerRemoved);
        }
    }

    /**
     * Registers the crop's handler through the one listening method of the sting's dart.
     */
    private Token listen(Sting sting) throws Exception {
        Object dart = sting.inject("crop");
        // Uses the first interface of the dart's class and the first method returning Token;
        // Class.getMethods() has no set order, which matters only if an interface has several such
        // methods.
        for (Method method : dart.getClass().getInterfaces()[0].getMethods()) {
            if (method.getReturnType() == Token.class) {
                // A boxed Integer first parameter gets 20000, as in the other tests; any other
                // type gets an empty filter map.
                Object filter = method.getParameterTypes()[0] == Integer.class ? (Object) 20000 : new HashMap<>();
                return (Token) method.invoke(dart, filter, device.handler());
            }
        }
        throw new AssertionError(sting + " has no listening method");
    }
}
