/*
 * Enumerates the light dart's events, each with a bit value and a colon-separated label that
 * serves as its published name, and parses labels or numeric codes back into sets.
 */
package io.belvovan.dart.light;

import io.belvovan.dart.lib.BitMask;

import java.util.EnumSet;

public enum LightEvent{
    LUMINOSITY_DETECTED("light:luminosity:detected");

    private final int value;
    private final String label;

    /**
     * The value is 1 << ordinal, so LUMINOSITY_DETECTED is 1. Int shifts wrap after bit 31, so the
     * bits stay distinct only while there are fewer than 32 constants.
     */
    LightEvent(String label) {
        this.value = (1 << ordinal());
        this.label = label;
    }

    public int value() {
        return this.value;
    }

    public final boolean matches(int value) {
        return BitMask.matches(this.value, value);
    }

    /**
     * This overloads Object.equals rather than overriding it; case is ignored, and a null label
     * gives false.
     */
    public final boolean equals(String label) {
        return this.label.equalsIgnoreCase(label);
    }

    @Override
    public final String toString() {
        return label;
    }

    /**
     * Unknown labels are skipped, and calling with no arguments yields an empty set.
     */
    public static final EnumSet<LightEvent> parse(String ... labels) {
        EnumSet<LightEvent> res = EnumSet.noneOf(LightEvent.class);
        for (String label : labels) {
            for(LightEvent val : values()) {
                if (val.equals(label)) {
                    res.add(val);
                }
            }
        }
        return res;
    }

    public static final EnumSet<LightEvent> parse(int ... codes) {
        EnumSet<LightEvent> res = EnumSet.noneOf(LightEvent.class);
        for(int code : codes) {
            for(LightEvent val : values()) {
                if(val.matches(code)) {
                    res.add(val);
                }
            }
        }
        return res;
    }
}
