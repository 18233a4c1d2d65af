/*
 * Names the event kinds a gravity source publishes, only position changed here, whose label is
 * what publish passes onward through toString. Codes are 1 << ordinal, and the parse methods
 * rebuild sets from case-insensitive labels or integer codes.
 */
package io.belvovan.dart.gravity;

import io.belvovan.dart.lib.BitMask;

import java.util.EnumSet;

public enum GravityEvent {

    POSITION_CHANGED("gravity:position:changed");

    private final int value;
    private final String label;

    private GravityEvent(String label) {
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
     * Labels that match no constant are dropped, so parse("x") gives an empty set.
     */
    public static final EnumSet<GravityEvent> parse(String ... labels) {
        EnumSet<GravityEvent> res = EnumSet.noneOf(GravityEvent.class);
        for(String label : labels) {
            for(GravityEvent val : GravityEvent.values()) {
                if (val.equals(label)) {
                    res.add(val);
                }
            }
        }
        return res;
    }

    /**
     * Each code is tested against every constant, so one code can select several constants.
     */
    public static final EnumSet<GravityEvent> parse(int ... codes) {
        EnumSet<GravityEvent> res = EnumSet.noneOf(GravityEvent.class);
        for(int code : codes) {
            for(GravityEvent val : GravityEvent.values()) {
                if (val.matches(code)) {
                    res.add(val);
                }
            }
        }
        return res;
    }
}
