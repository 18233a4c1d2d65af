/*
 * Base pressure dart that builds a PressureData snapshot from a seed mask by calling only the
 * getters whose seed is selected, and publishes events on a shared EventBus. Getters return null
 * by default, so a subclass overrides the ones it can supply and provides the pressure-changed
 * listener. The Tokens registry for that listener is created lazily, on the first registration or
 * on the first stop call.
 */
package io.belvovan.dart.pressure;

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

public abstract class PressureDartSkel extends DartImpl<PressureData> implements PressureDart {

    private final EventBus bus;
    private Tokens<PressureChangedFilter> pressureChanged;

    /**
     * fields selects which seeds this dart exposes; the one-argument constructor passes every
     * PressureSeed.
     */
    protected PressureDartSkel(EventBus bus, Set<? extends Seed> fields) {
        super(PressureDart.class, fields);
        this.bus = bus;
    }

    protected PressureDartSkel(EventBus bus) {
        super(PressureDart.class, EnumSet.allOf(PressureSeed.class));
        this.bus = bus;
    }
    /**
     * Each getter here returns null unless a subclass overrides it, and map then stores null in
     * that field.
     */
    @Override
    public Double pressure() {
        return null;
    }

    @Override
    public Double pressureDelta() {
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


    protected abstract Tokens.TokensListener<PressureChangedFilter> initPressureChangedListener();

    @Override
    public Token onPressureChanged(Map<PressureChangedFilter, Object> filter, Object callback) {
        return getPressureChanged().register(callback, EventFilter.withValues(filter));
    }

    /**
     * Creating the registry on first use means the abstract initializer runs after the subclass
     * constructor has finished. stop() also comes through here, so it creates the registry even
     * when nothing was ever registered.
     */
    private Tokens<PressureChangedFilter> getPressureChanged() {
        if(pressureChanged == null) {
            pressureChanged = new Tokens<>(bus, initPressureChangedListener());
        }
        return pressureChanged;
    }
    /**
     * TIMESTAMP has no constructor slot here; the mask itself is handed to DataImpl.
     */
    @Override
    public PressureData map(int mask) {
        return new PressureData(mask,
            PressureSeed.PRESSURE.matches(mask) ? pressure(): null, 
            PressureSeed.PRESSUREDELTA.matches(mask) ? pressureDelta(): null, 
            PressureSeed.VENDOR.matches(mask) ? vendor(): null, 
            PressureSeed.MODEL.matches(mask) ? model(): null, 
            PressureSeed.VERSION.matches(mask) ? version(): null, 
            PressureSeed.ACCURACY.matches(mask) ? accuracy(): null
        );
    }

    /**
     * The event's label, for example "pressure:pressure:changed", becomes the name of the
     * published event.
     */
    protected final void publish(PressureEvent event, PressureData dataClass, EventFilter filter){
        bus.publish(EventListenerTriggered.build(event.toString(), dataClass, filter));
    }

    public void stop() {
        this.getPressureChanged().stop();
    }

}
