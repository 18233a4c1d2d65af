/*
 * Stops NetsenseService whenever it receives a broadcast.
 */
package io.belvovan.sting.netsense.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.belvovan.sting.netsense.NetsenseService;

public class StopReceiver extends BroadcastReceiver {
    private final NetsenseService netsenseService;

    public StopReceiver(NetsenseService netsenseService) {
        this.netsenseService = netsenseService;
    }

    // ================================================================
    // OVERRIDEN METHODS
    // ================================================================

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not inspected, so any broadcast this receiver is registered for ends the
        // service.
        netsenseService.stopService();
    }
}
