/*
 * Records, for each domain seen in DNS answers, the distinct IPs it resolved to, in first-seen
 * order. The map lives until reset clears it.
 */
package io.belvovan.sting.netsense.monitor;

import android.util.Log;

import io.belvovan.sting.netsense.DnsAnswer;

import java.util.ArrayList;
import java.util.HashMap;

public class DnsAnswerMonitor {

    private static final String TAG = DnsAnswerMonitor.class.getSimpleName();
    private HashMap<String, ArrayList<String>> domainIps;

    public DnsAnswerMonitor() {
        Log.d(TAG, TAG + " started.");
        domainIps = new HashMap<>();
    }

    /**
     * A domain seen for the first time gets a new one-element list. Later answers append their IP
     * only when it is absent, so the same answer fed twice leaves the list unchanged.
     */
    public void processDnsAnswer(DnsAnswer dnsAnswer) {
        ArrayList<String> ips = domainIps.get(dnsAnswer.domain);
        if (ips == null) {
            ips = new ArrayList<>();
            ips.add(dnsAnswer.ip);
            domainIps.put(dnsAnswer.domain, ips);
        } else {
            if (!ips.contains(dnsAnswer.ip)) ips.add(dnsAnswer.ip);
        }
    }

    /**
     * This is the live map, not a copy, so callers see later additions, and reset empties what
     * they hold.
     */
    public HashMap<String, ArrayList<String>> getDomainIps() {
        return domainIps;
    }

    public void reset() {
        domainIps.clear();
    }
}
