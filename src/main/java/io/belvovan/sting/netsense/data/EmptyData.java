/*
 * Payload with no fields; it only passes 0 to DataImpl.
 */
package io.belvovan.sting.netsense.data;

import io.belvovan.dart.lib.DataImpl;

public class EmptyData extends DataImpl {
    public EmptyData() {
        super(0);
    }
}
