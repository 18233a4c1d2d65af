/*
 * Base for data sources built on Sting: the constructor folds the supported seeds into one mask,
 * which availability checks and data() then reuse.
 */
package io.belvovan.dart.lib;

import io.belvovan.dart.api.Dart;
import io.belvovan.dart.api.Data;
import io.belvovan.dart.api.Seed;
import io.belvovan.sting.lib.Sting;

import java.util.Set;

public abstract class DartImpl<D extends Data> extends Sting implements Dart<D> {

    private final int supportedSeeds;

    protected DartImpl(Class<? extends Dart<D>> descDart, Set<? extends Seed> available) {
        super(descDart);
        // Adding values equals OR-ing them only when no two seeds share a bit; seeds 1, 2 and 8
        // give mask 11.
        int mask = 0;
        for (Seed seed : available) {
            mask += seed.value();
        }
        this.supportedSeeds = mask;
    }

    public int seeds() {
        return supportedSeeds;
    }

    public final boolean available(int fields) {
        return BitMask.matches(fields, supportedSeeds);
    }

    public D data() {
        return map(supportedSeeds);
    }

    public Long timestamp() {
        // Read fresh on each call, so two calls can differ.
        return System.currentTimeMillis();
    }
}
