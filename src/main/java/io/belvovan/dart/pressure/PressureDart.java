/*
 * Contract for a pressure sensor dart that supplies pressure readings and sensor metadata, and
 * registers callbacks for pressure changes that return a Token.
 */
package io.belvovan.dart.pressure;

import io.belvovan.dart.api.Dart;
import io.belvovan.dart.api.Token;
import io.belvovan.sting.environment.SensorAccuracy;

import java.util.Map;

public interface PressureDart extends Dart<PressureData>  {

    String NAME ="pressure";
    
    Double pressure();

    Double pressureDelta();

    String vendor();

    String model();

    Integer version();

    SensorAccuracy accuracy();

    Token onPressureChanged(Map<PressureChangedFilter, Object> filter, Object callback);

}
