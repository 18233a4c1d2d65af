/*
 * Counts HTTP traffic fed in one packet at a time: first packets, overall and per application and
 * per destination IP, plus all HTTP/1 and all HTTP/2 packets, overall and per application.
 * processPacket filters with isHttp and then bumps the matching counters. getHttpData turns the
 * maps into a detached HttpData snapshot, and reset zeroes everything for the next round. The
 * counters live in plain fields and HashMaps with no synchronisation.
 */
package io.belvovan.sting.netsense.monitor;

import android.util.Log;

import io.belvovan.sting.netsense.HttpPacket;
import io.belvovan.sting.netsense.Packet;
import io.belvovan.sting.netsense.data.Application;
import io.belvovan.sting.netsense.data.http.AllHttp1Application;
import io.belvovan.sting.netsense.data.http.AllHttp2Application;
import io.belvovan.sting.netsense.data.http.FirstHttpApplication;
import io.belvovan.sting.netsense.data.http.HttpData;

import java.util.ArrayList;
import java.util.HashMap;

public class HttpMonitor implements Monitor {

    private static final String TAG = HttpMonitor.class.getSimpleName();
    /**
     * These three totals always equal the sums of their matching per-application maps, because
     * each packet bumps a total and its map together.
     */
    private int nbFirstHttpPackets;
    private int nbAllHttp1Packets;
    private int nbAllHttp2Packets;
    /**
     * IP counts are keyed by the packet's destination address, even when port 80 matched on the
     * source side.
     */
    private HashMap<String, Integer> nbFirstHttpPacketsForIps;
    /**
     * Applications are map keys, so counts for two Application objects merge only when
     * Application's equals and hashCode treat them as equal. A null application would be counted
     * under a single null key.
     */
    private HashMap<Application, Integer> nbFirstHttpPacketsForApplications;
    private HashMap<Application, Integer> nbAllHttp1PacketsForApplications;
    private HashMap<Application, Integer> nbAllHttp2PacketsForApplications;

    public HttpMonitor() {
        Log.d(TAG, TAG + " started.");
        nbFirstHttpPacketsForIps = new HashMap<>();
        nbFirstHttpPacketsForApplications = new HashMap<>();
        nbAllHttp1PacketsForApplications = new HashMap<>();
        nbAllHttp2PacketsForApplications = new HashMap<>();
    }

    /**
     * Works on every packet passed in, but returns early for anything isHttp rejects. Because
     * isHttp demands an HttpPacket, the casts below cannot fail.
     */
    public void processPacket(Packet packet, Application application) {
        if (!isHttp(packet)) return;
        Log.d(TAG, packet.toString());
        // Example: a first packet with httpVersion 1 adds 1 to the first total, to the
        // application's first count, to its destination IP's count, to the HTTP/1 total and to the
        // application's HTTP/1 count.
        if (packet.first) {
            incNbFirstHttpPackets();
            incNbFirstHttpPacketsForApplication(application);
            incNbFirstHttpPacketsForIp(packet.daddr);
        }
        // A version other than 1 or 2 touches neither version counter, although a first packet is
        // still counted above.
        if (((HttpPacket) packet).httpVersion == 1) {
            incNbAllHttp1Packets();
            incNbAllHttp1PacketsForApplication(application);
        } else if (((HttpPacket) packet).httpVersion == 2) {
            incNbAllHttp2Packets();
            incNbAllHttp2PacketsForApplication(application);
        }
    }

    private void incNbFirstHttpPackets() {
        nbFirstHttpPackets++;
    }

    private void incNbAllHttp1Packets() {
        nbAllHttp1Packets++;
    }

    private void incNbAllHttp2Packets() {
        nbAllHttp2Packets++;
    }

    /**
     * When the key is missing, get returns null and the count starts at 1. Otherwise the stored
     * count is boxed again after adding one.
     */
    private void incNbFirstHttpPacketsForIp(String ip) {
        Integer nbFirstHttpPacketsForIp = nbFirstHttpPacketsForIps.get(ip);
        if (nbFirstHttpPacketsForIp != null) {
            nbFirstHttpPacketsForIps.put(ip, nbFirstHttpPacketsForIp+1);
        } else {
            nbFirstHttpPacketsForIps.put(ip, 1);
        }
    }

