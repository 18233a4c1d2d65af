/*
 * Contract for a light sensor dart that supplies luminosity readings and sensor metadata, and
 * registers callbacks for luminosity detection that return a Token.
 */
package io.belvovan.dart.light;

import io.belvovan.dart.api.Dart;
import io.belvovan.dart.api.Token;
import io.belvovan.sting.environment.SensorAccuracy;

import java.util.Map;

public interface LightDart extends Dart<LightData>  {

    String NAME ="light";
    
    Double luminosity();

    Double luminosityDelta();

    String vendor();

    String model();

    Integer version();

    SensorAccuracy accuracy();

    Token onLuminosityDetected(Map<LuminosityDetectedFilter, Object> filter, Object callback);

}
