package io.belvovan.dart.netsense;

import io.belvovan.dart.api.Dart;
import io.belvovan.dart.api.Token;
import io.belvovan.sting.netsense.data.dns.DnsAnswerData;
import io.belvovan.sting.netsense.data.http.HttpData;
import io.belvovan.sting.netsense.data.https.HttpsData;
import io.belvovan.sting.netsense.data.other.tcp.OtherTcpData;
import io.belvovan.sting.netsense.data.other.udp.OtherUdpData;
import io.belvovan.sting.netsense.data.quic.QuicData;

import java.util.List;

/**
 * Contract for the network traffic sting, named by NAME: traffic counts by kind, the pcap
 * capture, and a Token for each event a crop can listen to.
 */
public interface NetsenseDart extends Dart<NetsenseData> {

    String NAME = "netsense";

    /**
     * Counts with just the named monitors ("HTTP", "HTTPS", "QUIC", "OTHER_TCP", "OTHER_UDP",
     * or "ALL").
     */
    void statsMonitor(List<String> protocols);

    void statsMonitor();

    HttpData getHttpData();

    HttpsData getHttpsData();

    QuicData getQuicData();

    OtherTcpData getOtherTcpData();

    OtherUdpData getOtherUdpData();

    DnsAnswerData getDnsAnswerData();

    void exportPcap();

    void resetPcap();

    /**
     * Each on* method registers a callback for one event and returns the Token of that
     * registration; none of them takes a filter.
     */
    Token onInit(Object callback);

    Token onPacket(Object callback);

    Token onInPacket(Object callback);

    Token onOutPacket(Object callback);

    Token onDnsPacket(Object callback);
}
