package io.belvovan.sting.network.analysis;

import io.belvovan.JSDoc;

/**
 * Key names for UDP analysis options; SIZE shares its "size" value with TCPFilters.
 */
@JSDoc
public class UDPFilters {
    public static final String COUNT = "count";

    /**
     * iterative analysis
     */
    public static final String INTERVAL = "interval";

    /**
     * Size of the download / upload
     */
    public static final String SIZE = "size";
}
