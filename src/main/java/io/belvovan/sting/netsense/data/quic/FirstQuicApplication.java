/*
 * Pairs an application's package and application names, taken from an existing Application through
 * its getters, with a count of first QUIC packets.
 */
package io.belvovan.sting.netsense.data.quic;

import io.belvovan.sting.netsense.data.Application;

public class FirstQuicApplication extends Application {

    private int nbFirstQuicPackets;

    public FirstQuicApplication(Application application, int nbFirstQuicPackets) {
        super(application.getPackageNames(), application.getApplicationNames());
        this.nbFirstQuicPackets = nbFirstQuicPackets;
    }
}
