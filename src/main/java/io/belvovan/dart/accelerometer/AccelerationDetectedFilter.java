/*
 * Names the filter keys accepted when registering for acceleration-detected events, each tagged
 * with the Java type its value is expected to have. Every constant gets a one-bit code from its
 * position, so sets of keys can be rebuilt from case-insensitive labels or from integer codes
 * through the two parse methods.
 */
package io.belvovan.dart.accelerometer;

import io.belvovan.dart.lib.BitMask;

import java.util.EnumSet;

public enum AccelerationDetectedFilter {

    PERIOD("period", Integer.class),
    VECTOR("vector", Double.class);

    private final int value;
    private final String label;
    private final Class type;

    /**
     * value is 1 << ordinal(), so PERIOD is 1 and VECTOR is 2; reordering the constants changes
     * these codes.
     */
    private AccelerationDetectedFilter(String label, Class type) {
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

    /**
     * Overloads rather than overrides Object.equals; the comparison ignores case, so "Period"
     * matches PERIOD, and a null label gives false.
     */
    public final boolean equals(String label) {
        return this.label.equalsIgnoreCase(label);
    }

    public final String toString() {
        return label;
    }


    /**
     * Unknown labels are skipped and repeated ones collapse, because the result is an EnumSet.
     */
    public static final EnumSet<AccelerationDetectedFilter> parse(String ... labels) {
        EnumSet<AccelerationDetectedFilter> res = EnumSet.noneOf(AccelerationDetectedFilter.class);
        for(String label : labels) {
            for(AccelerationDetectedFilter val : AccelerationDetectedFilter.values()) {
                if (val.equals(label)) {
                    res.add(val);
                }
            }
        }
        return res;
    }

    public static final EnumSet<AccelerationDetectedFilter> parse(int ... codes) {
        EnumSet<AccelerationDetectedFilter> res = EnumSet.noneOf(AccelerationDetectedFilter.class);
        for(int code : codes) {
            for(AccelerationDetectedFilter val : AccelerationDetectedFilter.values()) {
                if (val.matches(code)) {
                    res.add(val);
                }
            }
        }
        return res;
    }
}
