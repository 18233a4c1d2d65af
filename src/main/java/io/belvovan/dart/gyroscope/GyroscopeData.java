/*
 * Carries one gyroscope snapshot as final public fields. The seeds argument is the same mask map
 * used to pick fields and is passed to DataImpl; any field whose seed was not selected is null.
 */
package io.belvovan.dart.gyroscope;

import io.belvovan.dart.lib.DataImpl;
import io.belvovan.sting.motion.SensorAccuracy;

public final class GyroscopeData extends DataImpl {
    public final Double x;
    public final Double y;
    public final Double z;
    public final String vendor;
    public final String model;
    public final Integer version;
    public final SensorAccuracy accuracy;
    public GyroscopeData(int seeds,Double x,Double y,Double z,String vendor,String model,Integer version,SensorAccuracy accuracy) {
        super(seeds);
        this.x=x;
        this.y=y;
        this.z=z;
        this.vendor=vendor;
        this.model=model;
        this.version=version;
        this.accuracy=accuracy;
    }
}
