/*
 * Builds the environment Stings for a component: light, pressure and proximity, in that list
 * order. Each goes through an anonymous StingFactory keyed by its Dart NAME, whose init creates
 * the Sting from the component's bus and Android context. The result of each factory's getInstance
 * goes into the list.
 */
package io.belvovan.sting.environment;

import io.belvovan.dart.light.LightDart;
import io.belvovan.dart.pressure.PressureDart;
import io.belvovan.dart.proximity.ProximityDart;
import io.belvovan.sdk.core.sting.InjectedStingPackage;
import io.belvovan.sdk.core.sting.StingComponent;
import io.belvovan.sdk.core.sting.StingFactory;
import io.belvovan.sting.lib.Sting;

import java.util.Arrays;
import java.util.List;

public class EnvironmentStingModule extends InjectedStingPackage {
    @Override
    public List<Sting> getInstances(final StingComponent component) {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(
            initLight(component),
            initPressure(component),
            initProximity(component)
        );
    }

    private Sting initLight(StingComponent component) {
        return new StingFactory(LightDart.NAME) {
            @Override
            protected Sting init(StingComponent component) {
                return new LightSting(component.bus(), component.context());
            }
        }.getInstance(component);
    }

    private Sting initPressure(StingComponent component) {
        return new StingFactory(PressureDart.NAME) {
            @Override
            protected Sting init(StingComponent component) {
                return new PressureSting(component.bus(), component.context());
            }
        }.getInstance(component);
    }

    private Sting initProximity(StingComponent component) {
        // Follows the same pattern as initLight, with ProximityDart.NAME and ProximitySting.
        return new StingFactory(ProximityDart.NAME) {
            @Override
            protected Sting init(StingComponent component) {
                return new ProximitySting(component.bus(), component.context());
            }
        }.getInstance(component);
    }
}
