/*
 * Contract for an accelerometer source: nullable reading and sensor-description getters, plus
 * registration for acceleration-detected events that hands back a Token for each registration.
 */
package io.belvovan.dart.accelerometer;

import io.belvovan.dart.api.Dart;
import io.belvovan.dart.api.Token;
import io.belvovan.sting.motion.SensorAccuracy;

import java.util.Map;

public interface AccelerometerDart extends Dart<AccelerometerData> {

    public static final String NAME = "accelerometer";

    public Double x();

    public Double y();

    public Double z();

    public Double deltaX();

    public Double deltaY();

    public Double deltaZ();

    public Integer minDelay();

    public String vendor();

    public String model();

    public Integer version();

    public SensorAccuracy accuracy();

    /**
     * Filter keys come from AccelerationDetectedFilter; callback is typed as Object and
     * AccelerometerDartSkel passes it unchanged to Tokens.register.
     */
    public Token onAccelerationDetected(Map<AccelerationDetectedFilter, Object> filter, Object callback);


}
