/*
 * Immutable snapshot produced by AccelerometerDartSkel.map: each public field holds one reading or
 * sensor attribute, or null when its seed did not match the mask.
 */
package io.belvovan.dart.accelerometer;

import io.belvovan.dart.lib.DataImpl;
import io.belvovan.sting.motion.SensorAccuracy;

public final class AccelerometerData extends DataImpl {

    public final Double x;

    public final Double y;

    public final Double z;

    public final Double deltaX;

    public final Double deltaY;

    public final Double deltaZ;

    public final Integer minDelay;

    public final String vendor;

    public final String model;

    public final Integer version;

    public final SensorAccuracy accuracy;

    /**
     * seeds is the same bitmask map used to choose which fields to fill, kept by DataImpl; the
     * argument order must match the order in which map passes the getter results.
     */
    public AccelerometerData(int seeds, Double x, Double y, Double z, Double deltaX, Double deltaY, Double deltaZ, Integer minDelay, String vendor, String model, Integer version, SensorAccuracy accuracy) {
        super(seeds);
        this.x = x;
        this.y = y;
        this.z = z;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.deltaZ = deltaZ;
        this.minDelay = minDelay;
        this.vendor = vendor;
        this.model = model;
        this.version = version;
        this.accuracy = accuracy;
    }
}
