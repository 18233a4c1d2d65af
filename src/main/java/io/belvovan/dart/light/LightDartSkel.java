/*
 * Base light dart that builds a LightData snapshot from a seed mask by calling only the getters
 * whose seed is selected, and publishes events on a shared EventBus. Getters return null by
 * default, so a subclass overrides the ones it can supply and provides the luminosity listener.
 * The Tokens registry for that listener is created lazily, on the first registration or on the
 * first stop call.
 */
package io.belvovan.dart.light;

import io.belvovan.dart.api.Seed;
import io.belvovan.dart.api.Token;
import io.belvovan.dart.lib.DartImpl;
import io.belvovan.dart.lib.EventBus;
import io.belvovan.dart.lib.EventFilter;
import io.belvovan.dart.lib.Tokens;
import io.belvovan.dart.lib.events.EventListenerTriggered;
import io.belvovan.sting.environment.SensorAccuracy;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public abstract class LightDartSkel extends DartImpl<LightData> implements LightDart {

    private final EventBus bus;
    private Tokens<LuminosityDetectedFilter> luminosityDetected;

    /**
     * fields selects which seeds this dart exposes; the one-argument constructor passes every
     * LightSeed.
     */
    protected LightDartSkel(EventBus bus, Set<? extends Seed> fields) {
        super(LightDart.class, fields);
        this.bus = bus;
    }

    protected LightDartSkel(EventBus bus) {
        super(LightDart.class, EnumSet.allOf(LightSeed.class));
        this.bus = bus;
    }
    /**
     * Each getter here returns null unless a subclass overrides it, and map then stores null in
     * that field.
     */
    @Override
    public Double luminosity() {
        return null;
    }

    @Override
    public Double luminosityDelta() {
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


    protected abstract Tokens.TokensListener<LuminosityDetectedFilter> initLuminosityDetectedListener();

    @Override
    public Token onLuminosityDetected(Map<LuminosityDetectedFilter, Object> filter, Object callback) {
        return getLuminosityDetected().register(callback, EventFilter.withValues(filter));
    }

    /**
     * Creating the registry on first use means the abstract initializer runs after the subclass
     * constructor has finished. stop() also comes through here, so it creates the registry even
     * when nothing was ever registered.
     */
    private Tokens<LuminosityDetectedFilter> getLuminosityDetected() {
        if(luminosityDetected == null) {
            luminosityDetected = new Tokens<>(bus, initLuminosityDetectedListener());
        }
        return luminosityDetected;
    }
    /**
     * TIMESTAMP has no constructor slot here; the mask itself is handed to DataImpl.
     */
    @Override
    public LightData map(int mask) {
        return new LightData(mask,
            LightSeed.LUMINOSITY.matches(mask) ? luminosity(): null, 
            LightSeed.LUMINOSITYDELTA.matches(mask) ? luminosityDelta(): null, 
            LightSeed.VENDOR.matches(mask) ? vendor(): null, 
            LightSeed.MODEL.matches(mask) ? model(): null, 
            LightSeed.VERSION.matches(mask) ? version(): null, 
            LightSeed.ACCURACY.matches(mask) ? accuracy(): null
        );
    }

    /**
     * The event's label, for example "light:luminosity:detected", becomes the name of the
     * published event.
     */
    protected final void publish(LightEvent event, LightData dataClass, EventFilter filter){
        bus.publish(EventListenerTriggered.build(event.toString(), dataClass, filter));
    }

    public void stop() {
        this.getLuminosityDetected().stop();
    }

}
