/*
 * Connects token filters to Android sensor callbacks. For each filter given to computeTopic, the
 * subclass builds a SensorEventListener, which is stored by filter identity and registered on the
 * sensor at the filter's sampling period. Every filter gets the same topic, and discardFilter
 * unregisters the listener stored for that filter.
 */
package io.belvovan.sting.environment;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import io.belvovan.dart.lib.EventFilter;
import io.belvovan.dart.lib.Tokens;

import java.util.IdentityHashMap;
import java.util.Map;

abstract class SensorTokenListener<F> implements Tokens.TokensListener<F> {
    /**
     * Sampling period in microseconds, as registerListener expects: 100000 µs is 0.1 s.
     */
    private static final int DEFAULT_PERIOD = 100000;

    private final SensorManager manager;
    private final Sensor sensor;
    private final Map<EventFilter<F>, SensorEventListener> listeners;
    private String topic;

    public SensorTokenListener(SensorManager manager, Sensor sensor, String topic) {
        this.manager = manager;
        this.sensor = sensor;
        this.topic = topic;
        this.listeners = new IdentityHashMap<>();
    }

    @Override
    public void init() {
        // NA
    }

    @Override
    public String computeTopic(EventFilter<F> eventFilter) {
        Double period = getSamplingPeriod(eventFilter);
        // A null period falls back to the default, and a fraction is cut off, so 2500.7 becomes
        // 2500.
        int samplingPeriod = period != null ? period.intValue() : DEFAULT_PERIOD;

        SensorEventListener listener = initEventListener(eventFilter);
        listeners.put(eventFilter, listener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Allows reports to be batched for up to ten periods, so a 100000 µs period gives
            // 1000000 µs.
            manager.registerListener(listener, sensor, samplingPeriod, samplingPeriod * 10);
        } else {
            manager.registerListener(listener, sensor, samplingPeriod);
        }

        return topic;
    }

    @Override
    public void discardFilter(EventFilter<F> eventFilter) {
        // Only the listener made for the given filter is unregistered and forgotten; the filters
        // are kept by identity, since equal filters each have their own listener.
        manager.unregisterListener(listeners.remove(eventFilter));
    }

    @Override
    public void release() {
        // NA
    }

    protected abstract SensorEventListener initEventListener(EventFilter<F> eventFilter);

    /**
     * Returning null selects DEFAULT_PERIOD.
     */
    protected abstract Double getSamplingPeriod(EventFilter<F> eventFilter);
}
