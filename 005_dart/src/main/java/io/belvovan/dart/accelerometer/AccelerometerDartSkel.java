/*
 * Base for an accelerometer dart. Every reading getter returns null, so a subclass supplies the
 * values it supports, and map builds an AccelerometerData snapshot holding only the fields the
 * mask selects. Acceleration-detected callbacks are registered on a Tokens registry that is
 * created lazily over the shared event bus from the subclass's listener factory. The subclass
 * pushes results out through publish, and stop shuts that registry down.
 */
package io.belvovan.dart.accelerometer;

import io.belvovan.dart.api.Seed;
import io.belvovan.dart.api.Token;
import io.belvovan.dart.lib.DartImpl;
import io.belvovan.dart.lib.EventBus;
import io.belvovan.dart.lib.EventFilter;
import io.belvovan.dart.lib.Tokens;
import io.belvovan.dart.lib.events.EventListenerTriggered;
import io.belvovan.sting.motion.SensorAccuracy;

import java.util.Map;
import java.util.Set;

public abstract class AccelerometerDartSkel extends DartImpl<AccelerometerData> implements AccelerometerDart {

    /**
     * Shared by the lazily built registry and by publish, so registrations and published events go
     * through the same bus.
     */
    private final EventBus bus;
    private Tokens<AccelerationDetectedFilter> accelerationDetected;

    protected AccelerometerDartSkel(EventBus bus, Set<? extends Seed> fields) {
        super(AccelerometerDart.class, fields);
        this.bus = bus;
    }

    /**
     * Each getter below returns null unless a subclass overrides it, so map leaves any unsupported
     * field null.
     */
    @Override
    public Double x() {
        return null;
    }

    @Override
    public Double y() {
        return null;
    }

    @Override
    public Double z() {
        return null;
    }

    @Override
    public Double deltaX() {
        return null;
    }

    @Override
    public Double deltaY() {
        return null;
    }

    @Override
    public Double deltaZ() {
        return null;
    }

    @Override
    public Integer minDelay() {
        return null;
    }

    @Override
    public String vendor() {
        return null;
    }

    @Override
    public String model() {
        return null;
    }

    @Override
    public Integer version() {
        return null;
    }

    @Override
    public SensorAccuracy accuracy() {
        return null;
    }

    /**
     * Called only while the registry field is still null, so normally once per instance.
     */
    protected abstract Tokens.TokensListener<AccelerationDetectedFilter> initAccelerationDetectedListener();

    @Override
    public Token onAccelerationDetected(Map<AccelerationDetectedFilter, Object> filter, Object callback) {
        return getAccelerationDetected().register(callback, EventFilter.withValues(filter));
    }

    /**
     * Builds the registry on the first register or stop call and reuses it after that.
     */
    private Tokens<AccelerationDetectedFilter> getAccelerationDetected() {
        if(accelerationDetected == null) {
            accelerationDetected = new Tokens<AccelerationDetectedFilter>(bus, initAccelerationDetectedListener());
        }
        return accelerationDetected;
    }

    @Override
    public AccelerometerData map(final int mask) {
        return new AccelerometerData(mask,
                AccelerometerSeed.X.matches(mask) ? x() : null,
                AccelerometerSeed.Y.matches(mask) ? y() : null,
                AccelerometerSeed.Z.matches(mask) ? z() : null,
                AccelerometerSeed.DELTAX.matches(mask) ? deltaX() : null,
                AccelerometerSeed.DELTAY.matches(mask) ? deltaY() : null,
                AccelerometerSeed.DELTAZ.matches(mask) ? deltaZ() : null,
                AccelerometerSeed.MINDELAY.matches(mask) ? minDelay() : null,
                AccelerometerSeed.VENDOR.matches(mask) ? vendor() : null,
                AccelerometerSeed.MODEL.matches(mask) ? model() : null,
                AccelerometerSeed.VERSION.matches(mask) ? version() : null,
                AccelerometerSeed.ACCURACY.matches(mask) ? accuracy() : null
        );
    }

    /**
     * Wraps the event's toString name, the data and the filter in an EventListenerTriggered and
     * sends it on the bus. The method is final, so subclasses cannot change this path.
     */
    protected final void publish(AccelerometerEvent event, AccelerometerData dataClass, EventFilter filter) {
        bus.publish(EventListenerTriggered.build(event.toString(), dataClass, filter));
    }

    /**
     * If nothing was registered yet, this still builds the registry, and so calls
     * initAccelerationDetectedListener, before stopping it.
     */
    public void stop() {
        getAccelerationDetected().stop();
    }
}
