/*
 * Supplies the base gyroscope implementation, which subclasses extend with real readings and a
 * rotation listener. map(int) builds a GyroscopeData snapshot by calling only the getters whose
 * seeds match the mask, and publish sends an event through the shared bus. Rotation subscriptions
 * go through one lazily created Tokens registry that wraps the same bus and the subclass listener.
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

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public abstract class GyroscopeDartSkel extends DartImpl<GyroscopeData> implements GyroscopeDart {

    /**
     * Shared by publish and the Tokens registry; set once by either constructor.
     */
    private final EventBus bus;
    /**
     * Stays null until the first onRotationDetected or stop call creates it.
     */
    private Tokens<RotationDetectedFilter> rotationDetected;

    protected GyroscopeDartSkel(EventBus bus, Set<? extends Seed> fields) { super(GyroscopeDart.class, fields); this.bus = bus; }
    /**
     * Declares every GyroscopeSeed as a field, TIMESTAMP included.
     */
    protected GyroscopeDartSkel(EventBus bus) { super(GyroscopeDart.class, EnumSet.allOf(GyroscopeSeed.class)); this.bus = bus; }

	/**
	 * Each getter returns null until a subclass overrides it, so map leaves any field it cannot
	 * supply null.
	 */
	@Override public   Double x() { return null; }
	@Override public   Double y() { return null; }
	@Override public   Double z() { return null; }
	@Override public   String vendor() { return null; }
	@Override public   String model() { return null; }
	@Override public   Integer version() { return null; }
	@Override public   SensorAccuracy accuracy() { return null; }

    /**
     * Called only while the registry is still null, to supply the listener that the new Tokens
     * wraps.
     */
    protected abstract Tokens.TokensListener<RotationDetectedFilter> initRotationDetectedListener();
	@Override public Token onRotationDetected(Map<RotationDetectedFilter, Object> filter, Object callback) {
        return getRotationDetected().register(callback, EventFilter.withValues(filter));
    }
    private Tokens<RotationDetectedFilter> getRotationDetected() {
        if(rotationDetected == null){
            rotationDetected = new Tokens<>(bus, initRotationDetectedListener());
        }
        return rotationDetected;
    }
    
    /**
     * TIMESTAMP is never consulted here, since GyroscopeData has no field for it. X has value 1 <<
     * 1 = 2; its getter runs only when X matches the mask, and getters whose seeds do not match
     * are never called.
     */
    @Override
    public GyroscopeData map(int mask) {
        return new GyroscopeData(
			mask,
			GyroscopeSeed.X.matches(mask) ? x() : null,
			GyroscopeSeed.Y.matches(mask) ? y() : null,
			GyroscopeSeed.Z.matches(mask) ? z() : null,
			GyroscopeSeed.VENDOR.matches(mask) ? vendor() : null,
			GyroscopeSeed.MODEL.matches(mask) ? model() : null,
			GyroscopeSeed.VERSION.matches(mask) ? version() : null,
			GyroscopeSeed.ACCURACY.matches(mask) ? accuracy() : null
        );
    }
    
    protected final void publish(GyroscopeEvent event, GyroscopeData dataClass, EventFilter filter) { bus.publish(EventListenerTriggered.build(event.toString(), dataClass, filter)); }

    /**
     * Goes through getRotationDetected, so calling stop before any registration first builds the
     * registry and asks the subclass for its listener.
     */
    public void stop() {
        getRotationDetected().stop();
    }
}
