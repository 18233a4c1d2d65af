/*
 * Holds one snapshot of QUIC counts: the total of first packets, a per-application list and
 * first-packet counts keyed by IP string, all stored as given. Both constructors pass 0 to
 * DataImpl.
 */
package io.belvovan.sting.netsense.data.quic;

import io.belvovan.dart.lib.DataImpl;

import java.util.ArrayList;
import java.util.HashMap;

public class QuicData extends DataImpl {

    private int nbFirstQuicPackets;
    private ArrayList<FirstQuicApplication> nbFirstQuicPacketsForApplications;
    private HashMap<String, Integer> nbFirstQuicPacketsForIps;

    /**
     * The total defaults to 0, and the list and map start empty rather than null.
     */
    public QuicData() {
        super(0);
        nbFirstQuicPacketsForApplications = new ArrayList<>();
        nbFirstQuicPacketsForIps = new HashMap<>();
    }

    public QuicData(int nbFirstQuicPackets, ArrayList<FirstQuicApplication> nbFirstQuicPacketsForApplications,
           HashMap<String, Integer> nbFirstQuicPacketsForIps) {
        super(0);
        this.nbFirstQuicPackets = nbFirstQuicPackets;
        this.nbFirstQuicPacketsForApplications = nbFirstQuicPacketsForApplications;
        this.nbFirstQuicPacketsForIps = nbFirstQuicPacketsForIps;
    }
}
