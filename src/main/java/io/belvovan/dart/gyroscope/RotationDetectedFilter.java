/*
 * Lists the filter keys that onRotationDetected accepts, each with a label, an expected value type
 * and a bit code, and parses labels or codes into sets of keys.
 */
package io.belvovan.dart.gyroscope;

import io.belvovan.dart.lib.BitMask;

import java.util.EnumSet;

public enum RotationDetectedFilter {
    PERIOD("period",Integer.class)
    ,SPEED("speed",Double.class)
    ;
    
    private final int value;
    private final String label;
    private final Class type;


    /**
     * PERIOD gets 1 << 0 = 1 and SPEED gets 1 << 1 = 2.
     */
    RotationDetectedFilter(String label,Class type) { this.value = 1 << ordinal(); this.label = label; this.type = type; }
    public int value() { return value; }
	/**
	 * Gives the value type a filter entry is expected to carry: Integer for PERIOD, Double for
	 * SPEED.
	 */
	public Class type() { return type; }
    public final boolean matches(int value) { return BitMask.matches(this.value, value); }
    /**
     * Compares labels case-insensitively; this overloads Object.equals instead of overriding it.
     */
    public final boolean equals(String label) { return this.label.equalsIgnoreCase(label); }
    @Override public final String toString() { return label; }

    /**
     * Skips labels that match no key, so the result may be empty.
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
