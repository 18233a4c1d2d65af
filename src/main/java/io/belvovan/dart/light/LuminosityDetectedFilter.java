/*
 * Lists the filter keys accepted by onLuminosityDetected, each with a bit value, a lowercase label
 * and the Java type its map value is expected to have, and converts labels or numeric codes into
 * sets of keys.
 */
package io.belvovan.dart.light;

import io.belvovan.dart.lib.BitMask;

import java.util.EnumSet;

public enum LuminosityDetectedFilter{
    PERIOD("period", Integer.class),
        ABOVE("above", Double.class),
        UNDER("under", Double.class),
        DELTA("delta", Double.class);

    private final int value;
    private final String label;
    private final Class type;

    /**
     * value is 1 << ordinal: PERIOD is 1, ABOVE 2, UNDER 4 and DELTA 8.
     */
    LuminosityDetectedFilter(String label, Class type) {
        this.value = (1 << ordinal());
        this.label = label;
        this.type = type;
    }

    public int value() {
        return this.value;
    }

    /**
     * The type is only declared; nothing here checks filter map values against it.
     */
    public Class type() {
        return type;
    }

    public final boolean matches(int value) {
        return BitMask.matches(this.value, value);
    }

    /**
     * Overloads Object.equals, and the labels are compared ignoring case.
     */
    public final boolean equals(String label) {
        return this.label.equalsIgnoreCase(label);
    }

    @Override
    public final String toString() {
        return label;
    }

    /**
     * Unmatched labels are skipped, so parse("ABOVE", "x") yields only ABOVE.
     */
    public static final EnumSet<LuminosityDetectedFilter> parse(String ... labels) {
        EnumSet<LuminosityDetectedFilter> res = EnumSet.noneOf(LuminosityDetectedFilter.class);
        for (String label : labels) {
            for(LuminosityDetectedFilter val : values()) {
                if (val.equals(label)) {
                    res.add(val);
                }
            }
        }
        return res;
    }

    public static final EnumSet<LuminosityDetectedFilter> parse(int ... codes) {
        EnumSet<LuminosityDetectedFilter> res = EnumSet.noneOf(LuminosityDetectedFilter.class);
        for(int code : codes) {
            for(LuminosityDetectedFilter val : values()) {
                if(val.matches(code)) {
                    res.add(val);
                }
            }
        }
        return res;
    }
}
