/*
 * Names the proximity events on the bus. Each has a label, used as the published event name, and a
 * bit value, and the parse methods collect events from labels or masks.
 */
package io.belvovan.dart.proximity;

import io.belvovan.dart.lib.BitMask;

import java.util.EnumSet;

public enum ProximityEvent {

    DISTANCE_CHANGED ("proximity:distance:changed")
    ;

    private final int value;
    private final String label;

    ProximityEvent(String label){
        // DISTANCE_CHANGED is the only constant and gets bit 1.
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
        // An overload that takes a String, not an override of Object.equals, and the label
        // comparison ignores case.
        return label.equalsIgnoreCase(other);
    }

    @Override
    public final String toString() {
        return label;
    }

    public static final EnumSet<ProximityEvent> parse(String ... labels){
        EnumSet<ProximityEvent> res = EnumSet.noneOf(ProximityEvent.class);
        for ( String label : labels) {
            for ( ProximityEvent val : ProximityEvent.values()) {
                // Unmatched labels are skipped, and passing no arguments yields an empty set.
                if (val.equals(label)) res.add(val);
            }
        }
        return res;
    }

    public static final EnumSet<ProximityEvent> parse(int ... masks){
        EnumSet<ProximityEvent> res = EnumSet.noneOf(ProximityEvent.class);
        for ( int mask : masks) {
            for ( ProximityEvent val : ProximityEvent.values()) {
                if (val.matches(mask)) res.add(val);
            }
        }
        return res;
    }
}
