/*
 * Exposes the gyroscope's rotation rates. The constructor looks up the sensor and seeds a zeroed
 * reading, and the getters return the stored reading or sensor properties. Each subscription gets
 * a GyroscopeEventListener, which stores every event's rates. That listener publishes
 * ROTATION_DETECTED when the summed magnitude of the rates passes the filter's SPEED entry or the
 * default.
 */
package io.belvovan.sting.motion;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import io.belvovan.dart.gyroscope.GyroscopeDart;
import io.belvovan.dart.gyroscope.GyroscopeDartSkel;
import io.belvovan.dart.gyroscope.GyroscopeData;
import io.belvovan.dart.gyroscope.GyroscopeEvent;
import io.belvovan.dart.gyroscope.GyroscopeSeed;
import io.belvovan.dart.gyroscope.RotationDetectedFilter;
import io.belvovan.dart.lib.EventBus;
import io.belvovan.dart.lib.EventFilter;
import io.belvovan.dart.lib.Tokens;
import io.belvovan.sting.lib.Sensor;

import java.util.EnumSet;

/**
 * Implement a Gyroscope Sting to give a applications access to gyroscope sensors of this device.
 */
public class GyroscopeSting extends GyroscopeDartSkel {
    public static final Sensor SENSOR_DESCRIPTION = new Sensor("Gyroscope", GyroscopeDart.NAME, "Collect your device rotations.", R.drawable.aps_gyroscope);
    /**
     * Threshold for the summed absolute rates on the three axes; Android reports gyroscope rates
     * in radians per second.
     */
    private final static double DEFAULT_SPEED = 3.0;
    private SensorManager sensorManager;
    private android.hardware.Sensor sensor;
    private GyroscopeData data;

    protected GyroscopeSting(EventBus bus, Context context) {
        super(bus, EnumSet.allOf(GyroscopeSeed.class));
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no gyroscope, which isAvailable
        // reports. data is then never created, so the getters that read it need isAvailable() to
        // be true.
        this.sensor = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_GYROSCOPE);
        if (isAvailable()) {
            this.data = new GyroscopeData(seeds(), 0.0, 0.0, 0.0, vendor(), model(), version(), SensorAccuracy.UNRELIABLE);
        }
    }

    @Override
    public boolean isAvailable() {
        return this.sensor != null;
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
    protected Tokens.TokensListener<RotationDetectedFilter> initRotationDetectedListener() {
        // The sampling period comes from the filter's PERIOD entry, cast to Double.
        return new SensorTokenListener<RotationDetectedFilter>(sensorManager, sensor, GyroscopeEvent.ROTATION_DETECTED.toString()) {
            @Override
            protected SensorEventListener initEventListener(EventFilter<RotationDetectedFilter> filter) {
                return new GyroscopeEventListener(filter);
            }

            @Override
            protected Double getSamplingPeriod(EventFilter<RotationDetectedFilter> filter) {
                return (Double) filter.get(RotationDetectedFilter.PERIOD);
            }
        };
    }

    private class GyroscopeEventListener implements SensorEventListener {
        private EventFilter<RotationDetectedFilter> filter;

        GyroscopeEventListener(EventFilter<RotationDetectedFilter> filter) {
            this.filter = filter;
        }

        /**
         * data is replaced on every event whether or not it is published. It keeps the stored
         * accuracy rather than the event's, so only onAccuracyChanged updates accuracy.
         */
        @Override
        public void onSensorChanged(SensorEvent event) {
            double x = event.values[0];
            double y = event.values[1];
            double z = event.values[2];
            data = new GyroscopeData(seeds(), x, y, z, vendor(), model(), version(), data.accuracy);

            if (hasToPublish(data)) {
                publish(GyroscopeEvent.ROTATION_DETECTED, data, filter);
            }
        }

        /**
         * Replaces only the accuracy, mapped from Android's status code; a code absent from the
         * mapping gives null.
         */
        @Override
        public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
            data = new GyroscopeData(seeds(), data.x, data.y, data.z, vendor(), model(), version(), SensorAccuracy.accuracyMapping().get(accuracy));
        }

        /**
         * Reads the limit from this listener's filter on each call, so every subscription keeps
         * its own threshold.
         */
        private boolean hasToPublish(GyroscopeData data) {
            double limit = filter.containsKey(RotationDetectedFilter.SPEED) ? (Double) filter.get(RotationDetectedFilter.SPEED) : DEFAULT_SPEED;
            // Compares the sum of the rates' magnitudes, so a fast rotation counts in either
            // direction. For example, 2 + 2 + |-1| = 5 exceeds the default 3.0. Without a SPEED
            // entry, 3.0 is used.
            return Math.abs(data.x) + Math.abs(data.y) + Math.abs(data.z) > limit;
        }
    }
}
