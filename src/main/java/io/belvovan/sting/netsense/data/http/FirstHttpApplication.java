/*
 * Pairs an application's package and application names, taken from an existing Application through
 * its getters, with a first-HTTP-packet count.
 */
package io.belvovan.sting.netsense.data.http;

import io.belvovan.sting.netsense.data.Application;

public class FirstHttpApplication extends Application {

    private int nbFirstHttpPackets;

    public FirstHttpApplication(Application application, int nbFirstHttpPackets) {
        super(application.getPackageNames(), application.getApplicationNames());
        this.nbFirstHttpPackets = nbFirstHttpPackets;
    }
}
