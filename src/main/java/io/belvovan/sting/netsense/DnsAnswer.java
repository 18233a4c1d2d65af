package io.belvovan.sting.netsense;

/**
 * One address that a DNS answer gives for a domain.
 */
public class DnsAnswer {
    public final String domain;
    public final String ip;

    /**
     * Both values are kept as given, with no parsing or checking.
     */
    public DnsAnswer(String domain, String ip) {
        this.domain = domain;
        this.ip = ip;
    }
}
