/*
 * Immutable snapshot of a pressure dart's values. The seed mask goes to DataImpl, and each field
 * is null when its seed was not selected or its getter returned null.
 */
package io.belvovan.dart.pressure;

import io.belvovan.dart.lib.DataImpl;
import io.belvovan.sting.environment.SensorAccuracy;

public final class PressureData extends DataImpl {
    public final Double pressure;

    public final Double pressureDelta;

    public final String vendor;

    public final String model;

    public final Integer version;

    public final SensorAccuracy accuracy;


    /**
     * seeds is the mask that map received; the superclass stores it.
     */
    public PressureData(int seeds, Double pressure, Double pressureDelta, String vendor, String model, Integer version, SensorAccuracy accuracy) {
        super(seeds);
        this.pressure = pressure;
        this.pressureDelta = pressureDelta;
        this.vendor = vendor;
        this.model = model;
        this.version = version;
        this.accuracy = accuracy;
    }


}
