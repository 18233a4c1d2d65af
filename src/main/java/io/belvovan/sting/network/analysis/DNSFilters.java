package io.belvovan.sting.network.analysis;

import io.belvovan.JSDoc;

/**
 * Holds the key names that select DNS analysis options; each value is the literal key string
 * matched.
 */
@JSDoc
public class DNSFilters {
    /**
     * The server hosting the DNS server
     */
    public static final String SERVER = "server";

    /**
     * Type of DNS request
     */
    public static final String TYPE = "type";
    public static final String CLASS = "class";
    public static final String TARGET = "target";
}
