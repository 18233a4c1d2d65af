package io.belvovan.sting.api;

import java.util.Map;

/**
 * An interface to store short transactional data from crops, and send them to belvovan hive on demand
 */
public interface StorageSting {

    /**
     * The name is "recorder", which differs from the interface name, so refer to this sting by
     * this exact string rather than the type name.
     */
    public static final String NAME = "recorder";

    /**
     * Save a new item on local storage
     *
     * @param data the raw data to store
     */
    void save(Object data);

    /**
     * Send data to hive with additional metadata
     *
     * @param metadata the additional metadata to send with the data
     */
    void sync(Map<String, Object> metadata);

    /**
     * Flush data available on local storage to hive
     */
    void sync();
}
