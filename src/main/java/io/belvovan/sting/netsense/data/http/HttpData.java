/*
 * Holds one snapshot of HTTP traffic counts: totals for first packets, HTTP/1 packets and HTTP/2
 * packets, a per-application list for each, and first-packet counts keyed by IP string.
 * HttpMonitor.getHttpData fills it through the full constructor. Both constructors pass 0 to the
 * DataImpl superclass.
 */
package io.belvovan.sting.netsense.data.http;

import io.belvovan.dart.lib.DataImpl;

import java.util.ArrayList;
import java.util.HashMap;

public class HttpData extends DataImpl {

    private int nbFirstHttpPackets;
    private int nbAllHttp1Packets;
    private int nbAllHttp2Packets;
    private ArrayList<FirstHttpApplication> nbFirstHttpPacketsForApplications;
    private ArrayList<AllHttp1Application> nbAllHttp1PacketsForApplications;
    private ArrayList<AllHttp2Application> nbAllHttp2PacketsForApplications;
    private HashMap<String, Integer> nbFirstHttpPacketsForIps;

    /**
     * In the empty variant the three totals stay at Java's default of 0, and the lists and map
     * start empty rather than null.
     */
    public HttpData() {
        super(0);
        nbFirstHttpPacketsForApplications = new ArrayList<>();
        nbAllHttp1PacketsForApplications = new ArrayList<>();
        nbAllHttp2PacketsForApplications = new ArrayList<>();
        nbFirstHttpPacketsForIps = new HashMap<>();
    }

    /**
     * The given lists and map are stored as references, not copied, so later changes to them show
     * here; HttpMonitor passes freshly built ones.
     */
    public HttpData(int nbFirstHttpPackets, int nbAllHttp1Packets, int nbAllHttp2Packets,
                    ArrayList<FirstHttpApplication> nbFirstHttpPacketsForApplications,
                    ArrayList<AllHttp1Application> nbAllHttp1PacketsForApplications,
                    ArrayList<AllHttp2Application> nbAllHttp2PacketsForApplications,
                    HashMap<String, Integer> nbFirstHttpPacketsForIps) {
        super(0);
        this.nbFirstHttpPackets = nbFirstHttpPackets;
        this.nbAllHttp1Packets = nbAllHttp1Packets;
        this.nbAllHttp2Packets = nbAllHttp2Packets;
        this.nbFirstHttpPacketsForApplications = nbFirstHttpPacketsForApplications;
        this.nbAllHttp1PacketsForApplications = nbAllHttp1PacketsForApplications;
        this.nbAllHttp2PacketsForApplications = nbAllHttp2PacketsForApplications;
        this.nbFirstHttpPacketsForIps = nbFirstHttpPacketsForIps;
    }
}
