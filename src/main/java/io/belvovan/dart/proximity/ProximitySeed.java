/*
 * Lists the fields a proximity snapshot can hold. Each has a bit for masks, a lowercase label and
 * the Java type of its value. Masks built from these bits decide which fields
 * ProximityDartSkel.map fills and what DataImpl stores as seeds.
 */
package io.belvovan.dart.proximity;

import io.belvovan.dart.api.Seed;
import io.belvovan.dart.lib.BitMask;
import io.belvovan.sting.environment.SensorAccuracy;

import java.util.EnumSet;

public enum ProximitySeed implements Seed {
    TIMESTAMP("timestamp", Long.class),
    DISTANCE ("distance" , ProximityDistance.class),
    VENDOR   ("vendor"   , String.class),
    MODEL    ("model"    , String.class),
    VERSION  ("version"  , Integer.class),
    ACCURACY ("accuracy" , SensorAccuracy.class)
    ;

    private final int value;
    private final String label;
    private final Class type;

    ProximitySeed(String label, Class type) {
        // Declaration order fixes the bits: TIMESTAMP 1, DISTANCE 2, VENDOR 4, MODEL 8, VERSION
        // 16, ACCURACY 32.
        this.value = 1 << ordinal();
        this.label = label;
        this.type = type;
    }

    public int value(){
        return value;
    }

    /**
     * Returns the value type given in the declaration, for example Integer for VERSION.
     */
    public Class type() {
        return type;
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

    public static final EnumSet<ProximitySeed> parse(String ... labels){
        EnumSet<ProximitySeed> res = EnumSet.noneOf(ProximitySeed.class);
        for ( String label : labels) {
            for ( ProximitySeed val : ProximitySeed.values()) {
                // Labels compare without regard to case, so "Vendor" and "VENDOR" both add VENDOR,
                // and unknown labels add nothing.
                if (val.equals(label)) res.add(val);
            }
        }
        return res;
    }

    public static final EnumSet<ProximitySeed> parse(int ... masks){
        EnumSet<ProximitySeed> res = EnumSet.noneOf(ProximitySeed.class);
        for ( int mask : masks) {
            for ( ProximitySeed val : ProximitySeed.values()) {
                if (val.matches(mask)) res.add(val);
            }
        }
        return res;
    }
}
