/*
 * Enumerates the rotation fields a caller can select, each with a label, an expected Java type and
 * a bit code. parse turns labels or codes into sets of seeds that serve as field selections.
 */
package io.belvovan.dart.rotation;

import io.belvovan.dart.api.Seed;
import io.belvovan.dart.lib.BitMask;
import io.belvovan.sting.motion.SensorAccuracy;

import java.util.EnumSet;
import java.util.List;

public enum RotationSeed implements Seed{
    TIMESTAMP("timestamp",Long.class)
    ,X("x",Double.class)
    ,Y("y",Double.class)
    ,Z("z",Double.class)
    ,SCALARCOMPONENT("scalarComponent",Double.class)
    ,SCALARCOMPONENTDELTA("scalarComponentDelta",Double.class)
    ,ROTATIONMATRIX("rotationMatrix",List.class)
    ,AZIMUTH("azimuth",Double.class)
    ,PITCH("pitch",Double.class)
    ,ROLL("roll",Double.class)
    ,VENDOR("vendor",String.class)
    ,MODEL("model",String.class)
    ,VERSION("version",Integer.class)
    ,ACCURACY("accuracy",SensorAccuracy.class)
    ;
    
    private final int value;
    private final String label;
    private final Class type;


    /**
     * Bits follow declaration order: TIMESTAMP is 1, X 2, Y 4, Z 8, SCALARCOMPONENT 16, up to
     * ACCURACY at 1 << 13 = 8192. Java masks int shift counts to five bits, so past 32 constants
     * the codes would repeat, and reordering the constants changes every mask.
     */
    RotationSeed(String label,Class type) { this.value = 1 << ordinal(); this.label = label; this.type = type; }
    public int value() { return value; }
	/**
	 * ROTATIONMATRIX reports the raw List class, so the element type is not carried.
	 */
	public Class type() { return type; }
    public final boolean matches(int value) { return BitMask.matches(this.value, value); }
    /**
     * Labels keep their camel case, such as "scalarComponent", but matching ignores case.
     */
    public final boolean equals(String label) { return this.label.equalsIgnoreCase(label); }
    @Override public final String toString() { return label; }

    /**
     * Labels that match nothing are dropped silently, and duplicates collapse.
     */
    public static final EnumSet<RotationSeed> parse(String... labels) {
        EnumSet<RotationSeed> res = EnumSet.noneOf(RotationSeed.class);
        for(String label : labels) {
            for(RotationSeed val : values()) {
                if(val.equals(label)) { res.add(val); }
            }
        }
        return res;
    }

    /**
     * Gathers each seed whose bit matches any of the codes; no codes gives an empty set.
     */
    public static final EnumSet<RotationSeed> parse(int... codes) {
        EnumSet<RotationSeed> res = EnumSet.noneOf(RotationSeed.class);
        for(int code : codes) {
            for(RotationSeed val : values()) {
                if(val.matches(code)) { res.add(val); }
            }
        }
        return res;
    }
}
