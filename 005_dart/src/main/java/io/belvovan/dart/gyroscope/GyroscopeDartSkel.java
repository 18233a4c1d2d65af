/*
 * Base for a gyroscope dart, following the same pattern as the other sensor skeletons. Getters
 * return null for a subclass to override, and map copies the mask-selected values into
 * GyroscopeData. Rotation-detected callbacks go into a Tokens registry created lazily on the
 * shared bus. The subclass sends events through publish, and stop ends the registry.
 */
package io.belvovan.dart.gyroscope;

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

public abstract class GyroscopeDartSkel extends DartImpl<GyroscopeData> implements GyroscopeDart {

    private final EventBus bus;
    /**
     * Stays null until the first onRotationDetected or stop call.
     */
    private Tokens<RotationDetectedFilter> rotationDetected;

    protected GyroscopeDartSkel(EventBus bus, Set<? extends Seed> fields) {
        super(GyroscopeDart.class, fields);
        this.bus = bus;
    }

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
     * Invoked only while rotationDetected is null, so the listener it returns is bound to that one
     * registry.
     */
    protected abstract Tokens.TokensListener<RotationDetectedFilter> initRotationDetectedListener();

    @Override
    public Token onRotationDetected(Map<RotationDetectedFilter, Object> filter, Object callback) {
        return getRotationDetected().register(callback, EventFilter.withValues(filter));
    }

    private Tokens<RotationDetectedFilter> getRotationDetected() {
        if(rotationDetected == null) {
            rotationDetected = new Tokens<RotationDetectedFilter>(bus, initRotationDetectedListener());
        }
        return rotationDetected;
    }

    @Override
    public GyroscopeData map(final int mask) {
        return new GyroscopeData(mask,
                GyroscopeSeed.X.matches(mask) ? x() : null,
                GyroscopeSeed.Y.matches(mask) ? y() : null,
                GyroscopeSeed.Z.matches(mask) ? z() : null,
                GyroscopeSeed.VENDOR.matches(mask) ? vendor() : null,
                GyroscopeSeed.MODEL.matches(mask) ? model() : null,
                GyroscopeSeed.VERSION.matches(mask) ? version() : null,
                GyroscopeSeed.ACCURACY.matches(mask) ? accuracy() : null
        );
    }

    protected final void publish(GyroscopeEvent event, GyroscopeData dataClass, EventFilter filter) {
        bus.publish(EventListenerTriggered.build(event.toString(), dataClass, filter));
    }

    /**
     * Calling this before any registration still builds the registry through the abstract factory.
     */
    public void stop() {
        getRotationDetected().stop();
    }
}
