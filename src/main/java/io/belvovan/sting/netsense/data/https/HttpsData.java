/*
 * Holds one snapshot of HTTPS counts: the total of first packets, a per-application list and
 * first-packet counts keyed by IP string. HttpsMonitor.getHttpsData builds it; both constructors
 * pass 0 to DataImpl.
 */
package io.belvovan.sting.netsense.data.https;

import io.belvovan.dart.lib.DataImpl;

import java.util.ArrayList;
import java.util.HashMap;

public class HttpsData extends DataImpl {

    private int nbFirstHttpsPackets;
    private ArrayList<FirstHttpsApplication> nbFirstHttpsPacketsForApplications;
    private HashMap<String, Integer> nbFirstHttpsPacketsForIps;

    /**
     * The total defaults to 0, and the list and map start empty rather than null.
     */
    public HttpsData() {
        super(0);
        nbFirstHttpsPacketsForApplications = new ArrayList<>();
        nbFirstHttpsPacketsForIps = new HashMap<>();
    }

    public HttpsData(int nbFirstHttpsPackets,
                     ArrayList<FirstHttpsApplication> nbFirstHttpsPacketsForApplications,
                     HashMap<String, Integer> nbFirstHttpsPacketsForIps) {
        super(0);
        this.nbFirstHttpsPackets = nbFirstHttpsPackets;
        this.nbFirstHttpsPacketsForApplications = nbFirstHttpsPacketsForApplications;
        this.nbFirstHttpsPacketsForIps = nbFirstHttpsPacketsForIps;
    }
}
