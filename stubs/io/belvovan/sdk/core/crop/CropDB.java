/*
 * Stand-in for the host SDK's crop database (the host is not part of this project): the record
 * of each installed crop, by crop id.
 */
package io.belvovan.sdk.core.crop;

import io.belvovan.sdk.core.record.RecordInfo;

public interface CropDB {

    /**
     * @return the installed crop's record, or null when no crop has that id
     */
    RecordInfo retrieveRecordInfo(String cropId);
}
