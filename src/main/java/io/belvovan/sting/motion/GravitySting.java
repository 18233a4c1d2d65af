/*
 * Reports which face of the device points along gravity. The constructor looks up the gravity
 * sensor and seeds an UNKNOWN position, and each subscription gets a GravityEventListener. That
 * listener stores every reading but publishes POSITION_CHANGED only when the derived position name
 * differs from the stored one. The position comes from the axis with the largest magnitude and
 * that axis's sign.
 */
package io.belvovan.sting.motion;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import io.belvovan.dart.gravity.GravityDart;
import io.belvovan.dart.gravity.GravityDartSkel;
import io.belvovan.dart.gravity.GravityData;
import io.belvovan.dart.gravity.GravityEvent;
import io.belvovan.dart.gravity.GravityPosition;
import io.belvovan.dart.gravity.GravitySeed;
import io.belvovan.dart.lib.EventBus;
import io.belvovan.dart.lib.EventFilter;
import io.belvovan.dart.lib.Tokens;
import io.belvovan.sting.lib.Sensor;

import java.util.EnumSet;

/**
 * Implement a Gravity Sting to give a applications access to gravity sensors of this device.
 */
public class GravitySting extends GravityDartSkel {
    public static final Sensor SENSOR_DESCRIPTION = new Sensor("Gravity", GravityDart.NAME, "Collect your device position through gravity.", R.drawable.aps_gravity);

    /**
     * Rows follow the event axes x, y and z. Column 0 is used for a negative value and column 1
     * for zero or positive, as findPosition indexes it.
     */
    private static final GravityPosition[][] POSITIONS = {
            {GravityPosition.RIGHT_SIDE, GravityPosition.LEFT_SIDE},
            {GravityPosition.UP_SIDE, GravityPosition.DOWN_SIDE},
            {GravityPosition.SCREEN, GravityPosition.BACK}
    };
    private SensorManager sensorManager;
    private android.hardware.Sensor sensor;
    private GravityData data;

    protected GravitySting(EventBus bus, Context context) {
        super(bus, EnumSet.allOf(GravitySeed.class));
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensor = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_GRAVITY);
        if (isAvailable()) {
            // Starting at UNKNOWN means the first reading with any non-zero axis yields a
            // different position and is published.
            this.data = new GravityData(seeds(), 0.0, 0.0, 0.0, GravityPosition.UNKNOWN.toString(), vendor(), model(), version(), SensorAccuracy.UNRELIABLE);
        }
    }

    @Override
    public boolean isAvailable() {
        return sensor != null;
    }

    @Override
    public Double x() {
        return data.x;
    }

    @Override
    public Double y() {
        return data.y;
    }

    @Override
    public Double z() {
        return data.z;
    }

    @Override
    public String position() {
        return data.position;
    }

    @Override
    public String vendor() {
        return sensor.getVendor();
    }

    @Override
    public String model() {
        return sensor.getName();
    }

    @Override
    public Integer version() {
        return sensor.getVersion();
    }

    /**
     * {@inheritDoc}
     *
     * @see SensorAccuracy
     */
    @Override
    public SensorAccuracy accuracy() {
        return data.accuracy;
    }

    @Override
    protected Tokens.TokensListener<String> initPositionChangedListener() {
        return new SensorTokenListener<String>(sensorManager, sensor, GravityEvent.POSITION_CHANGED.toString()){
            @Override
            protected SensorEventListener initEventListener(EventFilter<String> filter) {
                return new GravityEventListener(filter);
            }

            @Override
            protected Double getSamplingPeriod(EventFilter<String> filter) {
                // The sampling period comes from the filter's single value, stored as an Integer
                // and widened to a Double.
                return ((Integer) filter.get(EventFilter.SINGLE_VALUE)).doubleValue();
            }
        };
    }

    private class GravityEventListener implements SensorEventListener {
        private EventFilter<String> filter;

        GravityEventListener(EventFilter<String> filter) {
            this.filter = filter;
        }

        /**
         * The old position is read before data is replaced, and data is replaced on every event.
         * So the comparison is always against the previous event, not the last published one.
         * Accuracy is carried over from the stored reading, not from the event.
         */
        @Override
        public void onSensorChanged(SensorEvent event) {
            double x = event.values[0];
            double y = event.values[1];
            double z = event.values[2];
            String oldPosition = data.position;
            String newPosition = findPosition(event.values).toString();
            Log.d("gravity", "Got a gravity event - old position: " + oldPosition + " - new position: " + newPosition);
            data = new GravityData(seeds(), x, y, z, newPosition, vendor(), model(), version(), data.accuracy);
            if (!oldPosition.equals(newPosition)) {
                publish(GravityEvent.POSITION_CHANGED, data, filter);
            }
        }

        @Override
        public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
            // Only the accuracy changes and the position stays, so this never triggers a publish.
            data = new GravityData(seeds(), data.x, data.y, data.z, data.position, vendor(), model(), version(), SensorAccuracy.accuracyMapping().get(accuracy));
        }

        /**
         * The strict > keeps the first axis on a tie and leaves UNKNOWN when all values are zero.
         * For (0.5, -9.7, 1.2), y wins with 9.7 and is negative, giving POSITIONS[1][0], UP_SIDE.
         * For (0.1, 0.3, 9.8), z wins and gives BACK.
         */
        private GravityPosition findPosition(float[] values) {
            GravityPosition position = GravityPosition.UNKNOWN;
            float max = 0f;
            for (int i = 0; i < values.length; i++) {
                float magnitude = Math.abs(values[i]);
                if (magnitude > max) {
                    max = magnitude;
                    position = POSITIONS[i][values[i] < 0 ? 0 : 1];
                }
            }
            return position;
        }
    }
}
