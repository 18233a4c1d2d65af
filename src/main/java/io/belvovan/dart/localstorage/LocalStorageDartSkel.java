/*
 * Base for the local storage dart: it hands its interface class and seeds to DartImpl, keeps the
 * event bus, and builds data without looking at the requested mask.
 */
package io.belvovan.dart.localstorage;

import io.belvovan.dart.api.Seed;
import io.belvovan.dart.lib.DartImpl;
import io.belvovan.dart.lib.EventBus;

import java.util.Set;

public abstract class LocalStorageDartSkel extends DartImpl<LocalStorageData> implements LocalStorageDart {

    private final EventBus bus;

    protected LocalStorageDartSkel(final EventBus bus, final Set<? extends Seed> seeds) {
        super(LocalStorageDart.class, seeds);
        this.bus = bus;
    }

    public void stop() {
    }

    @Override
    public LocalStorageData map(int mask) {
        // Every call returns a fresh LocalStorageData whatever the mask, so no seed is checked
        // here.
        return new LocalStorageData();
    }
}
