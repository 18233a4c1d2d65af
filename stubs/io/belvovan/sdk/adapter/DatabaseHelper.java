/*
 * Stand-in for the host SDK's database helper (the host is not part of this project): the host's
 * SQLite database, here with only the table of installed crops' records.
 */
package io.belvovan.sdk.adapter;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Application application) {
        super(application, "host.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE RecordInfo (cropId TEXT PRIMARY KEY, version INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
