/*
 * Runs each environment sting from EnvironmentStingModule, taken by index (0 light, 1 pressure, 2
 * proximity), against one shadow sensor. A filter and the recording handler are registered on the
 * dart, readings are sent, and the test checks which readings reached the handler and what the
 * dart's getters report afterwards.
 */
package io.belvovan.sting;

import android.hardware.Sensor;

import io.belvovan.dart.light.LightDart;
import io.belvovan.dart.light.LuminosityDetectedFilter;
import io.belvovan.dart.pressure.PressureChangedFilter;
import io.belvovan.dart.pressure.PressureDart;
import io.belvovan.dart.proximity.ProximityDart;
import io.belvovan.dart.proximity.ProximityData;
import io.belvovan.sting.environment.EnvironmentStingModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentStingsTest {

    /**
     * JUnit builds a new test instance per method, so each test starts with an empty received
     * list.
     */
    private final Device device = new Device();

    @Test
    public void lightHandsOnLuminosityInsideAboveUnderAndDelta() {
        Sensor sensor = device.add(Sensor.TYPE_LIGHT);
        LightDart dart = device.dart(new EnvironmentStingModule(), 0);
        Map<LuminosityDetectedFilter, Object> filter = new HashMap<>();
        filter.put(LuminosityDetectedFilter.ABOVE, 500.0);
        filter.put(LuminosityDetectedFilter.UNDER, 2000.0);
        filter.put(LuminosityDetectedFilter.DELTA, 100.0);
        dart.onLuminosityDetected(filter, device.handler());
        // Traced against the filter: 400 is under ABOVE 500 and 2500 over UNDER 2000, so both are
        // dropped; 1000 lies inside and is delivered; 1050 moves only 50 from it, less than DELTA
        // 100, so it is dropped too.
        device.send(sensor, 400f);
        device.send(sensor, 2500f);
        device.send(sensor, 1000f);
        device.send(sensor, 1050f);

        assertEquals(1, device.received.size());
        // The getters report the delivered 1000, not the later 1050, and the expected delta equals
        // the value itself because no reading was delivered before it.
        assertEquals(Double.valueOf(1000), dart.luminosity());
        assertEquals(Double.valueOf(1000), dart.luminosityDelta());
    }

    @Test
    public void pressureHandsOnPressureInsideAboveUnderAndDelta() {
        Sensor sensor = device.add(Sensor.TYPE_PRESSURE);
        PressureDart dart = device.dart(new EnvironmentStingModule(), 1);
        Map<PressureChangedFilter, Object> filter = new HashMap<>();
        filter.put(PressureChangedFilter.ABOVE, 900.0);
        filter.put(PressureChangedFilter.UNDER, 1100.0);
        filter.put(PressureChangedFilter.DELTA, 10.0);
        dart.onPressureChanged(filter, device.handler());
        // Same trace as for light: 800 and 1200 fall outside 900 to 1100, 1013 is delivered, and
        // 1020 moves only 7, under DELTA 10.
        device.send(sensor, 800f);
        device.send(sensor, 1200f);
        device.send(sensor, 1013f);
        device.send(sensor, 1020f);

        assertEquals(1, device.received.size());
        assertEquals(Double.valueOf(1013), dart.pressure());
        assertEquals(Double.valueOf(1013), dart.pressureDelta());
    }

    @Test
    public void proximityHandsOnDistanceChanges() {
        Sensor sensor = device.add(Sensor.TYPE_PROXIMITY);
        // Sets the range the readings are judged against; the last reading, 8, lies past it.
        shadowOf(sensor).setMaximumRange(5f);
        ProximityDart dart = device.dart(new EnvironmentStingModule(), 2);
        dart.onDistanceChanged(20000, device.handler());
        // Four readings give three deliveries, so one of them is expected to repeat the distance
        // before it and be dropped.
        device.send(sensor, 0f);
        device.send(sensor, 1f);
        device.send(sensor, 5f);
        device.send(sensor, 8f);

        List<String> distances = new ArrayList<>();
        for (Object data : device.received) {
            distances.add(((ProximityData) data).distance);
        }
        assertEquals(Arrays.asList("CLOSE", "FAR", "UNKNOWN"), distances);
        // isDistance takes an OR of flags and holds when the current distance, UNKNOWN after the
        // last reading, is among them.
        assertTrue(dart.isDistance(ProximityDart.FAR | ProximityDart.UNKNOWN));
        assertFalse(dart.isDistance(ProximityDart.CLOSE));
    }
}
