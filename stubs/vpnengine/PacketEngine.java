/*
 * Stand-in for the VPN interface and the packet engine that reads it: they are a device, and
 * VpnService.Builder cannot establish an interface under Robolectric. NetsenseService starts and
 * stops capturing; while it captures, each packet handed in (by the example or a test, as a phone
 * would capture it) is kept in the pcap capture as a raw IP record and delivered to the service
 * with its direction, and each DNS answer is delivered too.
 */
package vpnengine;

import io.belvovan.sting.netsense.DnsAnswer;
import io.belvovan.sting.netsense.Packet;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class PacketEngine {

    public interface Listener {
        void onPacket(Packet packet, boolean incoming);

        void onDnsAnswer(DnsAnswer dnsAnswer);
    }

    private static PacketEngine capturing;

    private final ByteArrayOutputStream records = new ByteArrayOutputStream();
    private Listener listener;

    /**
     * The engine that captures now, or null: where the phone's packets arrive.
     */
    public static synchronized PacketEngine capturing() {
        return capturing;
    }

    public void start(Listener listener) {
        this.listener = listener;
        synchronized (PacketEngine.class) {
            capturing = this;
        }
    }

    public void stop() {
        listener = null;
        synchronized (PacketEngine.class) {
            if (capturing == this) {
                capturing = null;
            }
        }
    }

    public void capture(Packet packet, boolean incoming) throws IOException {
        if (listener == null) {
            return;
        }
        records.write(record(packet));
        listener.onPacket(packet, incoming);
    }

    public void capture(DnsAnswer dnsAnswer) {
        if (listener != null) {
            listener.onDnsAnswer(dnsAnswer);
        }
    }

    /**
     * Writes the capture as a pcap file of raw IP packets (link type 101).
     */
    public void exportPcap(File file) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        header.putInt(0xa1b2c3d4).putShort((short) 2).putShort((short) 4).putInt(0).putInt(0)
                .putInt(65535).putInt(101);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            records.writeTo(out);
        }
    }

    public void resetPcap() {
        records.reset();
    }

    private static byte[] record(Packet packet) throws IOException {
        byte[] saddr = InetAddress.getByName(packet.saddr).getAddress();
        byte[] daddr = InetAddress.getByName(packet.daddr).getAddress();
        byte[] data = packet.data == null ? new byte[0] : packet.data.getBytes(StandardCharsets.UTF_8);
        int transport = (packet.protocol == 6 ? 20 : packet.protocol == 17 ? 8 : 0) + data.length;
        ByteBuffer ip = ByteBuffer.allocate((saddr.length == 4 ? 20 : 40) + transport);
        if (saddr.length == 4) {
            ip.put((byte) 0x45).put((byte) 0).putShort((short) ip.capacity()).putInt(0)
                    .put((byte) 64).put((byte) packet.protocol).putShort((short) 0);
        } else {
            ip.putInt(0x60000000).putShort((short) transport).put((byte) packet.protocol).put((byte) 64);
        }
        ip.put(saddr).put(daddr);
        if (packet.protocol == 6) {
            ip.putShort((short) packet.sport).putShort((short) packet.dport).putLong(0)
                    .put((byte) 0x50).put((byte) 0).putShort((short) 65535).putInt(0);
        } else if (packet.protocol == 17) {
            ip.putShort((short) packet.sport).putShort((short) packet.dport)
                    .putShort((short) transport).putShort((short) 0);
        }
        ip.put(data);
        ByteBuffer record = ByteBuffer.allocate(16 + ip.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        record.putInt((int) (packet.time / 1000)).putInt((int) (packet.time % 1000 * 1000))
                .putInt(ip.capacity()).putInt(ip.capacity()).put(ip.array());
        return record.array();
    }
}
