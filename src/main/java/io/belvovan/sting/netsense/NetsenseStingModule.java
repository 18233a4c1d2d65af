/*
 * Supplies the injection framework with a list holding one NetsenseSting, built from the
 * injector's bus and context.
 */
package io.belvovan.sting.netsense;

import io.belvovan.sdk.core.sting.InjectedStingPackage;
import io.belvovan.sdk.core.sting.StingComponent;
import io.belvovan.sting.lib.Sting;

import java.util.ArrayList;
import java.util.List;

public class NetsenseStingModule extends InjectedStingPackage {

    @Override
    protected List<Sting> getInstances(StingComponent injector) {
        ArrayList<Sting> components = new ArrayList<>();

        components.add(new NetsenseSting(injector.bus(), injector.context()));

        return components;
    }
}
