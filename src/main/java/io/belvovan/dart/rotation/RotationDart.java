/*
 * Declares the rotation contract: nullable x, y and z readings with a scalar component and its
 * delta, a rotation matrix, azimuth, pitch and roll, sensor metadata, and a filtered rotation
 * callback registration that returns a Token.
 */
package io.belvovan.dart.rotation;

import io.belvovan.dart.api.Dart;
import io.belvovan.dart.api.Token;
import io.belvovan.sting.motion.SensorAccuracy;

import java.util.List;
import java.util.Map;

public interface RotationDart extends Dart<RotationData> {

    String NAME = "rotation";
    
    Double x();
    Double y();
    Double z();
    Double scalarComponent();
    Double scalarComponentDelta();
    List<Double> rotationMatrix();
    Double azimuth();
    Double pitch();
    Double roll();
    String vendor();
    String model();
    Integer version();
    SensorAccuracy accuracy();
    Token onRotationDetected(Map<RotationDetectedFilter, Object> filter, Object callback);
}
