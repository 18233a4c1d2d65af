/*
 * Stand-in for the host SDK's injected sting package (the host is not part of this project): the
 * host injects its component, then asks the package for its stings through StingPackage.
 */
package io.belvovan.sdk.core.sting;

import io.belvovan.sting.StingPackage;
import io.belvovan.sting.lib.Sting;

import java.util.List;

import javax.inject.Inject;

public abstract class InjectedStingPackage implements StingPackage {

    private StingComponent component;

    @Inject
    public void setComponent(StingComponent component) {
        this.component = component;
    }

    @Override
    public List<Sting> getInstances() {
        return getInstances(component);
    }

    protected abstract List<Sting> getInstances(StingComponent component);
}
