/*
 * Counts first HTTPS packets in total, per application and per destination IP, from the packets
 * fed to processPacket. isHttps picks the packets by port alone. getHttpsData copies the counts
 * into a detached HttpsData, and reset zeroes them between rounds.
 */
package io.belvovan.sting.netsense.monitor;

import android.util.Log;

import io.belvovan.sting.netsense.Packet;
import io.belvovan.sting.netsense.data.Application;
import io.belvovan.sting.netsense.data.https.FirstHttpsApplication;
import io.belvovan.sting.netsense.data.https.HttpsData;

import java.util.ArrayList;
import java.util.HashMap;

public class HttpsMonitor implements Monitor {

    private static final String TAG = HttpsMonitor.class.getSimpleName();
    private int nbFirstHttpsPackets;
    private HashMap<String, Integer> nbFirstHttpsPacketsForIps;
    private HashMap<Application, Integer> nbFirstHttpsPacketsForApplications;

    public HttpsMonitor() {
        Log.d(TAG, TAG + " started.");
        nbFirstHttpsPacketsForIps = new HashMap<>();
        nbFirstHttpsPacketsForApplications = new HashMap<>();
    }

    /**
     * Packets that are not first are accepted but change nothing, so only the first-packet
     * counters exist here.
     */
    public void processPacket(Packet packet, Application application) {
        if (!isHttps(packet)) return;
        if (packet.first) {
            incNbFirstHttpsPackets();
            incNbFirstHttpsPacketsForApplication(application);
            incNbFirstHttpsPacketsForIp(packet.daddr);
        }
    }

    private void incNbFirstHttpsPackets() {
        nbFirstHttpsPackets++;
    }

    /**
     * A missing key means null from get, so the count starts at 1. Otherwise it rises by one.
     */
    private void incNbFirstHttpsPacketsForApplication(Application application) {
        Integer nbFirstHttpsPacketsForApplication = nbFirstHttpsPacketsForApplications.get(application);
        if (nbFirstHttpsPacketsForApplication != null) {
            nbFirstHttpsPacketsForApplications.put(application, nbFirstHttpsPacketsForApplication+1);
        } else {
            nbFirstHttpsPacketsForApplications.put(application, 1);
        }
    }

    private void incNbFirstHttpsPacketsForIp(String ip) {
        Integer nbFirstHttpsPacketsForIp = nbFirstHttpsPacketsForIps.get(ip);
        if (nbFirstHttpsPacketsForIp != null) {
            nbFirstHttpsPacketsForIps.put(ip, nbFirstHttpsPacketsForIp+1);
        } else {
            nbFirstHttpsPacketsForIps.put(ip, 1);
        }
    }

    public HttpsData getHttpsData() {
        ArrayList<FirstHttpsApplication> firstHttpsApplications = new ArrayList<>();
        for (Application application : nbFirstHttpsPacketsForApplications.keySet()) {
            firstHttpsApplications.add(new FirstHttpsApplication(application,
                    nbFirstHttpsPacketsForApplications.get(application)));
        }
        // The copy keeps the returned snapshot stable when reset later clears the live map.
        HashMap<String, Integer> firstHttpsPacketsForIps = new HashMap<>(nbFirstHttpsPacketsForIps);
        return new HttpsData(nbFirstHttpsPackets, firstHttpsApplications, firstHttpsPacketsForIps);
    }

    public void reset() {
        nbFirstHttpsPackets = 0;
        nbFirstHttpsPacketsForApplications.clear();
        nbFirstHttpsPacketsForIps.clear();
    }

    /**
     * Unlike isHttp there is no packet-type check, so any TCP packet with 443 as its source or
     * destination port matches.
     */
    public static boolean isHttps(Packet packet) {
        // protocol 6 is TCP
        return (packet.protocol==6)
                && (packet.dport==443 || packet.sport==443);
    }
}
