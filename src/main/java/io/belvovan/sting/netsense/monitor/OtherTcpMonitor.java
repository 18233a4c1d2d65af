/*
 * Counts TCP packets that are not classed as HTTP or HTTPS, keeping only those flagged as first,
 * as a total, per application and per destination address. processPacket filters each packet and
 * updates three tallies together. getOtherTcpData returns a snapshot of the tallies, and reset
 * empties them for a new period.
 */
package io.belvovan.sting.netsense.monitor;

import android.util.Log;

import io.belvovan.sting.netsense.Packet;
import io.belvovan.sting.netsense.data.Application;
import io.belvovan.sting.netsense.data.other.tcp.FirstOtherTcpApplication;
import io.belvovan.sting.netsense.data.other.tcp.OtherTcpData;

import java.util.ArrayList;
import java.util.HashMap;

public class OtherTcpMonitor implements Monitor {
    private final static String TAG = OtherTcpMonitor.class.getSimpleName();

    /**
     * Each first packet adds one here and one to exactly one application entry, so this total
     * equals the sum of the per-application counts until reset clears both.
     */
    private int nbFirstOtherTcpPackets;
    /**
     * Keyed by the destination address string; HashMap accepts a null key, so a packet without an
     * address is still counted, under null.
     */
    private HashMap<String, Integer> nbFirstOtherTcpPacketsForIps;
    private HashMap<Application, Integer> nbFirstOtherTcpPacketsForApplications;

    /**
     * The int total starts at zero by default, so only the two maps need creating.
     */
    public OtherTcpMonitor() {
        Log.d(TAG, TAG + " started.");

        nbFirstOtherTcpPacketsForIps = new HashMap<>();
        nbFirstOtherTcpPacketsForApplications = new HashMap<>();
    }

    // ================================================================
    // PUBLIC METHODS
    // ================================================================

    @Override
    public void processPacket(Packet packet, Application application) {
        // Packets that fail isOtherTcp leave all three tallies untouched.
        if (!isOtherTcp(packet)) {
            return;
        }

        // Packets not flagged first are ignored, so every counter moves by exactly one per counted
        // packet.
        if (packet.first) {
            incNbFirstOtherTcpPackets();
            incNbFirstOtherTcpPacketsForApplication(application);
            incNbFirstOtherTcpPacketsForIp(packet.daddr);
        }
    }

    private void incNbFirstOtherTcpPackets() {
        nbFirstOtherTcpPackets += 1;
    }

    /**
     * Adds one to the application's entry, creating it at 1 when absent; two first packets from
     * the same application give 1, then 2.
     */
    private void incNbFirstOtherTcpPacketsForApplication(Application application) {
        Integer nbFirstOtherTcpPacketsForApplication = nbFirstOtherTcpPacketsForApplications.get(application);

        if (nbFirstOtherTcpPacketsForApplication != null) {
            nbFirstOtherTcpPacketsForApplications.put(application, nbFirstOtherTcpPacketsForApplication + 1);
        } else {
            nbFirstOtherTcpPacketsForApplications.put(application, 1);
        }
    }

    private void incNbFirstOtherTcpPacketsForIp(String ip) {
        Integer nbFirstOtherTcpPacketsForIp = nbFirstOtherTcpPacketsForIps.get(ip);

        if (nbFirstOtherTcpPacketsForIp != null) {
            nbFirstOtherTcpPacketsForIps.put(ip, nbFirstOtherTcpPacketsForIp + 1);
        } else {
            nbFirstOtherTcpPacketsForIps.put(ip, 1);
        }
    }

    public OtherTcpData getOtherTcpData() {
        ArrayList<FirstOtherTcpApplication> firstOtherTcpApplications = new ArrayList<>();

        // List order follows HashMap iteration, which is not stable; each entry pairs an
        // application with its count at this moment.
        for (Application application : nbFirstOtherTcpPacketsForApplications.keySet()) {
            firstOtherTcpApplications.add(new FirstOtherTcpApplication(application, nbFirstOtherTcpPacketsForApplications.get(application)));
        }

        // A copy, so later packets or a reset, which clears the live map in place, do not change
        // the returned data.
        HashMap<String, Integer> firstOtherTcpPacketsForIps = new HashMap<>(nbFirstOtherTcpPacketsForIps);

        return new OtherTcpData(nbFirstOtherTcpPackets, firstOtherTcpApplications, firstOtherTcpPacketsForIps);
    }

    @Override
    public void reset() {
        nbFirstOtherTcpPackets = 0;
        nbFirstOtherTcpPacketsForApplications.clear();
        nbFirstOtherTcpPacketsForIps.clear();
    }

    // ================================================================
    // PRIVATE METHODS
    // ================================================================

    private boolean isOtherTcp(Packet packet) {
        // IP protocol 6 is TCP; anything HttpMonitor.isHttp or HttpsMonitor.isHttps accepts is
        // excluded first.
        return !HttpMonitor.isHttp(packet) && !HttpsMonitor.isHttps(packet) && (packet.protocol == 6);
    }
}
