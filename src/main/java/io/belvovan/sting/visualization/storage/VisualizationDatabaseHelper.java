/*
 * Opens the visualization database through OrmLite and creates the Visualization and DataEntry
 * tables when the database is first made; the Visualization DAO is fetched once and cached.
 */
package io.belvovan.sting.visualization.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * SQLite database holding the crops' visualizations and their data entries.
 */
public class VisualizationDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "visualization.db";
    /**
     * Raising this leads to onUpgrade, which leaves the tables as they are.
     */
    private static final int DATABASE_VERSION = 1;

    private Dao<Visualization, Integer> visualizationDao;

    public VisualizationDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Visualization.class);
            TableUtils.createTable(connectionSource, DataEntry.class);
        } catch (SQLException e) {
            // Wrapped unchecked because onCreate's signature does not allow SQLException.
            throw new RuntimeException("Could not create the visualization tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only one version of the schema exists so far.
    }

    /**
     * Only Visualization has a cached DAO here; getDao runs on the first call and later calls
     * reuse its result.
     */
    public Dao<Visualization, Integer> getVisualizationDao() throws SQLException {
        if (visualizationDao == null) {
            visualizationDao = getDao(Visualization.class);
        }
        return visualizationDao;
    }
}
