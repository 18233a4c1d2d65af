/*
 * Supplies this package's four motion stings, each built with the component's bus and context.
 */
package io.belvovan.sting.motion;

import io.belvovan.sdk.core.sting.InjectedStingPackage;
import io.belvovan.sdk.core.sting.StingComponent;
import io.belvovan.sting.lib.Sting;

import java.util.Arrays;
import java.util.List;

public class MotionStingModule extends InjectedStingPackage {

    @Override
    public List<Sting> getInstances(StingComponent component) {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove stings; each call
        // builds new instances.
        return Arrays.asList(
                new AccelerometerSting(component.bus(), component.context()),
                new GravitySting(component.bus(), component.context()),
                new GyroscopeSting(component.bus(), component.context()),
                new RotationSting(component.bus(), component.context())
        );
    }
}
