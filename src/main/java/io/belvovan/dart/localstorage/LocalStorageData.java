/*
 * Local storage data with no fields of its own; its constructor always hands DataImpl 0 where
 * MemoryData passes its seed mask.
 */
package io.belvovan.dart.localstorage;

import io.belvovan.dart.lib.DataImpl;

public final class LocalStorageData extends DataImpl {

    public LocalStorageData() {
        super(0);
    }
}
