/*
 * Names the rotation events by label, each with a single-bit code, and maps labels or codes back
 * into sets of constants.
 */
package io.belvovan.dart.rotation;

import io.belvovan.dart.lib.BitMask;

import java.util.EnumSet;

public enum RotationEvent {
    ROTATION_DETECTED("rotation:rotation:detected")
    ;
    private final int value;
    private final String label;

    /**
     * ROTATION_DETECTED is ordinal 0, so its value is 1 << 0 = 1; a second constant would get 2.
     */
    RotationEvent(String label) { this.value = 1 << ordinal(); this.label = label; }
    public int value() { return value; }
    public final boolean matches(int value) { return BitMask.matches(this.value, value); }
    /**
     * Overloads Object.equals and ignores case, so a label that differs only in case still
     * matches; null never does.
     */
    public final boolean equals(String label) { return this.label.equalsIgnoreCase(label); }
    @Override public final String toString() { return label; }

    /**
     * Unknown or null labels are skipped, and repeated ones collapse in the set.
     */
    public static final EnumSet<RotationEvent> parse(String... labels) {
        EnumSet<RotationEvent> res = EnumSet.noneOf(RotationEvent.class);
        for(String label : labels){
            for(RotationEvent val : values()){
                if(val.equals(label)){ res.add(val); }
            }
        }
        return res;
    }

    /**
     * Adds each constant whose bit matches any given code; with no codes the set is empty.
     */
    public static final EnumSet<RotationEvent> parse(int... codes) {
        EnumSet<RotationEvent> res = EnumSet.noneOf(RotationEvent.class);
        for(int code : codes){
            for(RotationEvent val : values()){
                if(val.matches(code)){ res.add(val); }
            }
        }
        return res;
    }
}
