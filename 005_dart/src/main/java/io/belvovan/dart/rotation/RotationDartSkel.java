/*
 * Base for a rotation dart that exposes vector components, a scalar part and its delta, a rotation
 * matrix list, and azimuth, pitch and roll, alongside sensor metadata. All of these return null
 * here, so a subclass fills in what it supports. map gathers the mask-selected ones into
 * RotationData. Rotation-detected callbacks are held by a Tokens registry built lazily over the
 * shared bus from the subclass's listener. The subclass sends results through publish, and stop
 * ends the registry.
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

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class RotationDartSkel extends DartImpl<RotationData> implements RotationDart {

    /**
     * One bus serves both callback registration and publishing.
     */
    private final EventBus bus;
    private Tokens<RotationDetectedFilter> rotationDetected;

    protected RotationDartSkel(EventBus bus, Set<? extends Seed> fields) {
        super(RotationDart.class, fields);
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
    public Double scalarComponent() {
        return null;
    }

    @Override
    public Double scalarComponentDelta() {
        return null;
    }

    /**
     * Returns null here, so map yields a null list whenever the seed is unmatched or a subclass
     * does not override this.
     */
    @Override
    public List<Double> rotationMatrix() {
        return null;
    }

    @Override
    public Double azimuth() {
        return null;
    }

    @Override
    public Double pitch() {
        return null;
    }

    @Override
    public Double roll() {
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
     * Called only when getRotationDetected finds no registry, which is normally once per instance.
     */
    protected abstract Tokens.TokensListener<RotationDetectedFilter> initRotationDetectedListener();

    @Override
    public Token onRotationDetected(Map<RotationDetectedFilter, Object> filter, Object callback) {
        return getRotationDetected().register(callback, EventFilter.withValues(filter));
    }

    /**
     * Because creation is lazy, no listener exists until a callback is registered or stop is
     * called.
     */
    private Tokens<RotationDetectedFilter> getRotationDetected() {
        if(rotationDetected == null) {
            rotationDetected = new Tokens<RotationDetectedFilter>(bus, initRotationDetectedListener());
        }
        return rotationDetected;
    }

    @Override
    public RotationData map(final int mask) {
        return new RotationData(mask,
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
     * The event is identified on the bus by its toString value, paired with the data snapshot and
     * filter.
     */
    protected final void publish(RotationEvent event, RotationData dataClass, EventFilter filter) {
        bus.publish(EventListenerTriggered.build(event.toString(), dataClass, filter));
    }

    /**
     * Builds the registry first if it was never used, then stops it.
     */
    public void stop() {
        getRotationDetected().stop();
    }
}