    private void incNbFirstHttpPacketsForApplication(Application application) {
        Integer nbFirstHttpPacketsForApplication = nbFirstHttpPacketsForApplications.get(application);
        if (nbFirstHttpPacketsForApplication != null) {
            nbFirstHttpPacketsForApplications.put(application, nbFirstHttpPacketsForApplication+1);
        } else {
            nbFirstHttpPacketsForApplications.put(application, 1);
        }
    }

    private void incNbAllHttp1PacketsForApplication(Application application) {
        Integer nbAllHttp1PacketsForApplication = nbAllHttp1PacketsForApplications.get(application);
        if (nbAllHttp1PacketsForApplication != null) {
            nbAllHttp1PacketsForApplications.put(application, nbAllHttp1PacketsForApplication+1);
        } else {
            nbAllHttp1PacketsForApplications.put(application, 1);
        }
    }

    private void incNbAllHttp2PacketsForApplication(Application application) {
        Integer nbAllHttp2PacketsForApplication = nbAllHttp2PacketsForApplications.get(application);
        if (nbAllHttp2PacketsForApplication != null) {
            nbAllHttp2PacketsForApplications.put(application, nbAllHttp2PacketsForApplication+1);
        } else {
            nbAllHttp2PacketsForApplications.put(application, 1);
        }
    }

    /**
     * Builds new lists and a new map each call, so the returned HttpData is unaffected by later
     * processPacket or reset calls. List order follows HashMap key iteration and is not stable.
     */
    public HttpData getHttpData() {
        ArrayList<FirstHttpApplication> firstHttpApplications = new ArrayList<>();
        for (Application application : nbFirstHttpPacketsForApplications.keySet()) {
            firstHttpApplications.add(new FirstHttpApplication(application,
                    nbFirstHttpPacketsForApplications.get(application)));
        }
        ArrayList<AllHttp1Application> allHttp1Applications = new ArrayList<>();
        for (Application application : nbAllHttp1PacketsForApplications.keySet()) {
            allHttp1Applications.add(new AllHttp1Application(application,
                    nbAllHttp1PacketsForApplications.get(application)));
        }
        ArrayList<AllHttp2Application> allHttp2Applications = new ArrayList<>();
        for (Application application : nbAllHttp2PacketsForApplications.keySet()) {
            allHttp2Applications.add(new AllHttp2Application(application,
                    nbAllHttp2PacketsForApplications.get(application)));
        }
        // This copy matters: handing over the live map would let reset clear the snapshot's IP
        // counts.
        HashMap<String, Integer> firstHttpPacketsForIps = new HashMap<>(nbFirstHttpPacketsForIps);
        return new HttpData(nbFirstHttpPackets, nbAllHttp1Packets, nbAllHttp2Packets, firstHttpApplications,
                allHttp1Applications, allHttp2Applications, firstHttpPacketsForIps);
    }

    /**
     * Maps are cleared in place rather than replaced. Snapshots already returned keep their own
     * copies.
     */
    public void reset() {
        nbFirstHttpPackets = 0;
        nbAllHttp1Packets = 0;
        nbAllHttp2Packets = 0;
        nbFirstHttpPacketsForApplications.clear();
        nbAllHttp1PacketsForApplications.clear();
        nbAllHttp2PacketsForApplications.clear();
        nbFirstHttpPacketsForIps.clear();
    }

    /**
     * Needs an HttpPacket on TCP with port 80 on either side. An HttpPacket on port 8080, or a
     * plain Packet on port 80, returns false and is ignored.
     */
    public static boolean isHttp(Packet packet) {
        // protocol 6 is TCP
        return packet instanceof HttpPacket &&
                (packet.protocol==6) && (packet.dport==80 || packet.sport==80);
    }
}
