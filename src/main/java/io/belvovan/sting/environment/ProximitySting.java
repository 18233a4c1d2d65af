/*
 * Supplies proximity readings from the device's default Android proximity sensor through
 * ProximityDartSkel. A mutable ProximityData, shared by all listeners, holds the current distance
 * label and the accuracy, and distance and accuracy read it. Each listener built by
 * initDistanceChangedListener turns raw readings into CLOSE, FAR or UNKNOWN against the sensor's
 * maximum range and replaces the data. An event goes out only when that label changes.
 */
package io.belvovan.sting.environment;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import io.belvovan.dart.lib.EventBus;
import io.belvovan.dart.lib.EventFilter;
import io.belvovan.dart.lib.Tokens;
import io.belvovan.dart.proximity.ProximityDart;
import io.belvovan.dart.proximity.ProximityDartSkel;
import io.belvovan.dart.proximity.ProximityData;
import io.belvovan.dart.proximity.ProximityDistance;
import io.belvovan.dart.proximity.ProximityEvent;
import io.belvovan.dart.proximity.ProximitySeed;
import io.belvovan.sting.lib.Sensor;

import java.util.EnumSet;

public class ProximitySting extends ProximityDartSkel {
    public static final Sensor SENSOR_DESCRIPTION = new Sensor(
        "Proximity",
        ProximityDart.NAME,
        "Determine distance of obstacles in front of the device.",
        R.drawable.aps_proximity,
        new String[0]
    );

    private final SensorManager sensorManager;
    private final android.hardware.Sensor sensor;

    private ProximityData data;

    public ProximitySting(EventBus bus, Context context) {
        super(bus, EnumSet.allOf(ProximitySeed.class));
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_PROXIMITY);

        // With no proximity sensor, data stays null and isAvailable returns false.
        if (isAvailable()) {
            // The data starts at UNKNOWN, so a CLOSE or FAR reading that arrives while data still
            // holds UNKNOWN counts as a change and is published.
            data = new ProximityData(
                seeds(), ProximityDistance.UNKNOWN.toString(),
                vendor(), model(), version(),
                SensorAccuracy.UNRELIABLE
            );
        }
    }

    public boolean isAvailable() {
        return sensor != null;
    }

    @Override
    public String distance() {
        return data.distance;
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

    @Override
    public SensorAccuracy accuracy() {
        return data.accuracy;
    }

    @Override
    protected Tokens.TokensListener<String> initDistanceChangedListener() {
        return new SensorTokenListener<String>(
            sensorManager, sensor,
            ProximityEvent.DISTANCE_CHANGED.toString()
        ) {
            @Override
            protected Double getSamplingPeriod(EventFilter<String> filter) {
                // The sampling period is the Integer that onDistanceChanged stored as the filter's
                // single value, widened to double.
                return ((Integer)filter.get(EventFilter.SINGLE_VALUE)).doubleValue();
            }

            @Override
            protected SensorEventListener initEventListener(
                final EventFilter<String> filter
            ) {
                return new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        final float distanceValue = event.values[0];
                        // Readings are mapped to labels before the comparison, so jitter within
                        // one band, such as 0.0 to 3.0 under a range of 5.0, publishes nothing.
                        String distance = findDistance(distanceValue).toString();
                        ProximityData newData = new ProximityData(
                            seeds(), distance, vendor(), model(), version(), data.accuracy
                        );

                        // The comparison with the stored label is case-sensitive, and both labels
                        // come from ProximityDistance.toString. The filter plays no part in the
                        // decision and is only passed on with the event.
                        if (!distance.equals(data.distance)) {
                            data = newData;
                            publish(ProximityEvent.DISTANCE_CHANGED, data, filter);
                        }
                    }

                    private ProximityDistance findDistance(float distanceValue) {
                        // Uses the field sensor. Example with a maximum range of 5.0: a reading of
                        // 0.0 is CLOSE, 5.0 is FAR, and anything above 5.0, or NaN, falls through
                        // to UNKNOWN.
                        if (distanceValue < sensor.getMaximumRange()) {
                            return ProximityDistance.CLOSE;
                        }
                        else if (distanceValue == sensor.getMaximumRange()) {
                            return ProximityDistance.FAR;
                        }
                        return ProximityDistance.UNKNOWN;
                    }

                    @Override
                    public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
                        // Keeps the distance and swaps in the mapped accuracy, and unmapped codes
                        // give null. The sensor parameter hides the field only inside this method.
                        data = new ProximityData(
                            seeds(), data.distance, vendor(), model(), version(),
                            SensorAccuracy.accuracyMapping().get(accuracy)
                        );
                    }
                };
            }
        };
    }
}
