package io.belvovan.example;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.belvovan.sdk.core.bus.HostEventBus;
import io.belvovan.sdk.core.sting.StingComponent;

/**
 * The host's part, run under Robolectric: builds the component that the host hands each sting
 * package, loads the packages and plays a crop against them.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        StingComponent component = new StingComponent(new HostEventBus(), application);
        motionAndEnvironment(component);
        visualization(component);
        netsense(component);
    }

    private void motionAndEnvironment(StingComponent component) throws Exception {
    }

    private void visualization(StingComponent component) throws Exception {
    }

    private void netsense(StingComponent component) throws Exception {
    }
}
