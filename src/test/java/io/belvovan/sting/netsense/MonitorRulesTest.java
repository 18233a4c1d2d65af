/*
 * Feeds hand-built packets straight to the five monitor classes, with no VPN service, and reads
 * their counters as the JSON Gson makes from each data object. Packets come from
 * NetsenseStingTest.packet, whose arguments are protocol, source address and port, destination
 * address and port, uid, the first flag and an optional payload; all are attributed to APP.
 */
package io.belvovan.sting.netsense;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.belvovan.sting.netsense.data.Application;
import io.belvovan.sting.netsense.monitor.HttpMonitor;
import io.belvovan.sting.netsense.monitor.HttpsMonitor;
import io.belvovan.sting.netsense.monitor.Monitor;
import io.belvovan.sting.netsense.monitor.OtherTcpMonitor;
import io.belvovan.sting.netsense.monitor.OtherUdpMonitor;
import io.belvovan.sting.netsense.monitor.QuicMonitor;

import static io.belvovan.sting.netsense.NetsenseStingTest.packet;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MonitorRulesTest {

    private static final Application APP = new Application("org.example.app", "App");

    @Test
    public void eachPacketCountsInOneKind() {
        HttpMonitor http = new HttpMonitor();
        HttpsMonitor https = new HttpsMonitor();
        QuicMonitor quic = new QuicMonitor();
        OtherTcpMonitor otherTcp = new OtherTcpMonitor();
        OtherUdpMonitor otherUdp = new OtherUdpMonitor();
        // Expected split: the two HttpPacket instances count as HTTP whichever way they go; first
        // TCP packets with 443 at either end count as HTTPS, while the one marked not first does
        // not; UDP to 443 and to 80 counts as QUIC; UDP to 53 as other UDP; protocol 1 in no kind.
        Packet[] packets = {
                new HttpPacket(packet(6, "192.0.2.1", 40001, "198.51.100.1", 80, 1, true, "GET / HTTP/1.1")),
                new HttpPacket(packet(6, "198.51.100.1", 80, "192.0.2.1", 40001, 1, true, "HTTP/1.1 200 OK")),
                packet(6, "192.0.2.1", 40002, "198.51.100.1", 80, 1, true),
                packet(6, "192.0.2.1", 40003, "198.51.100.1", 443, 1, true),
                packet(6, "198.51.100.1", 443, "192.0.2.1", 40003, 1, true),
                packet(6, "192.0.2.1", 40004, "198.51.100.1", 443, 1, false),
                packet(17, "192.0.2.1", 40005, "198.51.100.1", 443, 1, true),
                packet(17, "192.0.2.1", 40006, "198.51.100.1", 80, 1, true),
                packet(17, "192.0.2.1", 40007, "198.51.100.1", 53, 1, true),
                packet(6, "192.0.2.1", 40008, "198.51.100.1", 22, 1, true),
                packet(1, "192.0.2.1", 0, "198.51.100.1", 0, 1, true),
        };
        for (Packet packet : packets) {
            // Every packet is offered to every monitor, so totals of 9 for the 10 first packets
            // show that each is counted at most once.
            for (Monitor monitor : new Monitor[]{http, https, quic, otherTcp, otherUdp}) {
                monitor.processPacket(packet, APP);
            }
        }
        assertEquals(2, json(http.getHttpData()).get("nbFirstHttpPackets").getAsInt());
        assertEquals(2, json(https.getHttpsData()).get("nbFirstHttpsPackets").getAsInt());
        assertEquals(2, json(quic.getQuicData()).get("nbFirstQuicPackets").getAsInt());
        // port 80 TCP that is no HttpPacket, and port 22
        assertEquals(2, json(otherTcp.getOtherTcpData()).get("nbFirstOtherTcpPackets").getAsInt());
        assertEquals(1, json(otherUdp.getOtherUdpData()).get("nbFirstOtherUdpPackets").getAsInt());
    }

    @Test
    public void httpCountsFirstPacketsAndEachPacketByVersion() {
        HttpMonitor http = new HttpMonitor();
        // First flags 1, 0, 1, 1 give 3 first packets; the GET and the response both state
        // HTTP/1.1, the PRI line HTTP/2.0, and the empty payload adds to neither version.
        http.processPacket(new HttpPacket(packet(6, "192.0.2.1", 40001, "198.51.100.1", 80, 1, true, "GET / HTTP/1.1")), APP);
        http.processPacket(new HttpPacket(packet(6, "198.51.100.1", 80, "192.0.2.1", 40001, 1, false, "HTTP/1.1 200 OK")), APP);
        http.processPacket(new HttpPacket(packet(6, "192.0.2.1", 40002, "198.51.100.2", 80, 1, true, "PRI * HTTP/2.0")), APP);
        http.processPacket(new HttpPacket(packet(6, "192.0.2.1", 40003, "198.51.100.2", 80, 1, true, "")), APP);

        JsonObject data = json(http.getHttpData());
        assertEquals(3, data.get("nbFirstHttpPackets").getAsInt());
        assertEquals(2, data.get("nbAllHttp1Packets").getAsInt());
        assertEquals(1, data.get("nbAllHttp2Packets").getAsInt());
        assertEquals(2, data.getAsJsonObject("nbFirstHttpPacketsForIps").get("198.51.100.2").getAsInt());
        assertEquals(3, data.getAsJsonArray("nbFirstHttpPacketsForApplications").get(0).getAsJsonObject()
                .get("nbFirstHttpPackets").getAsInt());
    }

    private static JsonObject json(Object data) {
        // Gson serialises fields by reflection, so the keys read are the field names of the
        // monitor data classes.
        return new Gson().toJsonTree(data).getAsJsonObject();
    }
}
