/*
 * Reloads the VPN through NetsenseService whenever a connectivity broadcast arrives. On API 17 and
 * later, a broadcast that reports the VPN network type is skipped.
 */
package io.belvovan.sting.netsense.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import io.belvovan.sting.netsense.NetsenseService;

public class ConnectivityReceiver extends BroadcastReceiver {
    private final NetsenseService netsenseService;

    public ConnectivityReceiver(NetsenseService netsenseService) {
        this.netsenseService = netsenseService;
    }

    // ================================================================
    // OVERRIDEN METHODS
    // ================================================================

    @Override
    public void onReceive(Context context, Intent intent) {
        // Below API 17 the type check is not made, so every broadcast there causes a reload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // from API 17
            int networkType = intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, 8);

            // Changes reported for the VPN network type itself do not trigger a reload.
            if (networkType == ConnectivityManager.TYPE_VPN) {
                return;
            }
        }

        netsenseService.reloadVpn();
    }
}
