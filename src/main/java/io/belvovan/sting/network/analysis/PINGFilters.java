package io.belvovan.sting.network.analysis;

import io.belvovan.JSDoc;

/**
 * Key names for ping analysis options, held as plain string constants.
 */
@JSDoc
public class PINGFilters {
    /**
     * Target host to reach using ICMP
     */
    public static final String TARGET = "target";

    /**
     * Time To Live of the ICMP packets
     */
    public static final String TTL = "ttl";
}
