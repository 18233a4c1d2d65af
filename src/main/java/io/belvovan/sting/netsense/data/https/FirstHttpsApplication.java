/*
 * Pairs an application's package and application names, taken from an existing Application through
 * its getters, with a first-HTTPS-packet count.
 */
package io.belvovan.sting.netsense.data.https;

import io.belvovan.sting.netsense.data.Application;

public class FirstHttpsApplication extends Application {

    private int nbFirstHttpsPackets;

    public FirstHttpsApplication(Application application, int nbFirstHttpsPackets) {
        super(application.getPackageNames(), application.getApplicationNames());
        this.nbFirstHttpsPackets = nbFirstHttpsPackets;
    }
}
