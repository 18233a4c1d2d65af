/*
 * Defines string constants used as TCP analysis filter keys, each holding the key's name as its
 * value.
 */
package io.belvovan.sting.network.analysis;

import io.belvovan.JSDoc;

@JSDoc
public class TCPFilters {
    public static final String VOLUME = "volume";

    /**
     * iterative analysis
     */
    public static final String PERIOD = "period";

    /**
     * This value is camel case, unlike the other keys in this class.
     */
    public static final String SLOW_START = "slowStart";

    /**
     * Size of the download / upload
     */
    public static final String SIZE = "size";
}
