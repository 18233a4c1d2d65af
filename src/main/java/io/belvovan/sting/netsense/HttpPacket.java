package io.belvovan.sting.netsense;

/**
 * A Packet of HTTP traffic, with the HTTP version that its data names: 2 for "HTTP/2", 1 for
 * "HTTP/1", 0 when the data names none (a packet without a request or status line).
 */
public class HttpPacket extends Packet {
    public int httpVersion;

    public HttpPacket(Packet packet) {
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
        // HTTP/2 is tested first, so data naming both versions counts as 2. Either name matches
        // anywhere in the data, not only at a line start.
        httpVersion = data == null ? 0 : data.contains("HTTP/2") ? 2 : data.contains("HTTP/1") ? 1 : 0;
    }
}
