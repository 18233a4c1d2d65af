/*
 * Pairs an application's package and application names, taken from an existing Application through
 * its getters, with a count of first other-UDP packets.
 */
package io.belvovan.sting.netsense.data.other.udp;

import io.belvovan.sting.netsense.data.Application;

public class FirstOtherUdpApplication extends Application {

    private int nbFirstOtherUdpPackets;

    public FirstOtherUdpApplication(Application application, int nbFirstOtherUdpPackets) {
        super(application.getPackageNames(), application.getApplicationNames());
        this.nbFirstOtherUdpPackets = nbFirstOtherUdpPackets;
    }
}
