package io.belvovan.sting.netsense;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

/**
 * Asks the user for the VPN consent, starts NetsenseService once it is given, tells NetsenseSting
 * with the STARTED broadcast, and finishes.
 */
public class NetsenseActivity extends Activity {

    private static final int VPN_CONSENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // null means the consent was given before
        Intent consent = VpnService.prepare(this);
        if (consent == null) {
            // Takes the result path directly, so an earlier consent starts the service the same
            // way a fresh one does.
            onActivityResult(VPN_CONSENT, RESULT_OK, null);
        } else {
            startActivityForResult(consent, VPN_CONSENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == VPN_CONSENT && resultCode == RESULT_OK) {
            startService(new Intent(this, NetsenseService.class));
            sendBroadcast(new Intent(NetsenseSting.STARTED));
        }
        // Finishes on every result, so a refused consent starts no service and sends no STARTED.
        finish();
    }
}
