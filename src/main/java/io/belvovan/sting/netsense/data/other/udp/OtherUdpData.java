/*
 * Holds one snapshot of "other UDP" counts: the total of first packets, a per-application list and
 * first-packet counts keyed by IP string, all stored as given. Both constructors pass 0 to
 * DataImpl.
 */
package io.belvovan.sting.netsense.data.other.udp;

import io.belvovan.dart.lib.DataImpl;

import java.util.ArrayList;
import java.util.HashMap;

public class OtherUdpData extends DataImpl {

    private int nbFirstOtherUdpPackets;
    private ArrayList<FirstOtherUdpApplication> nbFirstOtherUdpPacketsForApplications;
    private HashMap<String, Integer> nbFirstOtherUdpPacketsForIps;

    /**
     * The total defaults to 0, and the list and map start empty rather than null, so readers need
     * no null checks.
     */
    public OtherUdpData() {
        super(0);
        nbFirstOtherUdpPacketsForApplications = new ArrayList<>();
        nbFirstOtherUdpPacketsForIps = new HashMap<>();
    }

    public OtherUdpData(int nbFirstOtherUdpPackets,
                        ArrayList<FirstOtherUdpApplication> nbFirstOtherUdpPacketsForApplications,
                        HashMap<String, Integer> nbFirstOtherUdpPacketsForIps) {
        super(0);
        this.nbFirstOtherUdpPackets = nbFirstOtherUdpPackets;
        this.nbFirstOtherUdpPacketsForApplications = nbFirstOtherUdpPacketsForApplications;
        this.nbFirstOtherUdpPacketsForIps = nbFirstOtherUdpPacketsForIps;
    }
}
