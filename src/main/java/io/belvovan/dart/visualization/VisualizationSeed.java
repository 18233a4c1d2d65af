/*
 * Seeds of the visualization dart, each with a bit taken from its ordinal, a label and a value
 * type; TIMESTAMP, with bit 1 and type Long, is the only one. The two parse methods turn field
 * names or bit codes into a set of seeds.
 */
package io.belvovan.dart.visualization;

import io.belvovan.dart.api.Seed;
import io.belvovan.dart.lib.BitMask;

import java.util.EnumSet;

public enum VisualizationSeed implements Seed {
    TIMESTAMP("timestamp", Long.class);

    private final int value;
    private final String label;
    private final Class type;

    VisualizationSeed(final String label, final Class type) {
        this.value = (1 << this.ordinal());
        this.label = label;
        this.type = type;
    }

    public int value() {
        return this.value;
    }

    public Class type() {
        return this.type;
    }

    public final boolean matches(int mask) {
        return BitMask.matches(this.value, mask);
    }

    /**
     * An overload, not an override of equals(Object): it compares the label ignoring case, so
     * "TIMESTAMP" matches and a null string matches nothing.
     */
    public final boolean equals(String value) {
        return this.label.equalsIgnoreCase(value);
    }

    public final String toString() {
        return this.label;
    }

    /**
     * Names matching no label are dropped and repeats collapse in the EnumSet, so
     * parse("timestamp", "Timestamp", "x") gives just TIMESTAMP.
     */
    public static final EnumSet<VisualizationSeed> parse(String... fields) {
        final EnumSet<VisualizationSeed> res = EnumSet.noneOf(VisualizationSeed.class);
        for (String s : fields) {
            for (VisualizationSeed item : VisualizationSeed.values()) {
                if (item.equals(s)) {
                    res.add(item);
                }
            }
        }
        return res;
    }

    /**
     * A seed is added when BitMask.matches holds for any of the codes; no codes give an empty set.
     */
    public static final EnumSet<VisualizationSeed> parse(int... fields) {
        final EnumSet<VisualizationSeed> res = EnumSet.noneOf(VisualizationSeed.class);
        for (int code : fields) {
            for (VisualizationSeed item : VisualizationSeed.values()) {
                if (item.matches(code)) {
                    res.add(item);
                }
            }
        }
        return res;
    }
}
