/*
 * Pairs an application's package and application names, taken from an existing Application through
 * its getters, with an HTTP/2 packet count.
 */
package io.belvovan.sting.netsense.data.http;

import io.belvovan.sting.netsense.data.Application;

public class AllHttp2Application extends Application {

    private int nbAllHttp2Packets;

    public AllHttp2Application(Application application, int nbAllHttp2Packets) {
        super(application.getPackageNames(), application.getApplicationNames());
        this.nbAllHttp2Packets = nbAllHttp2Packets;
    }
}
