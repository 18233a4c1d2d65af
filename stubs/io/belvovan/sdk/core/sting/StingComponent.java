/*
 * Stand-in for the host SDK's sting component (the host is not part of this project): what a
 * sting package is given to build its stings from.
 */
package io.belvovan.sdk.core.sting;

import android.app.Application;
import android.content.Context;

import io.belvovan.dart.lib.EventBus;

public class StingComponent {

    private final EventBus bus;

    private final Application application;

    public StingComponent(EventBus bus, Application application) {
        this.bus = bus;
        this.application = application;
    }

    public EventBus bus() {
        return bus;
    }

    public Context context() {
        return application;
    }

    public Application application() {
        return application;
    }
}
