/*
 * Data for the netsense dart, holding nothing beyond what DataImpl gives.
 */
package io.belvovan.dart.netsense;

import io.belvovan.dart.lib.DataImpl;

public final class NetsenseData extends DataImpl {

    public NetsenseData() {
        super(0);
    }
}
