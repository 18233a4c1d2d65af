/*
 * Exposes the rotation vector sensor as a quaternion plus a derived rotation matrix and azimuth,
 * pitch and roll. The constructor looks up the sensor and seeds an all-zero reading with an empty
 * matrix. The getters return the stored reading or sensor properties, and each subscription gets a
 * RotationEventListener. That listener derives all values from each event but stores and publishes
 * only when the scalar component has moved far enough from the stored one.
 */
package io.belvovan.sting.motion;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import io.belvovan.dart.lib.EventBus;
import io.belvovan.dart.lib.EventFilter;
import io.belvovan.dart.lib.Tokens;
import io.belvovan.dart.rotation.RotationDart;
import io.belvovan.dart.rotation.RotationDartSkel;
import io.belvovan.dart.rotation.RotationData;
import io.belvovan.dart.rotation.RotationDetectedFilter;
import io.belvovan.dart.rotation.RotationEvent;
import io.belvovan.dart.rotation.RotationSeed;
import io.belvovan.sting.lib.Sensor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Implements a Rotation Sting to give a applications access to rotation sensors of this device.
 */
public class RotationSting extends RotationDartSkel {
    public static final Sensor SENSOR_DESCRIPTION = new Sensor("Rotation", RotationDart.NAME, "Enables to collect data about your phone current rotation", R.drawable.aps_rotation);
    /**
     * Default threshold on the change of the scalar component, used when the filter's ROTATION
     * entry is missing or outside 0 to 1.
     */
    private static final double DEFAULT_ROTATION = 0.50;
    private SensorManager sensorManager;
    private android.hardware.Sensor sensor;
    private RotationData data;

    protected RotationSting(EventBus bus, Context context) {
        super(bus, EnumSet.allOf(RotationSeed.class));
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensor = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ROTATION_VECTOR);
        if (isAvailable()) {
            // An empty matrix list and zero angles mark that no event has been stored yet; the
            // scalar component of 0.0 is the base for the first delta.
            this.data = new RotationData(seeds(), 0.0, 0.0, 0.0, 0.0, 0.0, Collections.<Double>emptyList(), 0.0, 0.0, 0.0, vendor(), model(), version(), SensorAccuracy.UNRELIABLE);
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
    public Double scalarComponent() {
        return data.scalarComponent;
    }

    @Override
    public Double scalarComponentDelta() {
        return data.scalarComponentDelta;
    }

    @Override
    public List<Double> rotationMatrix() {
        return data.rotationMatrix;
    }

    @Override
    public Double azimuth() {
        return data.azimuth;
    }

    @Override
    public Double pitch() {
        return data.pitch;
    }

    @Override
    public Double roll() {
        return data.roll;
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
        // The sampling period is read from the filter's PERIOD entry as a Double.
        return new SensorTokenListener<RotationDetectedFilter>(sensorManager, sensor, RotationEvent.ROTATION_DETECTED.toString()) {
            @Override
            protected SensorEventListener initEventListener(EventFilter<RotationDetectedFilter> filter) {
                return new RotationEventListener(filter);
            }

            @Override
            protected Double getSamplingPeriod(EventFilter<RotationDetectedFilter> filter) {
                return (Double) filter.get(RotationDetectedFilter.PERIOD);
            }
        };
    }

    private class RotationEventListener implements SensorEventListener {
        private EventFilter<RotationDetectedFilter> filter;

        RotationEventListener(EventFilter<RotationDetectedFilter> filter) {
            this.filter = filter;
        }

        /**
         * The delta is taken against the stored reading, which only changes on publish. With a
         * stored scalar of 0.9 and the default limit, an event at 0.6 (delta 0.3) is dropped. An
         * event at 0.3 (delta 0.6) is stored and published.
         */
        @Override
        public void onSensorChanged(SensorEvent event) {
            double x = event.values[0];
            double y = event.values[1];
            double z = event.values[2];
            // Android puts the quaternion's scalar part, cos(θ/2), in values[3] for this sensor
            // type, so the event must carry at least four values.
            double scalarComponent = event.values[3];
            double scalarComponentDelta = Math.abs(scalarComponent - data.scalarComponent);
            // A 9-element array makes getRotationMatrixFromVector write a 3x3 row-major matrix,
            // which getOrientation then reads.
            float[] rotationMatrix = new float[9];
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            List<Double> rotationMatrixList = new ArrayList<>();
            for (float element : rotationMatrix) {
                rotationMatrixList.add((double) element);
            }
            // getOrientation fills azimuth, pitch and roll in radians, in that order.
            float[] orientation =  new float[3];
            SensorManager.getOrientation(rotationMatrix, orientation);
            double azimuth = orientation[0];
            double pitch = orientation[1];
            double roll = orientation[2];
            RotationData newData = new RotationData(seeds(), x, y, z, scalarComponent, scalarComponentDelta, rotationMatrixList, azimuth, pitch, roll, vendor(), model(), version(), SensorAccuracy.accuracyMapping().get(event.accuracy));

            if (hasToPublish(newData)) {
                data = newData;
                publish(RotationEvent.ROTATION_DETECTED, data, filter);
            }
        }

        /**
         * Keeps every stored value, including the last delta, and swaps only the accuracy mapped
         * from Android's status code.
         */
        @Override
        public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
            data = new RotationData(seeds(), data.x, data.y, data.z, data.scalarComponent, data.scalarComponentDelta, data.rotationMatrix, data.azimuth, data.pitch, data.roll, vendor(), model(), version(), SensorAccuracy.accuracyMapping().get(accuracy));
        }

        /**
         * A limit of 1.5 or -0.2 falls back to 0.5, while 0 is accepted and makes any non-zero
         * change publish; the comparison is strict.
         */
        private boolean hasToPublish(RotationData data) {
            // set & get limit
            Double limit = (Double) filter.get(RotationDetectedFilter.ROTATION);
            // data comparison
            return data.scalarComponentDelta > (limit != null && limit >= 0 && limit <= 1 ? limit : DEFAULT_ROTATION);
        }
    }
}
