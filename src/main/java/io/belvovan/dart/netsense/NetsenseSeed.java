/*
 * Seeds the netsense dart can be built with; TIMESTAMP is the only one, and its bit comes from its
 * ordinal and is tested against masks through BitMask.
 */
package io.belvovan.dart.netsense;

import io.belvovan.dart.api.Seed;
import io.belvovan.dart.lib.BitMask;

public enum NetsenseSeed implements Seed {
    TIMESTAMP("timestamp");

    private final int value;
    private final String label;

    NetsenseSeed(final String label) {
        this.value = (1 << this.ordinal());
        this.label = label;
    }

    public int value() {
        return this.value;
    }

    public final boolean matches(int mask) {
        return BitMask.matches(this.value, mask);
    }

    public final String toString() {
        return this.label;
    }
}
