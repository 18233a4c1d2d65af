/*
 * Exposes the device's linear acceleration sensor through the accelerometer skeleton. The
 * constructor looks up the sensor and seeds a zeroed reading, and the getters return the stored
 * reading or the sensor's own properties. Each subscription gets its own
 * AccelerometerEventListener, which turns every Android event into a new reading. That listener
 * stores and publishes the reading only when the summed change from the stored one passes the
 * filter's limit.
 */
package io.belvovan.sting.motion;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import io.belvovan.dart.accelerometer.AccelerationDetectedFilter;
import io.belvovan.dart.accelerometer.AccelerometerDart;
import io.belvovan.dart.accelerometer.AccelerometerDartSkel;
import io.belvovan.dart.accelerometer.AccelerometerData;
import io.belvovan.dart.accelerometer.AccelerometerEvent;
import io.belvovan.dart.accelerometer.AccelerometerSeed;
import io.belvovan.dart.lib.EventBus;
import io.belvovan.dart.lib.EventFilter;
import io.belvovan.dart.lib.Tokens;
import io.belvovan.sting.lib.Sensor;

import java.util.EnumSet;

/**
 * Implement an Accelerometer Sting to give a applications access to acceleration sensors of this device.
 */
public class AccelerometerSting extends AccelerometerDartSkel {
    public static final Sensor SENSOR_DESCRIPTION = new Sensor("Accelerometer", AccelerometerDart.NAME, "Enables to collect data about your phone accelerations", R.drawable.aps_accelerometer);
    /**
     * Default threshold for the summed absolute change of the three axes, used when the filter has
     * no VECTOR entry; a reading must exceed it strictly to be published.
     */
    private static final double DEFAULT_VECTOR = 9.81;
    private SensorManager sensorManager;
    private android.hardware.Sensor accelerometer;
    /**
     * Latest stored reading. It stays null when the device has no such sensor, so the getters that
     * read it need isAvailable() to be true.
     */
    private AccelerometerData data;

    protected AccelerometerSting(EventBus bus, Context context) {
        super(bus, EnumSet.allOf(AccelerometerSeed.class));
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // TYPE_LINEAR_ACCELERATION reports acceleration without gravity, so a device at rest reads
        // close to zero on each axis; getDefaultSensor returns null when no such sensor exists.
        this.accelerometer = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_LINEAR_ACCELERATION);
        if (isAvailable()) {
            // Starting from zeros makes the first event's deltas equal to its absolute axis
            // values.
            this.data = new AccelerometerData(seeds(), 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, minDelay(), vendor(), model(), version(), SensorAccuracy.UNRELIABLE);
        }
    }

    @Override
    public boolean isAvailable() {
        return this.accelerometer != null;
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
    public Double deltaX() {
        return data.deltaX;
    }

    @Override
    public Double deltaY() {
        return data.deltaY;
    }

    @Override
    public Double deltaZ() {
        return data.deltaZ;
    }

    @Override
    public Integer minDelay() {
        // Android reports this in microseconds, and 0 for sensors that only send events when a
        // value changes.
        return accelerometer.getMinDelay();
    }

    @Override
    public String vendor() {
        return accelerometer.getVendor();
    }

    @Override
    public String model() {
        return accelerometer.getName();
    }

    @Override
    public Integer version() {
        return accelerometer.getVersion();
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
    protected Tokens.TokensListener<AccelerationDetectedFilter> initAccelerationDetectedListener() {
        // Each subscription gets a fresh event listener bound to its own filter, and the sampling
        // period is read from the filter's PERIOD entry as a Double.
        return new SensorTokenListener<AccelerationDetectedFilter>(sensorManager, accelerometer, AccelerometerEvent.ACCELERATION_DETECTED.toString()) {
            @Override
            protected SensorEventListener initEventListener(EventFilter<AccelerationDetectedFilter> filter) {
                return new AccelerometerEventListener(filter);
            }

            @Override
            protected Double getSamplingPeriod(EventFilter<AccelerationDetectedFilter> filter) {
                return (Double) filter.get(AccelerationDetectedFilter.PERIOD);
            }
        };
    }

    private class AccelerometerEventListener implements SensorEventListener {
        private EventFilter<AccelerationDetectedFilter> filter;

        AccelerometerEventListener(EventFilter<AccelerationDetectedFilter> filter) {
            this.filter = filter;
        }

        /**
         * Deltas are measured against the stored reading, which only changes on publish, so slow
         * drift adds up. From a stored (0, 0, 0), a reading of (3, 3, 3) sums to 9 and is dropped,
         * while a later (4, 3, 3) sums to 10, passes 9.81 and becomes the new base.
         */
        @Override
        public void onSensorChanged(SensorEvent event) {
            double x = event.values[0];
            double dx = Math.abs(x - data.x);
            double y = event.values[1];
            double dy = Math.abs(y - data.y);
            double z = event.values[2];
            double dz = Math.abs(z - data.z);
            // Accuracy comes from the event's Android status code through the mapping; a code
            // absent from that map gives null.
            AccelerometerData newData = new AccelerometerData(seeds(), x, y, z, dx, dy, dz, minDelay(), vendor(), model(), version(), SensorAccuracy.accuracyMapping().get(event.accuracy));

            if (hasToPublish(newData)) {
                data = newData;
                publish(AccelerometerEvent.ACCELERATION_DETECTED, data, filter);
            }
        }

        /**
         * Keeps the stored axes and deltas and replaces only the accuracy, so the next event is
         * still compared with the same base.
         */
        @Override
        public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
            data = new AccelerometerData(seeds(), data.x, data.y, data.z, data.deltaX, data.deltaY, data.deltaZ, minDelay(), vendor(), model(), version(), SensorAccuracy.accuracyMapping().get(accuracy));
        }

        private boolean hasToPublish(AccelerometerData data) {
            double limit = filter.containsKey(AccelerationDetectedFilter.VECTOR) ? (Double) filter.get(AccelerationDetectedFilter.VECTOR) : DEFAULT_VECTOR;
            return data.deltaX + data.deltaY + data.deltaZ > limit;
        }
    }
}
