/*
 * Pairs an application's package and application names, taken from an existing Application through
 * its getters, with a count of first other-TCP packets.
 */
package io.belvovan.sting.netsense.data.other.tcp;

import io.belvovan.sting.netsense.data.Application;

public class FirstOtherTcpApplication extends Application {

    private int nbFirstOtherTcpPackets;

    public FirstOtherTcpApplication(Application application, int nbFirstOtherTcpPackets) {
        super(application.getPackageNames(), application.getApplicationNames());
        this.nbFirstOtherTcpPackets = nbFirstOtherTcpPackets;
    }
}
