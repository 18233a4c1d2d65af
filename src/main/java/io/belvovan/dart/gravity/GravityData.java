/*
 * Immutable snapshot produced by GravityDartSkel.map; each field is null when its seed did not
 * match the mask, and position holds the raw label.
 */
package io.belvovan.dart.gravity;

import io.belvovan.dart.lib.DataImpl;
import io.belvovan.sting.motion.SensorAccuracy;

public final class GravityData extends DataImpl {

    public final Double x;

    public final Double y;

    public final Double z;

    public final String position;

    public final String vendor;

    public final String model;

    public final Integer version;

    public final SensorAccuracy accuracy;

    /**
     * seeds is kept by DataImpl as the mask that chose which fields were filled.
     */
    public GravityData(int seeds, Double x, Double y, Double z, String position, String vendor, String model, Integer version, SensorAccuracy accuracy) {
        super(seeds);
        this.x = x;
        this.y = y;
        this.z = z;
        this.position = position;
        this.vendor = vendor;
        this.model = model;
        this.version = version;
        this.accuracy = accuracy;
    }
}
