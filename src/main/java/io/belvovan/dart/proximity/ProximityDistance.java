/*
 * Names the three distance states. Each has one bit (CLOSE 1, FAR 2, UNKNOWN 4) for masks and a
 * label for text, and the two parse methods turn labels or masks back into constants.
 */
package io.belvovan.dart.proximity;

import io.belvovan.dart.lib.BitMask;

import java.util.EnumSet;

public enum ProximityDistance {
    CLOSE   ("CLOSE"),
    FAR     ("FAR"),
    UNKNOWN ("UNKNOWN");

    private final int value;
    private final String label;

    ProximityDistance(String label){
        // Bits follow declaration order, so reordering the constants changes every value and the
        // copies held in ProximityDart.
        this.value = 1 << ordinal();
        this.label = label;
    }

    public int value(){
        return value;
    }

    public final boolean matches(int mask){
        return BitMask.matches(value, mask);
    }

    public final boolean equals(String other){
        return label.equalsIgnoreCase(other);
    }

    @Override
    public final String toString() {
        return label;
    }

    public static final ProximityDistance parse(String distance){
        for ( ProximityDistance val : ProximityDistance.values()) {
            // The match ignores case, and null or unmatched text falls through to return null.
            if (val.equals(distance)) return val;
        }
        return null;
    }

    public static final EnumSet<ProximityDistance> parse(int ... masks){
        EnumSet<ProximityDistance> res = EnumSet.noneOf(ProximityDistance.class);
        for ( int mask : masks) {
            for ( ProximityDistance val : ProximityDistance.values()) {
                if (val.matches(mask)) res.add(val);
            }
        }
        return res;
    }
}
