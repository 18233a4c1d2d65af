/*
 * Base for concrete gravity implementations: getters return null until overridden, map builds a
 * GravityData holding only the fields whose seed matches the mask, and position-change
 * registrations go to a lazily created Tokens registry on the shared EventBus. isPosition adds the
 * one piece of logic, turning the position label into a GravityPosition and testing it against a
 * caller's mask. Subclasses publish events on the same bus through publish.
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

import java.util.EnumSet;
import java.util.Set;

public abstract class GravityDartSkel extends DartImpl<GravityData> implements GravityDart {

    private final EventBus bus;

    private Tokens<String> positionChanged;

    protected GravityDartSkel(EventBus bus, Set<? extends Seed> fields) {
        super(GravityDart.class, fields);
        this.bus = bus;
    }

    protected GravityDartSkel(EventBus bus) {
        super(GravityDart.class, EnumSet.allOf(GravitySeed.class));
        this.bus = bus;
    }

    public Double x() {
        return null;
    }

    public Double y() {
        return null;
    }

    public Double z() {
        return null;
    }

    /**
     * Returns false when available reports the POSITION code (16) as unsupported or the label
     * matches no GravityPosition; with the default position() returning null, parse finds nothing
     * and the answer is false. Otherwise, for example, "screen" parses to SCREEN and its matches
     * is asked about the mask, such as BACK | SCREEN = 3. position() is called once for each
     * parse.
     */
    public boolean isPosition(int mask) {
        if (!available(GravitySeed.POSITION.value())) {
            return false;
        }
        if (GravityPosition.parse(position()) == null) {
            return false;
        }
        return GravityPosition.parse(position()).matches(mask);
    }

    public String position() {
        return null;
    }

    public String vendor() {
        return null;
    }

    public String model() {
        return null;
    }

    public Integer version() {
        return null;
    }

    public SensorAccuracy accuracy() {
        return null;
    }

    /**
     * Invoked at most once per instance, on the first registration or on stop(), whichever comes
     * first.
     */
    protected abstract Tokens.TokensListener<String> initPositionChangedListener();

    public Token onPositionChanged(Integer period, Object listener) {
        return getPositionChanged().register(listener, EventFilter.singleValue(period));
    }

    private Tokens<String> getPositionChanged() {
        if (positionChanged == null) {
            positionChanged = new Tokens<>(bus, initPositionChangedListener());
        }
        return positionChanged;
    }


    public GravityData map(int mask) {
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
     * Builds the registry first if nothing registered yet, so the listener factory still runs.
     */
    public void stop() {
          getPositionChanged().stop();

    }
}
