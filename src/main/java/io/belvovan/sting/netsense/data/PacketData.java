/*
 * Immutable event payload that copies every field of a Packet. It also formats them the same way
 * Packet.toString does.
 */
package io.belvovan.sting.netsense.data;

import io.belvovan.dart.lib.DataImpl;
import io.belvovan.sting.netsense.Packet;

public class PacketData extends DataImpl {
    public final long time;
    public final int protocol;
    public final String saddr;
    public final String daddr;
    public final String data;
    public final int sport; // Source port
    public final int dport; // Destination port
    public final int uid;
    public final int ipVersion;
    public final String flags;
    public final boolean first;

    /**
     * The fields are primitives and String references, so later changes to the mutable Packet
     * leave this snapshot unchanged.
     */
    public PacketData(Packet packet) {
        super(0);
        time = packet.time;
        protocol = packet.protocol;
        saddr = packet.saddr;
        daddr = packet.daddr;
        data = packet.data;
        sport = packet.sport;
        dport = packet.dport;
        uid = packet.uid;
        ipVersion = packet.ipVersion;
        flags = packet.flags;
        first = packet.first;
    }

    @Override
    public String toString() {
        // Same mapping as Packet: 17 prints as UDP, 6 as TCP, and every other value prints as
        // ICMP.
        String protocolName = protocol == 17 ? "UDP" : protocol == 6 ? "TCP" : "ICMP";
        return "Packet {" + "\"time\": " + time + ", \"version\": \"IP" + ipVersion + "\", \"protocol\": \"" + protocolName + "\", \"flags\": \"" + flags + "\", \"saddr\": \"" + saddr + "\", \"sport\": " + sport + ", \"daddr\": \"" + daddr + "\", \"dport\": " + dport + ", \"data\": \"" + data + "\", \"uid\": " + uid + ", \"first\": " + first + "}";
    }

}
