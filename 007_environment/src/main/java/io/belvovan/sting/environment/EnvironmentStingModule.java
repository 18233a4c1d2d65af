/*
 * Builds this package's sting instances, each wired to the given component's bus and context.
 */
package io.belvovan.sting.environment;

import io.belvovan.sdk.core.sting.InjectedStingPackage;
import io.belvovan.sdk.core.sting.StingComponent;
import io.belvovan.sting.lib.Sting;

import java.util.Arrays;
import java.util.List;

/**
 * This module publish three stings: LIGHT, PROXIMITY and PRESSURE.
 */
public class EnvironmentStingModule extends InjectedStingPackage {
    /**
     * Each call constructs fresh sting objects rather than reusing earlier ones.
     */
    @Override
    public List<Sting> getInstances(StingComponent component) {
        // Arrays.asList yields a fixed-size list in the order light, pressure, proximity, so
        // adding or removing entries throws.
        return Arrays.asList(
                new LightSting(component.bus(), component.context()),
                new PressureSting(component.bus(), component.context()),
                new ProximitySting(component.bus(), component.context())
        );
    }
}
