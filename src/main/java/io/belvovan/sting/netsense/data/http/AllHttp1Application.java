/*
 * Pairs an application's package and application names, taken from an existing Application through
 * its getters, with an HTTP/1 packet count.
 */
package io.belvovan.sting.netsense.data.http;

import io.belvovan.sting.netsense.data.Application;

public class AllHttp1Application extends Application {

    private int nbAllHttp1Packets;

    public AllHttp1Application(Application application, int nbAllHttp1Packets) {
        super(application.getPackageNames(), application.getApplicationNames());
        this.nbAllHttp1Packets = nbAllHttp1Packets;
    }
}
