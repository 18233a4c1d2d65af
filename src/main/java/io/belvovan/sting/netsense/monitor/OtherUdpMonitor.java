/*
 * Counts UDP packets that QuicMonitor does not class as QUIC, keeping only those flagged as first,
 * as a total, per application and per destination address. processPacket filters each packet and
 * updates the three tallies together. getOtherUdpData returns a snapshot, and reset empties
 * everything for a new period.
 */
package io.belvovan.sting.netsense.monitor;

import android.util.Log;

import io.belvovan.sting.netsense.Packet;
import io.belvovan.sting.netsense.data.Application;
import io.belvovan.sting.netsense.data.other.udp.FirstOtherUdpApplication;
import io.belvovan.sting.netsense.data.other.udp.OtherUdpData;

import java.util.ArrayList;
import java.util.HashMap;

public class OtherUdpMonitor implements Monitor {
    private final static String TAG = OtherUdpMonitor.class.getSimpleName();

    /**
     * Grows by one for each counted packet, together with one application entry, so it equals the
     * sum of the per-application counts.
     */
    private int nbFirstOtherUdpPackets;
    /**
     * Destination address strings mapped to counts; a null address becomes a null key, which
     * HashMap allows.
     */
    private HashMap<String, Integer> nbFirstOtherUdpPacketsForIps;
    private HashMap<Application, Integer> nbFirstOtherUdpPacketsForApplications;

    public OtherUdpMonitor() {
        Log.d(TAG, TAG + " started.");

        nbFirstOtherUdpPacketsForIps = new HashMap<>();
        nbFirstOtherUdpPacketsForApplications = new HashMap<>();
    }

    // ================================================================
    // PUBLIC METHODS
    // ================================================================

    @Override
    public void processPacket(Packet packet, Application application) {
        // Packets failing isOtherUdp change no state.
        if (!isOtherUdp(packet)) {
            return;
        }

        // Only packets flagged first are counted; later packets of the same traffic add nothing.
        if (packet.first) {
            incNbFirstOtherUdpPackets();
            incNbFirstOtherUdpPacketsForApplication(application);
            incNbFirstOtherUdpPacketsForIp(packet.daddr);
        }
    }

    private void incNbFirstOtherUdpPackets() {
        nbFirstOtherUdpPackets += 1;
    }

    private void incNbFirstOtherUdpPacketsForApplication(Application application) {
        Integer nbFirstOtherUdpPacketsForApplication = nbFirstOtherUdpPacketsForApplications.get(application);

        if (nbFirstOtherUdpPacketsForApplication != null) {
            nbFirstOtherUdpPacketsForApplications.put(application, nbFirstOtherUdpPacketsForApplication + 1);
        } else {
            nbFirstOtherUdpPacketsForApplications.put(application, 1);
        }
    }

    /**
     * Adds one to the address entry or creates it at 1; three first packets to one address leave
     * it at 3.
     */
    private void incNbFirstOtherUdpPacketsForIp(String ip) {
        Integer nbFirstOtherUdpPacketsForIp = nbFirstOtherUdpPacketsForIps.get(ip);

        if (nbFirstOtherUdpPacketsForIp != null) {
            nbFirstOtherUdpPacketsForIps.put(ip, nbFirstOtherUdpPacketsForIp + 1);
        } else {
            nbFirstOtherUdpPacketsForIps.put(ip, 1);
        }
    }

    public OtherUdpData getOtherUdpData() {
        ArrayList<FirstOtherUdpApplication> firstOtherUdpApplications = new ArrayList<>();

        // Iteration order of the HashMap decides list order, so callers should not rely on it.
        for (Application application : nbFirstOtherUdpPacketsForApplications.keySet()) {
            firstOtherUdpApplications.add(new FirstOtherUdpApplication(application, nbFirstOtherUdpPacketsForApplications.get(application)));
        }

        // Copied so the snapshot stays fixed while the live map keeps changing or is cleared by
        // reset.
        HashMap<String, Integer> firstOtherUdpPacketsForIps = new HashMap<>(nbFirstOtherUdpPacketsForIps);

        return new OtherUdpData(nbFirstOtherUdpPackets, firstOtherUdpApplications, firstOtherUdpPacketsForIps);
    }

    @Override
    public void reset() {
        nbFirstOtherUdpPackets = 0;
        nbFirstOtherUdpPacketsForApplications.clear();
        nbFirstOtherUdpPacketsForIps.clear();
    }

    // ================================================================
    // PRIVATE METHODS
    // ================================================================

    private boolean isOtherUdp(Packet packet) {
        // Protocol 17 is UDP; a UDP packet with port 53 on one side and 50000 on the other is
        // counted here, while one with port 443 on either side goes to QUIC instead.
        return !QuicMonitor.isQuic(packet) && (packet.protocol == 17);
    }
}
