/*
 * Holds one proximity reading for mapping and publishing. ProximityDartSkel.map and ProximitySting
 * build it and pass the seed mask up to DataImpl.
 */
package io.belvovan.dart.proximity;

import io.belvovan.dart.lib.DataImpl;
import io.belvovan.sting.environment.SensorAccuracy;

/**
 * Immutable snapshot; "seeds" is the seed bit mask, and fields outside it are null.
 */
public final class ProximityData extends DataImpl {
    /**
     * Stored as a ProximityDistance label string such as CLOSE, not as the enum.
     */
    public final String distance;
    public final String vendor;
    public final String model;
    public final Integer version;
    public final SensorAccuracy accuracy;

    public ProximityData(int seeds, String distance, String vendor, String model, Integer version, SensorAccuracy accuracy) {
        super(seeds);
        this.distance       = distance;
        this.vendor         = vendor;
        this.model          = model;
        this.version        = version;
        this.accuracy       = accuracy;
    }
}
