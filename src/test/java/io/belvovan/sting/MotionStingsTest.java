/*
 * Runs the four motion stings from MotionStingModule, taken by index (0 accelerometer, 1 gravity,
 * 2 gyroscope, 3 rotation vector), through the shared Device. Each dart registers the recording
 * handler with an empty filter map or an int argument and is fed readings from a shadow sensor,
 * and the test checks the deliveries and the dart's getters.
 */
package io.belvovan.sting;

import android.hardware.Sensor;

import io.belvovan.dart.accelerometer.AccelerometerDart;
import io.belvovan.dart.accelerometer.AccelerometerData;
import io.belvovan.dart.accelerometer.AccelerometerSeed;
import io.belvovan.dart.gravity.GravityDart;
import io.belvovan.dart.gravity.GravityData;
import io.belvovan.dart.gyroscope.GyroscopeDart;
import io.belvovan.dart.gyroscope.GyroscopeData;
import io.belvovan.dart.rotation.RotationDart;
import io.belvovan.dart.rotation.RotationData;
import io.belvovan.sting.motion.MotionStingModule;
import io.belvovan.sting.motion.SensorAccuracy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MotionStingsTest {

    private final Device device = new Device();

    @Test
    public void accelerometerHandsOnAccelerationsPastTheVectorAndMapsMaskedSeeds() {
        Sensor sensor = device.add(Sensor.TYPE_LINEAR_ACCELERATION);
        // Name and minimum delay are set so model() and minDelay() have known values to report.
        shadowOf(sensor).setName("linear");
        shadowOf(sensor).setMinDelay(5000);
        AccelerometerDart dart = device.dart(new MotionStingModule(), 0);
        dart.onAccelerationDetected(new HashMap<>(), device.handler());
        // Only the second reading is expected to reach the handler; its deltaX is 4.0, equal to x
        // and not 4 - 1, so the undelivered first reading does not serve as the reference.
        device.send(sensor, 1f, 1f, 1f);
        device.send(sensor, 4f, 3f, 3.5f);

        assertEquals(1, device.received.size());
        AccelerometerData data = device.last();
        assertEquals(4.0, data.deltaX, 0);
        assertEquals(Double.valueOf(3.5), dart.z());
        assertEquals(Double.valueOf(3.5), dart.deltaZ());
        assertEquals(Integer.valueOf(5000), dart.minDelay());
        assertEquals("linear", dart.model());
        // HIGH comes from the accuracy Device.send puts on every event.
        assertEquals(SensorAccuracy.HIGH, dart.accuracy());
        // The mask is the OR of two seed values; only x and deltaY are filled, and fields outside
        // the mask, such as y and model, stay null.
        AccelerometerData part = dart.map(AccelerometerSeed.X.value() | AccelerometerSeed.DELTAY.value());
        assertEquals(4.0, part.x, 0);
        assertEquals(3.0, part.deltaY, 0);
        assertNull(part.y);
        assertNull(part.model);
    }

    @Test
    public void gravityHandsOnPositionChangesOnly() {
        Sensor sensor = device.add(Sensor.TYPE_GRAVITY);
        GravityDart dart = device.dart(new MotionStingModule(), 1);
        dart.onPositionChanged(20000, device.handler());
        // The first two readings lie mostly along z and are expected to give the same position, so
        // only the first and the third, mostly along -y, are delivered: BACK, then UP_SIDE.
        device.send(sensor, 0.1f, 0.2f, 9.8f);
        device.send(sensor, 0.3f, 0.1f, 9.7f);
        device.send(sensor, 0.2f, -9.7f, 0.5f);

        assertEquals(2, device.received.size());
        assertEquals("BACK", ((GravityData) device.received.get(0)).position);
        assertEquals("UP_SIDE", dart.position());
        // isPosition holds when the current position is one of the OR-ed flags.
        assertTrue(dart.isPosition(GravityDart.UP_SIDE | GravityDart.SCREEN));
        assertFalse(dart.isPosition(GravityDart.BACK));
    }

    @Test
    public void gyroscopeHandsOnRotationsPastTheSpeed() {
        Sensor sensor = device.add(Sensor.TYPE_GYROSCOPE);
        GyroscopeDart dart = device.dart(new MotionStingModule(), 2);
        dart.onRotationDetected(new HashMap<>(), device.handler());
        // Of the first two readings only the second is expected to pass; the third, with every
        // component changed, is delivered as well.
        device.send(sensor, 1f, 1f, 0.5f);
        device.send(sensor, 1f, 1f, 1.5f);

        assertEquals(1, device.received.size());
        assertEquals(1.5, ((GyroscopeData) device.last()).z, 0);
        device.send(sensor, -2f, -2f, 1f);
        assertEquals(2, device.received.size());
    }

    @Test
    public void rotationGivesMatrixAndAnglesOfTheVector() {
        Sensor sensor = device.add(Sensor.TYPE_ROTATION_VECTOR);
        RotationDart dart = device.dart(new MotionStingModule(), 3);
        dart.onRotationDetected(new HashMap<>(), device.handler());
        float half = (float) Math.sqrt(0.5);
        // A quarter turn about z: the scalar moves 0.71 from 0, then only 0.09.
        device.send(sensor, 0f, 0f, half, half);
        device.send(sensor, 0f, 0f, 0.6f, 0.8f);

        assertEquals(1, device.received.size());
        // Row-major matrix for a quarter turn about z: cos 90° = 0 on the first two diagonal
        // entries, -sin at index 1 and sin at index 3.
        double[] matrix = {0, -1, 0, 1, 0, 0, 0, 0, 1};
        for (int i = 0; i < matrix.length; i++) {
            // The tolerance allows for the float inputs, such as the rounded square root of 0.5.
            assertEquals(matrix[i], ((RotationData) device.last()).rotationMatrix.get(i), 1e-5);
        }
        // For this matrix Android's SensorManager.getOrientation formulas give azimuth atan2(R[1],
        // R[4]) = atan2(-1, 0) = -π/2, pitch asin(-R[7]) = 0 and roll atan2(-R[6], R[8]) = 0.
        assertEquals(-Math.PI / 2, dart.azimuth(), 1e-5);
        assertEquals(0, dart.pitch(), 1e-5);
        assertEquals(0, dart.roll(), 1e-5);
    }
}
