/*
 * Supplies the base rotation implementation, which subclasses extend by overriding the getters
 * they can supply and by giving a listener for rotation subscriptions. map(int) assembles a
 * RotationData from only the getters whose seeds match the mask, and publish wraps an event label,
 * data and filter and sends them on the bus. The same bus backs the lazily built Tokens registry
 * behind onRotationDetected and stop.
 */
package io.belvovan.dart.rotation;

import io.belvovan.dart.api.Seed;
import io.belvovan.dart.api.Token;
import io.belvovan.dart.lib.DartImpl;
import io.belvovan.dart.lib.EventBus;
import io.belvovan.dart.lib.EventFilter;
import io.belvovan.dart.lib.Tokens;
import io.belvovan.dart.lib.events.EventListenerTriggered;
import io.belvovan.sting.motion.SensorAccuracy;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class RotationDartSkel extends DartImpl<RotationData> implements RotationDart {

    private final EventBus bus;
    /**
     * Stays null until getRotationDetected first runs, from either onRotationDetected or stop.
     */
    private Tokens<RotationDetectedFilter> rotationDetected;

    /**
     * Lets a subclass declare only the seeds it supports.
     */
    protected RotationDartSkel(EventBus bus, Set<? extends Seed> fields) { super(RotationDart.class, fields); this.bus = bus; }
    /**
     * Declares all fourteen RotationSeed constants, TIMESTAMP included.
     */
    protected RotationDartSkel(EventBus bus) { super(RotationDart.class, EnumSet.allOf(RotationSeed.class)); this.bus = bus; }

	/**
	 * Null defaults: a getter the subclass leaves unoverridden makes map return null for that
	 * field even when its seed is selected.
	 */
	@Override public   Double x() { return null; }
	@Override public   Double y() { return null; }
	@Override public   Double z() { return null; }
	@Override public   Double scalarComponent() { return null; }
	@Override public   Double scalarComponentDelta() { return null; }
	@Override public   List<Double> rotationMatrix() { return null; }
	@Override public   Double azimuth() { return null; }
	@Override public   Double pitch() { return null; }
	@Override public   Double roll() { return null; }
	@Override public   String vendor() { return null; }
	@Override public   String model() { return null; }
	@Override public   Integer version() { return null; }
	@Override public   SensorAccuracy accuracy() { return null; }

    /**
     * Invoked only while the registry is null, to supply the listener wrapped by the new Tokens.
     */
    protected abstract Tokens.TokensListener<RotationDetectedFilter> initRotationDetectedListener();
	/**
	 * The filter map is converted by EventFilter.withValues and registered together with the
	 * callback; the returned Token comes from the registry.
	 */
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
     * TIMESTAMP is not read, because RotationData has no field for it. Seed bits run from 1 << 1 =
     * 2 for X to 1 << 13 = 8192 for ACCURACY, and a getter runs only when its seed matches the
     * mask.
     */
    @Override
    public RotationData map(int mask) {
        return new RotationData(
			mask,
			RotationSeed.X.matches(mask) ? x() : null,
			RotationSeed.Y.matches(mask) ? y() : null,
			RotationSeed.Z.matches(mask) ? z() : null,
			RotationSeed.SCALARCOMPONENT.matches(mask) ? scalarComponent() : null,
			RotationSeed.SCALARCOMPONENTDELTA.matches(mask) ? scalarComponentDelta() : null,
			RotationSeed.ROTATIONMATRIX.matches(mask) ? rotationMatrix() : null,
			RotationSeed.AZIMUTH.matches(mask) ? azimuth() : null,
			RotationSeed.PITCH.matches(mask) ? pitch() : null,
			RotationSeed.ROLL.matches(mask) ? roll() : null,
			RotationSeed.VENDOR.matches(mask) ? vendor() : null,
			RotationSeed.MODEL.matches(mask) ? model() : null,
			RotationSeed.VERSION.matches(mask) ? version() : null,
			RotationSeed.ACCURACY.matches(mask) ? accuracy() : null
        );
    }
    
    /**
     * The event's toString is its label, so ROTATION_DETECTED is published under
     * "rotation:rotation:detected".
     */
    protected final void publish(RotationEvent event, RotationData dataClass, EventFilter filter) { bus.publish(EventListenerTriggered.build(event.toString(), dataClass, filter)); }

    /**
     * Creates the registry first if no subscription was ever made, which also calls
     * initRotationDetectedListener.
     */
    public void stop() {
        getRotationDetected().stop();
    }
}
