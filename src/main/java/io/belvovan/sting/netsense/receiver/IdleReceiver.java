/*
 * Reloads the VPN through NetsenseService when a broadcast arrives while the device is not in idle
 * mode. Below API 23 it does nothing.
 */
package io.belvovan.sting.netsense.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import io.belvovan.sting.netsense.NetsenseService;

public class IdleReceiver extends BroadcastReceiver {
    private final NetsenseService netsenseService;

    public IdleReceiver(NetsenseService netsenseService) {
        this.netsenseService = netsenseService;
    }

    // ================================================================
    // OVERRIDEN METHODS
    // ================================================================

    @Override
    public void onReceive(Context context, Intent intent) {
        // isDeviceIdleMode exists only from API 23, and this guard keeps older devices from
        // calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A broadcast received while the device is in idle mode brings no reload; only one
            // seen outside idle mode does.
            if (!netsenseService.getPowerManager().isDeviceIdleMode()) {
                netsenseService.reloadVpn();
            }
        }
    }
}
