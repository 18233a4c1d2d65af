/*
 * Event payload holding a single domain and ip pair, copied from a DnsAnswer.
 */
package io.belvovan.sting.netsense.data;

import io.belvovan.dart.lib.DataImpl;
import io.belvovan.sting.netsense.DnsAnswer;

public class DnsPacketData extends DataImpl {
    public final String domain;
    public final String ip;

    public DnsPacketData(DnsAnswer dnsAnswer) {
        // Passes 0 to DataImpl, like the other data classes here.
        super(0);
        this.domain = dnsAnswer.domain;
        this.ip = dnsAnswer.ip;
    }

    @Override
    public String toString() {
        return "DnsPacket {" + "\"domain\": " + domain + ", \"ip\": " + ip + "}";
    }
}
