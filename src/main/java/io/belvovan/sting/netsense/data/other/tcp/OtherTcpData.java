/*
 * Holds one snapshot of "other TCP" counts: the total of first packets, a per-application list and
 * first-packet counts keyed by IP string, all stored as given. Both constructors pass 0 to
 * DataImpl.
 */
package io.belvovan.sting.netsense.data.other.tcp;

import io.belvovan.dart.lib.DataImpl;

import java.util.ArrayList;
import java.util.HashMap;

public class OtherTcpData extends DataImpl {

    private int nbFirstOtherTcpPackets;
    private ArrayList<FirstOtherTcpApplication> nbFirstOtherTcpPacketsForApplications;
    private HashMap<String, Integer> nbFirstOtherTcpPacketsForIps;

    /**
     * The total defaults to 0, and the list and map start empty rather than null, so readers need
     * no null checks.
     */
    public OtherTcpData() {
        super(0);
        nbFirstOtherTcpPacketsForApplications = new ArrayList<>();
        nbFirstOtherTcpPacketsForIps = new HashMap<>();
    }

    public OtherTcpData(int nbFirstOtherTcpPackets,
                        ArrayList<FirstOtherTcpApplication> nbFirstOtherTcpPacketsForApplications,
                        HashMap<String, Integer> nbFirstOtherTcpPacketsForIps) {
        super(0);
        this.nbFirstOtherTcpPackets = nbFirstOtherTcpPackets;
        this.nbFirstOtherTcpPacketsForApplications = nbFirstOtherTcpPacketsForApplications;
        this.nbFirstOtherTcpPacketsForIps = nbFirstOtherTcpPacketsForIps;
    }
}
