/*
 * Carries one rotation snapshot as final public fields, built by RotationDartSkel.map. The seeds
 * mask is passed to DataImpl unchanged, and a field is null when its seed was not selected or when
 * its getter was not overridden.
 */
package io.belvovan.dart.rotation;

import io.belvovan.dart.lib.DataImpl;
import io.belvovan.sting.motion.SensorAccuracy;

import java.util.List;

public final class RotationData extends DataImpl {
    public final Double x;
    public final Double y;
    public final Double z;
    public final Double scalarComponent;
    public final Double scalarComponentDelta;
    /**
     * The list reference is stored as given, with no copy made here.
     */
    public final List<Double> rotationMatrix;
    public final Double azimuth;
    public final Double pitch;
    public final Double roll;
    public final String vendor;
    public final String model;
    public final Integer version;
    public final SensorAccuracy accuracy;
    /**
     * Arguments are positional and many share the type Double, so the compiler cannot catch a
     * swapped pair such as pitch and roll; the order must match the order map passes them in.
     */
    public RotationData(int seeds,Double x,Double y,Double z,Double scalarComponent,Double scalarComponentDelta,List<Double> rotationMatrix,Double azimuth,Double pitch,Double roll,String vendor,String model,Integer version,SensorAccuracy accuracy) {
        super(seeds);
        this.x=x;
        this.y=y;
        this.z=z;
        this.scalarComponent=scalarComponent;
        this.scalarComponentDelta=scalarComponentDelta;
        this.rotationMatrix=rotationMatrix;
        this.azimuth=azimuth;
        this.pitch=pitch;
        this.roll=roll;
        this.vendor=vendor;
        this.model=model;
        this.version=version;
        this.accuracy=accuracy;
    }
}
