/*
 * Lists every field a gravity snapshot can carry, each with a one-bit code and a value type. Sets
 * of seeds go to DartImpl to declare the supported fields, and masks built from the codes select
 * which getters GravityDartSkel.map calls.
 */
package io.belvovan.dart.gravity;

import io.belvovan.dart.api.Seed;
import io.belvovan.dart.lib.BitMask;
import io.belvovan.sting.motion.SensorAccuracy;

import java.util.EnumSet;

public enum GravitySeed implements Seed {

    /**
     * TIMESTAMP takes code 1 but has no getter in GravityDart and no field in GravityData; its bit
     * travels only within the mask.
     */
    TIMESTAMP("timestamp", Long.class),
    X("x", Double.class),
    Y("y", Double.class),
    Z("z", Double.class),
    POSITION("position", GravityPosition.class),
    VENDOR("vendor", String.class),
    MODEL("model", String.class),
    VERSION("version", Integer.class),
    ACCURACY("accuracy", SensorAccuracy.class);

    private final int value;
    private final String label;
    private final Class type;

    /**
     * Codes follow declaration order, so POSITION is 16, the code isPosition checks with
     * available, and ACCURACY is 256; inserting a constant shifts all later codes.
     */
    private GravitySeed(String label, Class type) {
        this.value = 1 << ordinal();
        this.label = label;
        this.type = type;
    }

    public int value() {
        return value;
    }

    public Class type() {
        return type;
    }


    public final boolean matches(int value) {
        return BitMask.matches(this.value, value);
    }

    public final boolean equals(String label) {
        return this.label.equalsIgnoreCase(label);
    }

    public final String toString() {
        return label;
    }


    /**
     * Unknown labels are ignored and duplicates collapse in the EnumSet.
     */
    public static final EnumSet<GravitySeed> parse(String ... labels) {
        EnumSet<GravitySeed> res = EnumSet.noneOf(GravitySeed.class);
        for(String label : labels) {
            for(GravitySeed val : GravitySeed.values()) {
                if (val.equals(label)) {
                    res.add(val);
                }
            }
        }
        return res;
    }

    public static final EnumSet<GravitySeed> parse(int ... codes) {
        EnumSet<GravitySeed> res = EnumSet.noneOf(GravitySeed.class);
        for(int code : codes) {
            for(GravitySeed val : GravitySeed.values()) {
                if (val.matches(code)) {
                    res.add(val);
                }
            }
        }
        return res;
    }
}
