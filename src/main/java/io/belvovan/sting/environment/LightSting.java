/*
 * Supplies light readings from the device's default Android light sensor through the LightDart
 * skeleton. One mutable LightData, shared by all listeners, holds the last published luminosity,
 * its delta and the accuracy. The accessors read it, and each listener built by
 * initLuminosityDetectedListener reads and replaces it. A reading is published only if it lies
 * within the filter's bounds and has moved far enough from the stored luminosity. Vendor, model
 * and version come from the sensor on every call.
 */
package io.belvovan.sting.environment;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import io.belvovan.dart.lib.EventBus;
import io.belvovan.dart.lib.EventFilter;
import io.belvovan.dart.lib.Tokens;
import io.belvovan.dart.light.LightDart;
import io.belvovan.dart.light.LightDartSkel;
import io.belvovan.dart.light.LightData;
import io.belvovan.dart.light.LightEvent;
import io.belvovan.dart.light.LightSeed;
import io.belvovan.dart.light.LuminosityDetectedFilter;
import io.belvovan.sting.lib.Sensor;

import java.util.EnumSet;

public class LightSting extends LightDartSkel {
    /**
     * These defaults apply when a filter omits UNDER, ABOVE or DELTA: any luminosity above 0 and
     * below Double.MAX_VALUE passes, and the change must exceed 200.
     */
    private static final double DEFAULT_UNDER = Double.MAX_VALUE;
    private static final double DEFAULT_ABOVE = 0.0;
    private static final double DEFAULT_LUMINOSITY_DELTA = 200.0;

    public static final Sensor SENSOR_DESCRIPTION = new Sensor(
        "Light",
        LightDart.NAME,
        "Collect the luminosity around your device.",
        R.drawable.aps_light,
        new String[0]
    );

    private final SensorManager sensorManager;
    private final android.hardware.Sensor sensor;

    private LightData data;

    public LightSting(EventBus bus, Context context) {
        super(bus, EnumSet.allOf(LightSeed.class));
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_LIGHT);

        // With no light sensor, data stays null and isAvailable returns false.
        if (isAvailable()) {
            // The start values are luminosity 0.0 and UNRELIABLE accuracy, so the first reading's
            // delta is its full value. A first reading of 150 stays unpublished under the default
            // threshold of 200, and one of 350 is published.
            data = new LightData(
                seeds(), 0.0,
                0.0, sensor.getVendor(),
                sensor.getName(), sensor.getVersion(),
                SensorAccuracy.UNRELIABLE
            );
        }
    }

    public boolean isAvailable() {
        return sensor != null;
    }

    @Override
    public Double luminosity() {
        return data.luminosity;
    }

    @Override
    public Double luminosityDelta() {
        return data.luminosityDelta;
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

    protected Tokens.TokensListener<LuminosityDetectedFilter> initLuminosityDetectedListener() {
        return new SensorTokenListener<LuminosityDetectedFilter>(
            sensorManager, sensor,
            LightEvent.LUMINOSITY_DETECTED.toString()
        ) {
            @Override
            protected Double getSamplingPeriod(EventFilter<LuminosityDetectedFilter> filter) {
                // The sampling period arrives as a Double under the filter's PERIOD key.
                return (Double)filter.get(LuminosityDetectedFilter.PERIOD);
            }

            @Override
            protected SensorEventListener initEventListener(
                final EventFilter<LuminosityDetectedFilter> filter
            ) {
                return new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        final double luminosity = event.values[0];
                        // The delta is measured from the last published luminosity, not the last
                        // reading, because data changes only on publish or on an accuracy change.
                        final double luminosityDelta = Math.abs(
                            luminosity - data.luminosity
                        );
                        LightData newData = new LightData(
                            seeds(), luminosity, luminosityDelta,
                            vendor(), model(), version(), data.accuracy
                        );
                        // A rejected reading leaves data alone, so slow drift builds up. Starting
                        // from 100, readings of 250 and then 350 give deltas of 150 (dropped) and
                        // 250 (published).
                        if (shouldPublish(newData)) {
                            data = newData;
                            publish(LightEvent.LUMINOSITY_DETECTED, data, filter);
                        }
                    }

                    @Override
                    public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
                        // Keeps the luminosity values and swaps in the mapped accuracy. An Android
                        // code missing from the map yields null accuracy.
                        data = new LightData(
                            seeds(), data.luminosity, data.luminosityDelta,
                            vendor(), model(), version(),
                            SensorAccuracy.accuracyMapping().get(accuracy)
                        );
                    }

                    private boolean shouldPublish(LightData newData) {
                        // All three tests are strict: a luminosity equal to ABOVE or UNDER, or a
                        // delta equal to DELTA, is not published.
                        return newData.luminosity > (
                            filter.containsKey(LuminosityDetectedFilter.ABOVE) ?
                                (Double) filter.get(LuminosityDetectedFilter.ABOVE) :
                                    DEFAULT_ABOVE
                            )
                            && newData.luminosity < (
                            filter.containsKey(LuminosityDetectedFilter.UNDER) ?
                                (Double) filter.get(LuminosityDetectedFilter.UNDER) :
                                    DEFAULT_UNDER
                            )
                            && newData.luminosityDelta > (
                            filter.containsKey(LuminosityDetectedFilter.DELTA) ?
                                (Double) filter.get(LuminosityDetectedFilter.DELTA) :
                                    DEFAULT_LUMINOSITY_DELTA
                            );
                    }
                };
            }
        };
    }
}
