/*
 * Lists every field an accelerometer snapshot can carry, each with a one-bit code and the Java
 * type of its value. Sets of seeds are handed to DartImpl to declare what an implementation
 * supplies, and masks built from the codes decide which getters AccelerometerDartSkel.map calls.
 */
package io.belvovan.dart.accelerometer;

import io.belvovan.dart.api.Seed;
import io.belvovan.dart.lib.BitMask;
import io.belvovan.sting.motion.SensorAccuracy;

import java.util.EnumSet;

public enum AccelerometerSeed implements Seed {

    /**
     * TIMESTAMP holds code 1 but has no getter in AccelerometerDart and no field in
     * AccelerometerData.
     */
    TIMESTAMP("timestamp", Long.class),
    X("x", Double.class),
    Y("y", Double.class),
    Z("z", Double.class),
    DELTAX("deltaX", Double.class),
    DELTAY("deltaY", Double.class),
    DELTAZ("deltaZ", Double.class),
    MINDELAY("minDelay", Integer.class),
    VENDOR("vendor", String.class),
    MODEL("model", String.class),
    VERSION("version", Integer.class),
    ACCURACY("accuracy", SensorAccuracy.class);

    private final int value;
    private final String label;
    private final Class type;

    /**
     * Codes follow declaration order: TIMESTAMP 1, X 2, Y 4, Z 8, DELTAX 16, up to ACCURACY 2048;
     * twelve constants fit well inside an int, and reordering them changes the codes any saved
     * mask depends on.
     */
    private AccelerometerSeed(String label, Class type) {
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


    public static final EnumSet<AccelerometerSeed> parse(String ... labels) {
        EnumSet<AccelerometerSeed> res = EnumSet.noneOf(AccelerometerSeed.class);
        for(String label : labels) {
            for(AccelerometerSeed val : AccelerometerSeed.values()) {
                if (val.equals(label)) {
                    res.add(val);
                }
            }
        }
        return res;
    }

    /**
     * Each code is tested against all twelve constants, so one code such as 6, the codes of X and
     * Y combined, can select several seeds.
     */
    public static final EnumSet<AccelerometerSeed> parse(int ... codes) {
        EnumSet<AccelerometerSeed> res = EnumSet.noneOf(AccelerometerSeed.class);
        for(int code : codes) {
            for(AccelerometerSeed val : AccelerometerSeed.values()) {
                if (val.matches(code)) {
                    res.add(val);
                }
            }
        }
        return res;
    }
}
