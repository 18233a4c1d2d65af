/*
 * Stand-in for the host SDK's sting factory (the host is not part of this project): builds the
 * sting that its name stands for from the component.
 */
package io.belvovan.sdk.core.sting;

import io.belvovan.sting.lib.Sting;

public abstract class StingFactory {

    public StingFactory(String name) {
    }

    protected abstract Sting init(StingComponent component);

    public Sting getInstance(StingComponent component) {
        return init(component);
    }
}
