/*
 * Stand-in for the host SDK's crop database (the host is not part of this project): keeps each
 * installed crop's version in the host's SQLite database. storeRecordInfo is what the host does
 * when it installs a crop.
 */
package io.belvovan.sdk.core.crop;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.belvovan.sdk.adapter.DatabaseHelper;
import io.belvovan.sdk.core.record.RecordInfo;

public class CropDatabase implements CropDB {

    private final DatabaseHelper helper;

    public CropDatabase(DatabaseHelper helper) {
        this.helper = helper;
    }

    public void storeRecordInfo(String cropId, RecordInfo info) {
        ContentValues values = new ContentValues();
        values.put("cropId", cropId);
        values.put("version", info.version);
        helper.getWritableDatabase().insertWithOnConflict("RecordInfo", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public RecordInfo retrieveRecordInfo(String cropId) {
        try (Cursor cursor = helper.getReadableDatabase().query("RecordInfo", new String[]{"version"},
                "cropId = ?", new String[]{cropId}, null, null, null)) {
            return cursor.moveToFirst() ? new RecordInfo(cursor.getInt(0)) : null;
        }
    }
}
