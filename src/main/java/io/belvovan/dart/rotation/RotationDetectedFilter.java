/*
 * Lists the filter keys that RotationDart.onRotationDetected accepts, each with a label, an
 * expected value type and a bit code, and parses labels or codes into key sets. This is a separate
 * type from the gyroscope filter of the same name.
 */
package io.belvovan.dart.rotation;

import io.belvovan.dart.lib.BitMask;

import java.util.EnumSet;

public enum RotationDetectedFilter {
    PERIOD("period",Integer.class)
    ,ROTATION("rotation",Double.class)
    ;
    
    private final int value;
    private final String label;
    private final Class type;


    /**
     * PERIOD gets 1 << 0 = 1 and ROTATION gets 1 << 1 = 2.
     */
    RotationDetectedFilter(String label,Class type) { this.value = 1 << ordinal(); this.label = label; this.type = type; }
    public int value() { return value; }
	/**
	 * Integer for PERIOD, Double for ROTATION.
	 */
	public Class type() { return type; }
    public final boolean matches(int value) { return BitMask.matches(this.value, value); }
    /**
     * Overloads Object.equals and compares labels ignoring case; null gives false.
     */
    public final boolean equals(String label) { return this.label.equalsIgnoreCase(label); }
    @Override public final String toString() { return label; }

    /**
     * Labels that match nothing add nothing, so the result may be empty.
     */
    public static final EnumSet<RotationDetectedFilter> parse(String... labels) {
        EnumSet<RotationDetectedFilter> res = EnumSet.noneOf(RotationDetectedFilter.class);
        for(String label : labels) {
            for(RotationDetectedFilter val : values()) {
                if(val.equals(label)) { res.add(val); }
            }
        }
        return res;
    }

    /**
     * Collects each key whose bit matches any given code.
     */
    public static final EnumSet<RotationDetectedFilter> parse(int... codes) {
        EnumSet<RotationDetectedFilter> res = EnumSet.noneOf(RotationDetectedFilter.class);
        for(int code : codes) {
            for(RotationDetectedFilter val : values()) {
                if(val.matches(code)) { res.add(val); }
            }
        }
        return res;
    }
}
