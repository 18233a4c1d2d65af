/*
 * Names the gyroscope events by label string, each with a single-bit code, and converts labels or
 * codes back into sets of constants.
 */
package io.belvovan.dart.gyroscope;

import io.belvovan.dart.lib.BitMask;

import java.util.EnumSet;

public enum GyroscopeEvent {
    ROTATION_DETECTED("gyroscope:rotation:detected")
    ;
    private final int value;
    private final String label;

    /**
     * ROTATION_DETECTED is ordinal 0, so its value is 1 << 0 = 1.
     */
    GyroscopeEvent(String label) { this.value = 1 << ordinal(); this.label = label; }
    public int value() { return value; }
    public final boolean matches(int value) { return BitMask.matches(this.value, value); }
    /**
     * Overloads rather than overrides Object.equals and compares labels ignoring case; a null
     * argument gives false.
     */
    public final boolean equals(String label) { return this.label.equalsIgnoreCase(label); }
    @Override public final String toString() { return label; }

    /**
     * Unknown or null labels are skipped and repeats collapse in the set, so input that matches
     * nothing yields an empty set.
     */
    public static final EnumSet<GyroscopeEvent> parse(String... labels) {
        EnumSet<GyroscopeEvent> res = EnumSet.noneOf(GyroscopeEvent.class);
        for(String label : labels){
            for(GyroscopeEvent val : values()){
                if(val.equals(label)){ res.add(val); }
            }
        }
        return res;
    }

    /**
     * Adds every constant whose bit matches any of the codes; with no codes the set is empty.
     */
    public static final EnumSet<GyroscopeEvent> parse(int... codes) {
        EnumSet<GyroscopeEvent> res = EnumSet.noneOf(GyroscopeEvent.class);
        for(int code : codes){
            for(GyroscopeEvent val : values()){
                if(val.matches(code)){ res.add(val); }
            }
        }
        return res;
    }
}
