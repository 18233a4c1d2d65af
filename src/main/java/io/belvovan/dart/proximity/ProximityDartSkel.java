/*
 * Base for proximity providers: the default accessors return null, and subclasses override them
 * and supply the listener behind onDistanceChanged. All registrations go to one Tokens object,
 * built on first use from the bus and initDistanceChangedListener. map copies the fields a mask
 * selects into ProximityData, and publish sends an event onto the same bus.
 */
package io.belvovan.dart.proximity;

import io.belvovan.dart.api.Seed;
import io.belvovan.dart.api.Token;
import io.belvovan.dart.lib.DartImpl;
import io.belvovan.dart.lib.EventBus;
import io.belvovan.dart.lib.EventFilter;
import io.belvovan.dart.lib.Tokens;
import io.belvovan.dart.lib.events.EventListenerTriggered;
import io.belvovan.sting.environment.SensorAccuracy;

import java.util.EnumSet;
import java.util.Set;

public abstract class ProximityDartSkel extends DartImpl<ProximityData> implements ProximityDart {
    private final EventBus bus;
    private Tokens<String> distanceChanged;

    protected ProximityDartSkel(EventBus bus, Set<? extends Seed> fields) {
        super(ProximityDart.class, fields);
        this.bus = bus;
    }

    protected ProximityDartSkel(EventBus bus) {
        super(ProximityDart.class, EnumSet.allOf(ProximitySeed.class));
        this.bus = bus;
    }

    /**
     * Checks whether the current distance is one of those in the mask
     * @param mask One or more of {@link io.belvovan.dart.proximity.ProximityDart#CLOSE}, {@link io.belvovan.dart.proximity.ProximityDart#FAR},
     * {@link io.belvovan.dart.proximity.ProximityDart#UNKNOWN}
     */
    public boolean isDistance(int mask){
        // Returns false when the distance seed is unavailable or the distance text matches no
        // ProximityDistance label, so null and unknown text never reach matches. Example: distance
        // "FAR" with mask CLOSE|FAR = 3 parses to FAR (bit 2), and FAR.matches(3) gives the
        // result.
        if (!available(ProximitySeed.DISTANCE.value())) return false;
        if (ProximityDistance.parse(distance()) == null ) return false;
        return ProximityDistance.parse(distance()).matches(mask);
    }

    @Override
    public String distance() {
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

    protected abstract Tokens.TokensListener<String> initDistanceChangedListener();
    public Token onDistanceChanged(Integer samplingPeriod, Object listener) {
        // The sampling period is wrapped as the filter's single value, and ProximitySting reads it
        // back under EventFilter.SINGLE_VALUE.
        return getDistanceChanged().register(listener, EventFilter.singleValue(samplingPeriod));
    }

    private Tokens<String> getDistanceChanged() {
        // The Tokens object is built on the first call only, so initDistanceChangedListener runs
        // once per instance while the field stays set.
        if (distanceChanged == null) {
            distanceChanged = new Tokens<>(bus, initDistanceChangedListener());
        }
        return distanceChanged;
    }

    @Override
    public ProximityData map(int mask) {
        // A value is fetched only if its seed bit is in the mask. Example: mask 6 (DISTANCE 2 |
        // VENDOR 4) fills distance and vendor and leaves model, version and accuracy null.
        return new ProximityData(
                mask,
                ProximitySeed.DISTANCE.matches(mask) ? distance() : null,
                ProximitySeed.VENDOR.matches(mask) ? vendor() : null,
                ProximitySeed.MODEL.matches(mask) ? model() : null,
                ProximitySeed.VERSION.matches(mask) ? version() : null,
                ProximitySeed.ACCURACY.matches(mask) ? accuracy() : null
        );
    }

    protected final void publish(ProximityEvent event, ProximityData proximity, EventFilter filter) {
        bus.publish(EventListenerTriggered.build(event.toString(), proximity, filter));
    }

    public void stop() {
        // Goes through the lazy getter, so stopping before any registration first builds the
        // Tokens.
        getDistanceChanged().stop();
    }
}
