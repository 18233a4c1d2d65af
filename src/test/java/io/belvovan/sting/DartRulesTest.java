/*
 * Robolectric tests of rules shared by darts: the life cycle a Tokens drives on its listener, when
 * sensor readings are handed on, how filter values change detection limits, and how seed bit masks
 * decide availability and mapped fields. Sensors, readings and the handler come from the shared
 * device helper, whose received list the tests check.
 */
package io.belvovan.sting;

import android.hardware.Sensor;

import io.belvovan.crop.api.CropContext;
import io.belvovan.dart.accelerometer.AccelerationDetectedFilter;
import io.belvovan.dart.accelerometer.AccelerometerDart;
import io.belvovan.dart.api.Token;
import io.belvovan.dart.gyroscope.GyroscopeDart;
import io.belvovan.dart.lib.Event;
import io.belvovan.dart.lib.EventFilter;
import io.belvovan.dart.lib.Tokens;
import io.belvovan.dart.light.LightDart;
import io.belvovan.dart.proximity.ProximityDart;
import io.belvovan.dart.proximity.ProximityData;
import io.belvovan.dart.proximity.ProximitySeed;
import io.belvovan.dart.rotation.RotationDart;
import io.belvovan.dart.rotation.RotationDetectedFilter;
import io.belvovan.sdk.core.bus.HostEventBus;
import io.belvovan.sting.environment.EnvironmentStingModule;
import io.belvovan.sting.lib.Sting;
import io.belvovan.sting.motion.MotionStingModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DartRulesTest {

    private final Device device = new Device();

    @Test
    public void tokensInitOnTheFirstRegistrationAndReleaseWhenTheLastGoes() {
        final List<String> calls = new ArrayList<>();
        List<Event> events = new ArrayList<>();
        // The bus is events::add, so every event Tokens publishes is kept for counting, and the
        // listener only records which hook ran.
        Tokens<String> tokens = new Tokens<>(events::add, new Tokens.TokensListener<String>() {
            public void init() { calls.add("init"); }
            public String computeTopic(EventFilter<String> filter) { calls.add("topic"); return "t"; }
            public void discardFilter(EventFilter<String> filter) { calls.add("discard"); }
            public void release() { calls.add("release"); }
        });
        // Registrations run with "crop" pushed on CropContext; the cancels run after it is popped.
        CropContext.push("crop");
        Token first = tokens.register("a", null);
        Token second = tokens.register("b", null);
        CropContext.pop();
        first.cancel();
        // init runs once, on the first registration, and computeTopic runs per registration; the
        // first cancel only discards its filter while the other Token is still live.
        assertEquals(Arrays.asList("init", "topic", "topic", "discard"), calls);
        second.cancel();

        // release follows the second discard, so it waits for the last Token.
        assertEquals(Arrays.asList("init", "topic", "topic", "discard", "discard", "release"), calls);
        // Four events in all from the two registrations and the two cancels.
        assertEquals(4, events.size());
    }

    @Test
    public void deltasAreStrictAndCountFromTheLastReadingHandedOn() {
        Sensor sensor = device.add(Sensor.TYPE_LIGHT);
        LightDart dart = device.dart(new EnvironmentStingModule(), 0);
        // An empty filter map, so the crop gives no limit of its own.
        dart.onLuminosityDetected(new HashMap<>(), device.handler());
        device.send(sensor, 200f);
        device.send(sensor, 150f);
        device.send(sensor, 350f);

        // Of the readings 200, 150 and 350, one is expected to be handed on, with a delta of 350.
        assertEquals(1, device.received.size());
        assertEquals(Double.valueOf(350), dart.luminosityDelta());
    }

    @Test
    public void filterValuesReplaceTheDefaultLimitsOnlyWithinRange() {
        Sensor accelerometer = device.add(Sensor.TYPE_LINEAR_ACCELERATION);
        Sensor gyroscope = device.add(Sensor.TYPE_GYROSCOPE);
        Sensor rotation = device.add(Sensor.TYPE_ROTATION_VECTOR);
        List<Sting> stings = device.load(new HostEventBus(), new MotionStingModule());
        // The accelerometer and gyroscope limits are set to 1.0, inside their range, so it
        // replaces their defaults.
        stings.get(0).<AccelerometerDart>inject("crop").onAccelerationDetected(
                Collections.<AccelerationDetectedFilter, Object>singletonMap(AccelerationDetectedFilter.VECTOR, 1.0), device.handler());
        stings.get(2).<GyroscopeDart>inject("crop").onRotationDetected(
                Collections.<io.belvovan.dart.gyroscope.RotationDetectedFilter, Object>singletonMap(io.belvovan.dart.gyroscope.RotationDetectedFilter.SPEED, 1.0), device.handler());
        // 2.0 is out of the 0..1 range, so the default 0.5 stays.
        stings.get(3).<RotationDart>inject("crop").onRotationDetected(
                Collections.<RotationDetectedFilter, Object>singletonMap(RotationDetectedFilter.ROTATION, 2.0), device.handler());
        device.send(accelerometer, 1f, 0.5f, 0f);
        device.send(gyroscope, 1f, 0.5f, 0f);
        device.send(rotation, 0f, 0f, 0.6f, 0.8f);

        // Each of the three readings is expected to trigger its dart once.
        assertEquals(3, device.received.size());
    }

    @Test
    public void seedMasksSelectFieldsAndAvailabilityNeedsEveryBit() {
        device.add(Sensor.TYPE_PROXIMITY);
        ProximityDart dart = device.dart(new EnvironmentStingModule(), 2);
        // The mask asks for two seeds at once, so available must find both bits.
        int distanceAndModel = ProximitySeed.DISTANCE.value() | ProximitySeed.MODEL.value();
        ProximityData data = dart.map(ProximitySeed.DISTANCE.value());

        // 63 has the six lowest bits set.
        assertEquals(63, dart.seeds());
        assertTrue(dart.available(distanceAndModel));
        // 64 lies outside the dart's 63, so one missing bit makes the whole mask unavailable.
        assertFalse(dart.available(distanceAndModel | 64));
        assertTrue(data.available(ProximitySeed.DISTANCE.value()));
        // Data mapped with DISTANCE alone lacks the MODEL bit, so the two-seed mask fails for it.
        assertFalse(data.available(distanceAndModel));
        // The data the dart gives carries the same seed mask as the dart.
        assertEquals(dart.seeds(), dart.data().seeds());
        assertTrue(dart.isDistance(ProximityDart.UNKNOWN));
    }
}
