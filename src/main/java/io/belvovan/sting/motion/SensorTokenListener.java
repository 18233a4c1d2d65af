/*
 * Registers one Android sensor listener per token filter, letting subclasses choose the sampling
 * period and build the listener. computeTopic does the registration and always returns the topic
 * given to the constructor, while discardFilter unregisters that filter's listener. The map ties
 * each filter to its listener between those two calls.
 */
package io.belvovan.sting.motion;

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
     * Sampling period in microseconds, used when a subclass returns null; 100000 is a tenth of a
     * second.
     */
    private static final int DEFAULT_PERIOD = 100000;

    private final SensorManager manager;
    private final Sensor sensor;
    private Map<EventFilter<F>, SensorEventListener> listeners;
    private String topic;

    public SensorTokenListener(SensorManager manager, Sensor sensor, String topic) {
        this.manager = manager;
        this.sensor = sensor;
        this.topic = topic;
        this.listeners = new IdentityHashMap<>();
    }

    @Override
    public void init() {

    }

    @Override
    public String computeTopic(EventFilter<F> filter) {
        Double period = getSamplingPeriod(filter);
        // intValue truncates, so 2500.9 becomes 2500 microseconds.
        int samplingPeriod = (period != null) ? period.intValue() : DEFAULT_PERIOD;
        SensorEventListener listener = initEventListener(filter);
        // Stored so discardFilter can later find the listener made for this exact filter.
        listeners.put(filter, listener);
        // Batched delivery with a report latency of ten sampling periods where supported
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // With the default period, reports are batched for up to 1000000 microseconds.
            manager.registerListener(listener, sensor, samplingPeriod, 10 * samplingPeriod);
        } else {
            manager.registerListener(listener, sensor, samplingPeriod);
        }

        return topic;
    }

    @Override
    public void discardFilter(EventFilter<F> filter) {
        // Only the listener created for this filter is unregistered and forgotten; the filters
        // are kept by identity, since equal filters each have their own listener.
        manager.unregisterListener(listeners.remove(filter));
    }

    @Override
    public void release() {

    }

    /**
     * A null result selects the default period.
     */
    protected abstract Double getSamplingPeriod(EventFilter<F> filter);
    /**
     * Called once per computeTopic; this class registers and unregisters the returned listener.
     */
    protected abstract SensorEventListener initEventListener(EventFilter<F> filter);
}
