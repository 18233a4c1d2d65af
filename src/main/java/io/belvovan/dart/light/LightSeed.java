/*
 * Names each field a light dart can report, with its bit value, label and Java type. Masks built
 * from these bits decide which fields map fills, and parse turns labels or codes into sets of
 * seeds.
 */
package io.belvovan.dart.light;

import io.belvovan.dart.api.Seed;
import io.belvovan.dart.lib.BitMask;
import io.belvovan.sting.environment.SensorAccuracy;

import java.util.EnumSet;

public enum LightSeed implements Seed{
    TIMESTAMP("timestamp", Long.class),
        LUMINOSITY("luminosity", Double.class),
        LUMINOSITYDELTA("luminosityDelta", Double.class),
        VENDOR("vendor", String.class),
        MODEL("model", String.class),
        VERSION("version", Integer.class),
        ACCURACY("accuracy", SensorAccuracy.class);

    private final int value;
    private final String label;
    private final Class type;

    /**
     * value is 1 << ordinal: TIMESTAMP is 1, LUMINOSITY 2, LUMINOSITYDELTA 4, and so on up to
     * ACCURACY at 64.
     */
    LightSeed(String label, Class type) {
        this.value = (1 << ordinal());
        this.label = label;
        this.type = type;
    }

    public int value() {
        return this.value;
    }

    public Class type() {
        return type;
    }

    public final boolean matches(int value) {
        return BitMask.matches(this.value, value);
    }

    /**
     * This overload of Object.equals compares labels ignoring case; a null label yields false.
     */
    public final boolean equals(String label) {
        return this.label.equalsIgnoreCase(label);
    }

    @Override
    public final String toString() {
        return label;
    }

    /**
     * Repeated or unmatched labels add nothing, and calling with no arguments returns an empty
     * set.
     */
    public static final EnumSet<LightSeed> parse(String ... labels) {
        EnumSet<LightSeed> res = EnumSet.noneOf(LightSeed.class);
        for (String label : labels) {
            for(LightSeed val : values()) {
                if (val.equals(label)) {
                    res.add(val);
                }
            }
        }
        return res;
    }

    /**
     * Each code adds every seed that matches accepts. The inner loop never stops early, so one
     * code can yield several seeds.
     */
    public static final EnumSet<LightSeed> parse(int ... codes) {
        EnumSet<LightSeed> res = EnumSet.noneOf(LightSeed.class);
        for(int code : codes) {
            for(LightSeed val : values()) {
                if(val.matches(code)) {
                    res.add(val);
                }
            }
        }
        return res;
    }
}
