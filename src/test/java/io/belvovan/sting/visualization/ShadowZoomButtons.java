package io.belvovan.sting.visualization;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/**
 * Robolectric's ZoomButtonsController shadow builds no zoom controls, yet lets the real
 * setZoomInEnabled and setZoomOutEnabled reach them, which osmdroid's MapView calls: here they
 * have no controls to enable.
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtons extends ShadowZoomButtonsController {

    /**
     * Empty, so MapView's call touches none of the controls the shadow never built.
     */
    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
    }

    /**
     * Empty for the same reason, for zoom out.
     */
    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
    }
}
