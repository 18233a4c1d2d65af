/*
 * Maps each domain to the list of IPs that answered for it, and prints those pairs as text.
 */
package io.belvovan.sting.netsense.data.dns;

import io.belvovan.dart.lib.DataImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class DnsAnswerData extends DataImpl {
    private HashMap<String, ArrayList<String>> domainIps;

    public DnsAnswerData() {
        super(0);
        domainIps = new HashMap<>();
    }

    public DnsAnswerData(HashMap<String, ArrayList<String>> domainIps) {
        super(0);
        // Stores the caller's map without copying it, so later changes to that map appear here.
        this.domainIps = domainIps;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("DnsAnswerData {");

        // HashMap iteration order is unspecified, so domains print in no fixed order; with an
        // empty map the result is just "DnsAnswerData {".
        for (String domain : domainIps.keySet()) {
            builder.append("{\"domain\": \"");
            builder.append(domain);
            builder.append("\", \"ips\": \"");
            builder.append(Arrays.toString(domainIps.get(domain).toArray()));
            builder.append("}");
        }

        return builder.toString();
    }

}
