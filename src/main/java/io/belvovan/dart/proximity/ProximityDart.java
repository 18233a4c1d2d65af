/*
 * Declares the proximity contract: sensor details, accuracy, a distance test against a bit mask
 * and a listener registration that returns a Token. The ints copy the ProximityDistance bits:
 * CLOSE 1, FAR 2, UNKNOWN 4.
 */
package io.belvovan.dart.proximity;

import io.belvovan.dart.api.Dart;
import io.belvovan.dart.api.Token;
import io.belvovan.sting.environment.SensorAccuracy;

public interface ProximityDart extends Dart<ProximityData> {
    String NAME = "proximity";
    int CLOSE   = ProximityDistance.CLOSE.value();
    int FAR     = ProximityDistance.FAR.value();
    int UNKNOWN = ProximityDistance.UNKNOWN.value();

    boolean isDistance(int mask);
    String distance();
    String vendor();
    String model();
    Integer version();
    SensorAccuracy accuracy();

    Token onDistanceChanged(Integer samplingPeriod, Object listener);
}
