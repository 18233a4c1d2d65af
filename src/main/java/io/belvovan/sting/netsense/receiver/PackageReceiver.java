/*
 * Reloads the VPN through NetsenseService for every broadcast it receives.
 */
package io.belvovan.sting.netsense.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.belvovan.sting.netsense.NetsenseService;

public class PackageReceiver extends BroadcastReceiver {
    private final NetsenseService netsenseService;

    public PackageReceiver(NetsenseService netsenseService) {
        this.netsenseService = netsenseService;
    }

    // ================================================================
    // OVERRIDEN METHODS
    // ================================================================

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action and data are not read, so any broadcast this receiver is registered
        // for causes a full reload.
        netsenseService.reloadVpn();
    }
}
