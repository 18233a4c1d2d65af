/*
 * Reads a list of monitor names from a broadcast, stores it on NetsenseService and then reloads
 * the VPN. The list is stored before the reload is requested.
 */
package io.belvovan.sting.netsense.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.belvovan.sting.netsense.NetsenseService;
import io.belvovan.sting.netsense.NetsenseSting;

import java.util.ArrayList;
import java.util.Arrays;

public class StatsMonitorReceiver extends BroadcastReceiver {
    private final static String TAG = StatsMonitorReceiver.class.getSimpleName();

    private final NetsenseService netsenseService;

    public StatsMonitorReceiver(NetsenseService netsenseService) {
        this.netsenseService = netsenseService;
    }

    // ================================================================
    // OVERRIDEN METHODS
    // ================================================================

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the "monitors" extra names no monitors, so the current set stays.
        ArrayList<String> monitorsToInstanciate = intent.getStringArrayListExtra(NetsenseSting.MONITORS_EXTRA);
        if (monitorsToInstanciate == null) {
            return;
        }
        // Logs the names as a bracketed list; an empty list is not null and still goes on to be
        // stored and to cause a reload.
        Log.d(TAG, "monitorsToInstanciate=" + Arrays.toString(monitorsToInstanciate.toArray()));
        netsenseService.setMonitorsToInstanciate(monitorsToInstanciate);
        netsenseService.reloadVpn();
    }
}
