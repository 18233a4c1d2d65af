/*
 * Supplies air pressure readings from the device's default Android pressure sensor through the
 * PressureDart skeleton. A single mutable PressureData keeps the last published pressure, its
 * delta and the accuracy. The pressure and accuracy accessors read it, and each listener from
 * initPressureChangedListener compares new readings with it and replaces it. A reading is
 * published only if it sits strictly inside the filter's ABOVE and UNDER bounds and differs from
 * the stored pressure by more than DELTA.
 */
package io.belvovan.sting.environment;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import io.belvovan.dart.lib.EventBus;
import io.belvovan.dart.lib.EventFilter;
import io.belvovan.dart.lib.Tokens;
import io.belvovan.dart.pressure.PressureChangedFilter;
import io.belvovan.dart.pressure.PressureDart;
import io.belvovan.dart.pressure.PressureDartSkel;
import io.belvovan.dart.pressure.PressureData;
import io.belvovan.dart.pressure.PressureEvent;
import io.belvovan.dart.pressure.PressureSeed;
import io.belvovan.sting.lib.Sensor;

import java.util.EnumSet;

public class PressureSting extends PressureDartSkel {
    /**
     * These defaults are used when the filter lacks a key: any pressure above 0 and below
     * Double.MAX_VALUE passes, and the change must exceed 200.
     */
    private static final double DEFAULT_UNDER = Double.MAX_VALUE;
    private static final double DEFAULT_ABOVE = 0.0;
    private static final double DEFAULT_PRESSURE_DELTA = 200.0;

    public static final Sensor SENSOR_DESCRIPTION = new Sensor(
        "Barometer",
        PressureDart.NAME,
        "Collect the air pressure around your device.",
        R.drawable.aps_pressure,
        new String[0]
    );

    private final SensorManager sensorManager;
    private final android.hardware.Sensor sensor;

    private PressureData data;

    public PressureSting(EventBus bus, Context context) {
        super(bus, EnumSet.allOf(PressureSeed.class));
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_PRESSURE);

        // The vendor, model and version calls in the constructor need sensor, which is assigned
        // just above, and they run only when it is non-null.
        if (isAvailable()) {
            // The baseline pressure is 0.0, so a first reading of 1013 has a delta of 1013, is
            // published under the default threshold and becomes the new baseline.
            data = new PressureData(
                seeds(), 0.0,
                0.0, vendor(),
                model(), version(),
                SensorAccuracy.UNRELIABLE
            );
        }
    }

    public boolean isAvailable() {
        return sensor != null;
    }

    @Override
    public Double pressure() {
        return data.pressure;
    }

    @Override
    public Double pressureDelta() {
        return data.pressureDelta;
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
    protected Tokens.TokensListener<PressureChangedFilter> initPressureChangedListener() {
        // The listener is tied to this sensor and named by the label of PRESSURE_CHANGED.
        return new SensorTokenListener<PressureChangedFilter>(
            sensorManager, sensor,
            PressureEvent.PRESSURE_CHANGED.toString()
        ) {
            @Override
            protected Double getSamplingPeriod(EventFilter<PressureChangedFilter> filter) {
                // Read from the PERIOD key and cast to Double.
                return (Double)filter.get(PressureChangedFilter.PERIOD);
            }

            @Override
            protected SensorEventListener initEventListener(
                final EventFilter<PressureChangedFilter> filter
            ) {
                return new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        final double pressure = event.values[0];
                        // Compared with the last published pressure, which unpublished readings do
                        // not move. From 1013, a reading of 1100 gives a delta of 87 and is
                        // dropped, so a later 1250 is measured against 1013 (delta 237) and
                        // published.
                        final double pressureDelta = Math.abs(pressure - data.pressure);
                        PressureData newData = new PressureData(
                            seeds(), pressure, pressureDelta,
                            vendor(), model(), version(), data.accuracy
                        );
                        if (shouldPublish(newData)) {
                            data = newData;
                            publish(PressureEvent.PRESSURE_CHANGED, data, filter);
                        }
                    }

                    @Override
                    public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
                        // Replaces only the accuracy, mapped from Android's status code. Codes
                        // absent from the map give null.
                        data = new PressureData(
                            seeds(), data.pressure, data.pressureDelta,
                            vendor(), model(), version(),
                            SensorAccuracy.accuracyMapping().get(accuracy)
                        );
                    }

                    private boolean shouldPublish(PressureData newData) {
                        // Equality fails every test: a pressure exactly at ABOVE or UNDER, or a
                        // delta exactly at DELTA, is dropped.
                        return newData.pressure > (
                            filter.containsKey(PressureChangedFilter.ABOVE) ?
                                (Double) filter.get(PressureChangedFilter.ABOVE) :
                                DEFAULT_ABOVE
                            )
                            && newData.pressure < (
                            filter.containsKey(PressureChangedFilter.UNDER) ?
                                (Double) filter.get(PressureChangedFilter.UNDER) :
                                DEFAULT_UNDER
                            )
                            && newData.pressureDelta > (
                            filter.containsKey(PressureChangedFilter.DELTA) ?
                                (Double) filter.get(PressureChangedFilter.DELTA) :
                                DEFAULT_PRESSURE_DELTA
                            );
                    }
                };
            }
        };
    }
}
