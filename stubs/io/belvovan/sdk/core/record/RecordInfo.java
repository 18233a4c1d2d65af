/*
 * Stand-in for the host SDK's record info (the host is not part of this project): what the host
 * knows of an installed crop, here only its version.
 */
package io.belvovan.sdk.core.record;

public class RecordInfo {

    public final Integer version;

    public RecordInfo(Integer version) {
        this.version = version;
    }
}
