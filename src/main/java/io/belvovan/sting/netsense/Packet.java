/*
 * Mutable record of one captured packet, with public fields for time, addresses, ports, payload,
 * uid, IP version, flags and a first marker. toString prints them in a JSON-style form.
 */
package io.belvovan.sting.netsense;

/**
 * Data structure representing a network packet.
 */
public class Packet {
    public long time;
    public int protocol;
    public String saddr;
    public String daddr;
    public String data;
    public int sport; // Source port
    public int dport; // Destination port
    public int uid;
    public int ipVersion;
    public String flags;
    public boolean first;

    @Override
    public String toString() {
        // Uses IP protocol numbers: 17 is UDP, 6 is TCP, and any other value, such as 1 or 58, is
        // printed as ICMP.
        String protocolName = protocol == 17 ? "UDP" : protocol == 6 ? "TCP" : "ICMP";
        return "Packet {" + "\"time\": " + time + ", \"version\": \"IP" + ipVersion + "\", \"protocol\": \"" + protocolName + "\", \"flags\": \"" + flags + "\", \"saddr\": \"" + saddr + "\", \"sport\": " + sport + ", \"daddr\": \"" + daddr + "\", \"dport\": " + dport + ", \"data\": \"" + data + "\", \"uid\": " + uid + ", \"first\": " + first + "}";
    }

}
