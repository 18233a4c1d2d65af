/*
 * Base for a gravity dart. Reading getters return null until a subclass overrides them, map copies
 * the mask-selected ones into a GravityData, and isPosition tests the reported position against a
 * mask. Position-changed callbacks go into a lazily built Tokens registry on the shared bus,
 * filtered by polling period. Subclasses emit events through publish, and stop ends the registry.
 */
package io.belvovan.dart.gravity;

import io.belvovan.dart.api.Seed;
import io.belvovan.dart.api.Token;
import io.belvovan.dart.lib.DartImpl;
import io.belvovan.dart.lib.EventBus;
import io.belvovan.dart.lib.EventFilter;
import io.belvovan.dart.lib.Tokens;
import io.belvovan.dart.lib.events.EventListenerTriggered;
import io.belvovan.sting.motion.SensorAccuracy;

import java.util.Set;

public abstract class GravityDartSkel extends DartImpl<GravityData> implements GravityDart {

    private final EventBus bus;
    private Tokens<String> positionChanged;

    protected GravityDartSkel(EventBus bus, Set<? extends Seed> fields) {
        super(GravityDart.class, fields);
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
    public boolean isPosition(int mask) {
        if (!available(GravitySeed.POSITION.value())) {
            return false;
        }
        if (GravityPosition.parse(position()) == null) {
            return false;
        }
        return GravityPosition.parse(position()).matches(mask);
    }

    @Override
    public String position() {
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
     * Used only when getPositionChanged finds the field null, which is normally once per instance.
     */
    protected abstract Tokens.TokensListener<String> initPositionChangedListener();

    @Override
    public Token onPositionChanged(Integer period, Object callback) {
        return getPositionChanged().register(callback, EventFilter.singleValue(period));
    }

    private Tokens<String> getPositionChanged() {
        if (positionChanged == null) {
            positionChanged = new Tokens<String>(bus, initPositionChangedListener());
        }
        return positionChanged;
    }

    @Override
    public GravityData map(final int mask) {
        return new GravityData(mask,
                GravitySeed.X.matches(mask) ? x() : null,
                GravitySeed.Y.matches(mask) ? y() : null,
                GravitySeed.Z.matches(mask) ? z() : null,
                GravitySeed.POSITION.matches(mask) ? position() : null,
                GravitySeed.VENDOR.matches(mask) ? vendor() : null,
                GravitySeed.MODEL.matches(mask) ? model() : null,
                GravitySeed.VERSION.matches(mask) ? version() : null,
                GravitySeed.ACCURACY.matches(mask) ? accuracy() : null
        );
    }

    protected final void publish(GravityEvent event, GravityData dataClass, EventFilter filter) {
        bus.publish(EventListenerTriggered.build(event.toString(), dataClass, filter));
    }

    /**
     * Creates the registry first if no callback was ever registered, which calls
     * initPositionChangedListener.
     */
    public void stop() {
        getPositionChanged().stop();
    }
}
