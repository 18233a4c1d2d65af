/*
 * Counts UDP packets on port 443 or 80, keeping only those flagged as first, as a total, per
 * application and per destination address. The static isQuic test is also used by OtherUdpMonitor
 * to exclude the same packets, so each UDP packet falls under only one of the two monitors.
 */
package io.belvovan.sting.netsense.monitor;

import android.util.Log;

import io.belvovan.sting.netsense.Packet;
import io.belvovan.sting.netsense.data.Application;
import io.belvovan.sting.netsense.data.quic.FirstQuicApplication;
import io.belvovan.sting.netsense.data.quic.QuicData;

import java.util.ArrayList;
import java.util.HashMap;

public class QuicMonitor implements Monitor {
    private final static String TAG = QuicMonitor.class.getSimpleName();

    /**
     * Rises together with one per-application entry for each counted packet, so it matches their
     * sum.
     */
    private int nbFirstQuicPackets;
    private HashMap<String, Integer> nbFirstQuicPacketsForIps;
    private HashMap<Application, Integer> nbFirstQuicPacketsForApplications;

    public QuicMonitor() {
        Log.d(TAG, TAG + " started.");

        nbFirstQuicPacketsForIps = new HashMap<>();
        nbFirstQuicPacketsForApplications = new HashMap<>();
    }

    @Override
    public void processPacket(Packet packet, Application application) {
        // Packets not accepted by isQuic leave every tally as it was.
        if (!isQuic(packet)) {
            return;
        }

        // Only packets flagged first are counted.
        if (packet.first) {
            incNbFirstQuicPackets();
            incNbFirstQuicPacketsForApplication(application);
            incNbFirstQuicPacketsForIp(packet.daddr);
        }
    }

    private void incNbFirstQuicPackets() {
        nbFirstQuicPackets += 1;
    }

    /**
     * Creates the entry at 1 on first sight, then adds one each time; a null application is a
     * valid HashMap key.
     */
    private void incNbFirstQuicPacketsForApplication(Application application) {
        Integer nbFirstQuicPacketsForApplication = nbFirstQuicPacketsForApplications.get(application);

        if (nbFirstQuicPacketsForApplication != null) {
            nbFirstQuicPacketsForApplications.put(application, nbFirstQuicPacketsForApplication + 1);
        } else {
            nbFirstQuicPacketsForApplications.put(application, 1);
        }
    }

    private void incNbFirstQuicPacketsForIp(String ip) {
        Integer nbFirstQuicPacketsForIp = nbFirstQuicPacketsForIps.get(ip);

        if (nbFirstQuicPacketsForIp != null) {
            nbFirstQuicPacketsForIps.put(ip, nbFirstQuicPacketsForIp + 1);
        } else {
            nbFirstQuicPacketsForIps.put(ip, 1);
        }
    }

    public QuicData getQuicData() {
        ArrayList<FirstQuicApplication> firstQuicApplications = new ArrayList<>();

        for (Application application : nbFirstQuicPacketsForApplications.keySet()) {
            firstQuicApplications.add(new FirstQuicApplication(application, nbFirstQuicPacketsForApplications.get(application)));
        }

        // The copy keeps the returned data stable after further packets or a reset.
        HashMap<String, Integer> firstQuicPacketsForIps = new HashMap<>(nbFirstQuicPacketsForIps);

        return new QuicData(nbFirstQuicPackets, firstQuicApplications, firstQuicPacketsForIps);
    }

    @Override
    public void reset() {
        nbFirstQuicPackets = 0;
        nbFirstQuicPacketsForApplications.clear();
        nbFirstQuicPacketsForIps.clear();
    }

    public static boolean isQuic(Packet packet) {
        // Either port is checked, so replies arrive with source port 443 and destination 51000,
        // and that packet matches just as the outgoing one does.
        return ((packet.protocol == 17) && (packet.dport == 443 || packet.sport == 443 || packet.dport == 80 || packet.sport == 80));
    }
}
