/*
 * Builds the four motion stings for a component and returns them in a fixed order: accelerometer,
 * gravity, gyroscope, rotation. Each helper makes a one-off StingFactory keyed by that sting's
 * Dart NAME. The factory's init builds the sting from the component's event bus and Android
 * context. Each helper returns whatever getInstance yields for the component.
 */
package io.belvovan.sting.motion;

import io.belvovan.dart.accelerometer.AccelerometerDart;
import io.belvovan.dart.gravity.GravityDart;
import io.belvovan.dart.gyroscope.GyroscopeDart;
import io.belvovan.dart.rotation.RotationDart;
import io.belvovan.sdk.core.sting.InjectedStingPackage;
import io.belvovan.sdk.core.sting.StingComponent;
import io.belvovan.sdk.core.sting.StingFactory;
import io.belvovan.sting.lib.Sting;

import java.util.Arrays;
import java.util.List;

public class MotionStingModule extends InjectedStingPackage {
    @Override
    public List<Sting> getInstances(final StingComponent component) {
        // Arrays.asList gives a fixed-size list, so callers can't add or remove entries.
        return Arrays.asList(
                initAccelerometer(component),
                initGravity(component),
                initGyroscope(component),
                initRotation(component)
        );
    }

    private Sting initAccelerometer(StingComponent component) {
        // init has its own component parameter that hides the outer one, so it builds from
        // whatever component the factory passes in.
        return new StingFactory(AccelerometerDart.NAME) {
            @Override
            protected Sting init(StingComponent component) {
                return new AccelerometerSting(component.bus(), component.context());
            }
        }.getInstance(component);
    }

    private Sting initGravity(StingComponent component) {
        return new StingFactory(GravityDart.NAME) {
            @Override
            protected Sting init(StingComponent component) {
                return new GravitySting(component.bus(), component.context());
            }
        }.getInstance(component);
    }

    private Sting initGyroscope(StingComponent component) {
        return new StingFactory(GyroscopeDart.NAME) {
            @Override
            protected Sting init(StingComponent component) {
                return new GyroscopeSting(component.bus(), component.context());
            }
        }.getInstance(component);
    }

    private Sting initRotation(StingComponent component) {
        return new StingFactory(RotationDart.NAME) {
            @Override
            protected Sting init(StingComponent component) {
                return new RotationSting(component.bus(), component.context());
            }
        }.getInstance(component);
    }
}
