/*
 * Immutable snapshot of a light dart's values. The seed mask goes to DataImpl, and each field is
 * null when its seed was not selected or its getter returned null.
 */
package io.belvovan.dart.light;

import io.belvovan.dart.lib.DataImpl;
import io.belvovan.sting.environment.SensorAccuracy;

public final class LightData extends DataImpl {
    public final Double luminosity;

    public final Double luminosityDelta;

    public final String vendor;

    public final String model;

    public final Integer version;

    public final SensorAccuracy accuracy;


    /**
     * seeds is the mask that map received; the superclass stores it.
     */
    public LightData(int seeds, Double luminosity, Double luminosityDelta, String vendor, String model, Integer version, SensorAccuracy accuracy) {
        super(seeds);
        this.luminosity = luminosity;
        this.luminosityDelta = luminosityDelta;
        this.vendor = vendor;
        this.model = model;
        this.version = version;
        this.accuracy = accuracy;
    }


}
