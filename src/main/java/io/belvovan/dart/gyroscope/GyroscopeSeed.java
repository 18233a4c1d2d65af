/*
 * Enumerates the gyroscope fields a caller can select, each with a label, an expected Java type
 * and a bit code used to test masks. parse turns labels or codes into sets of seeds.
 */
package io.belvovan.dart.gyroscope;

import io.belvovan.dart.api.Seed;
import io.belvovan.dart.lib.BitMask;
import io.belvovan.sting.motion.SensorAccuracy;

import java.util.EnumSet;

public enum GyroscopeSeed implements Seed{
    TIMESTAMP("timestamp",Long.class)
    ,X("x",Double.class)
    ,Y("y",Double.class)
    ,Z("z",Double.class)
    ,VENDOR("vendor",String.class)
    ,MODEL("model",String.class)
    ,VERSION("version",Integer.class)
    ,ACCURACY("accuracy",SensorAccuracy.class)
    ;
    
    private final int value;
    private final String label;
    private final Class type;


    /**
     * Bits follow declaration order: TIMESTAMP is 1, X is 2, Y 4, Z 8, up to ACCURACY at 1 << 7 =
     * 128, so reordering the constants changes every mask.
     */
    GyroscopeSeed(String label,Class type) { this.value = 1 << ordinal(); this.label = label; this.type = type; }
    public int value() { return value; }
	/**
	 * Returns a raw Class, so the type is not checked against a value at compile time.
	 */
	public Class type() { return type; }
    public final boolean matches(int value) { return BitMask.matches(this.value, value); }
    /**
     * Case-insensitive, so "X" and "x" both pick X; null never matches.
     */
    public final boolean equals(String label) { return this.label.equalsIgnoreCase(label); }
    @Override public final String toString() { return label; }

    /**
     * Labels that match nothing are dropped rather than reported, and duplicates collapse.
     */
    public static final EnumSet<GyroscopeSeed> parse(String... labels) {
        EnumSet<GyroscopeSeed> res = EnumSet.noneOf(GyroscopeSeed.class);
        for(String label : labels) {
            for(GyroscopeSeed val : values()) {
                if(val.equals(label)) { res.add(val); }
            }
        }
        return res;
    }

    /**
     * Collects each seed whose bit matches any given code; no codes gives an empty set.
     */
    public static final EnumSet<GyroscopeSeed> parse(int... codes) {
        EnumSet<GyroscopeSeed> res = EnumSet.noneOf(GyroscopeSeed.class);
        for(int code : codes) {
            for(GyroscopeSeed val : values()) {
                if(val.matches(code)) { res.add(val); }
            }
        }
        return res;
    }
}
