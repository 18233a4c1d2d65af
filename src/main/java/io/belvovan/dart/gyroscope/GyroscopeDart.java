/*
 * Declares the gyroscope contract: nullable readings and sensor metadata, plus registration of a
 * rotation callback narrowed by a map of filter values that returns a Token.
 */
package io.belvovan.dart.gyroscope;

import io.belvovan.dart.api.Dart;
import io.belvovan.dart.api.Token;
import io.belvovan.sting.motion.SensorAccuracy;

import java.util.Map;

public interface GyroscopeDart extends Dart<GyroscopeData> {

    String NAME = "gyroscope";
    
    Double x();
    Double y();
    Double z();
    String vendor();
    String model();
    Integer version();
    SensorAccuracy accuracy();
    Token onRotationDetected(Map<RotationDetectedFilter, Object> filter, Object callback);
}
