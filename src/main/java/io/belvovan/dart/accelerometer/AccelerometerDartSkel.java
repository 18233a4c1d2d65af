/*
 * Base for concrete accelerometer implementations: every getter returns null until a subclass
 * overrides it, map turns a seed bitmask into an AccelerometerData snapshot by calling only the
 * getters whose seed matches the mask, and acceleration-detected registrations go to a Tokens
 * registry on the shared EventBus. The registry is built lazily from the subclass's listener
 * factory on first use, and subclasses push events back out through publish on the same bus.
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

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public abstract class AccelerometerDartSkel extends DartImpl<AccelerometerData> implements AccelerometerDart {

    /**
     * Shared by the lazily created Tokens registry and by publish, so registrations and published
     * events use one bus.
     */
    private final EventBus bus;

    private Tokens<AccelerationDetectedFilter> accelerationDetected;

    protected AccelerometerDartSkel(EventBus bus, Set<? extends Seed> fields) {
        super(AccelerometerDart.class, fields);
        this.bus = bus;
    }

    /**
     * Declares all twelve AccelerometerSeed constants as the supported fields; the other
     * constructor lets a subclass declare a subset.
     */
    protected AccelerometerDartSkel(EventBus bus) {
        super(AccelerometerDart.class, EnumSet.allOf(AccelerometerSeed.class));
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

    public Double deltaX() {
        return null;
    }

    public Double deltaY() {
        return null;
    }

    public Double deltaZ() {
        return null;
    }

    public Integer minDelay() {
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
     * Called at most once per instance, the first time the registry is needed, which can be from
     * stop() before any registration.
     */
    protected abstract Tokens.TokensListener<AccelerationDetectedFilter> initAccelerationDetectedListener();

    public Token onAccelerationDetected(Map<AccelerationDetectedFilter, Object> filter, Object callback) {
        return getAccelerationDetected().register(callback, EventFilter.withValues(filter));
    }

    private Tokens<AccelerationDetectedFilter> getAccelerationDetected() {
        if (accelerationDetected == null) {
            accelerationDetected = new Tokens<>(bus, initAccelerationDetectedListener());
        }
        return accelerationDetected;
    }


    /**
     * Seeds that do not match mask become null without their getter being called; TIMESTAMP has no
     * slot here and travels only inside mask. For example mask 14 combines the codes of X, Y and Z
     * (2, 4 and 8), and only the getters whose seed's matches(14) is true are called.
     */
    public AccelerometerData map(int mask) {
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
     * The event's label, such as "accelerometer:acceleration:detected", is passed as the first
     * argument of EventListenerTriggered.build along with the snapshot and filter.
     */
    protected final void publish(AccelerometerEvent event, AccelerometerData dataClass, EventFilter filter) {
        bus.publish(EventListenerTriggered.build(event.toString(), dataClass, filter));
    }

    /**
     * Goes through the lazy getter, so stopping an instance that never registered still builds the
     * registry via initAccelerationDetectedListener before stopping it.
     */
    public void stop() {
          getAccelerationDetected().stop();

    }
}
