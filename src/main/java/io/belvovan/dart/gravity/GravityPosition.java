/*
 * Position labels a gravity source can report, each with a one-bit code so positions can be
 * combined into masks. Unlike the other enums here, parse(String) returns a single constant or
 * null, and isPosition in GravityDartSkel relies on that null.
 */
package io.belvovan.dart.gravity;

import io.belvovan.dart.lib.BitMask;

import java.util.EnumSet;

public enum GravityPosition {

    BACK("BACK"),
    SCREEN("SCREEN"),
    UP_SIDE("UP_SIDE"),
    DOWN_SIDE("DOWN_SIDE"),
    LEFT_SIDE("LEFT_SIDE"),
    RIGHT_SIDE("RIGHT_SIDE"),
    UNKNOWN("UNKNOWN");

    private final int value;
    private final String label;

    /**
     * Codes run BACK 1, SCREEN 2, UP_SIDE 4, DOWN_SIDE 8, LEFT_SIDE 16, RIGHT_SIDE 32, UNKNOWN 64,
     * and GravityDart's int constants copy them.
     */
    private GravityPosition(String label) {
        this.value = 1 << ordinal();
        this.label = label;
    }

    public int value() {
        return value;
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
     * Matching ignores case, so "screen" gives SCREEN; a null or unknown label returns null rather
     * than UNKNOWN.
     */
    public static final GravityPosition parse(String label) {

        for(GravityPosition val : GravityPosition.values()) {
            if (val.equals(label)) {
                return val;
            }
        }
        return null;
    }

    public static final EnumSet<GravityPosition> parse(int ... codes) {
        EnumSet<GravityPosition> res = EnumSet.noneOf(GravityPosition.class);
        for(int code : codes) {
            for(GravityPosition val : GravityPosition.values()) {
                if (val.matches(code)) {
                    res.add(val);
                }
            }
        }
        return res;
    }
}
