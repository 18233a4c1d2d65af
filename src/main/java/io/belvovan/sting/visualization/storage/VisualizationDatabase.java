/*
 * Implements VisualizationDB on an ORMLite DAO for Visualization, obtained once from the helper in
 * the constructor. Single lookups match crop id, crop version and title by field values.
 * createOrUpdateVisualization updates a found row, or else creates a new one with an empty entries
 * collection. Removals clear a visualization's entries before deleting its row. SQL errors are
 * handled per method: they are logged, returned as empty lists, turned into
 * VisualizationNotFoundException, or rethrown unchecked.
 */
package io.belvovan.sting.visualization.storage;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import io.belvovan.sting.visualization.exception.VisualizationNotFoundException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public final class VisualizationDatabase implements VisualizationDB {
    private final static String TAG = "VisualizationDatabase";
    private Dao<Visualization, Integer> dao;

    @Inject
    public VisualizationDatabase(VisualizationDatabaseHelper helper) {
        try {
            this.dao = helper.getVisualizationDao();
        } catch (final SQLException e) {
            // The failure is only logged, and dao keeps no value.
            Log.e(TAG, "Could not get daos " + e.getMessage(), e);
        }
    }

    @Override
    public Visualization createOrUpdateVisualization(String cropId,
                                                     Integer cropVersion, String title, Visualization.ChartType type, String initCallback) {
        Visualization visualization = null;

        try {
            HashMap<String, Object> queryArgs = new HashMap<>();
            queryArgs.put("cropId", cropId);
            queryArgs.put("title", title);
            queryArgs.put("cropVersion", cropVersion);
            // The three conditions are combined with AND. Because of the uniqueCombo constraint,
            // at most one row can match.
            List<Visualization> query = dao.queryForFieldValues(queryArgs);
            if (query.size() > 0) {
                visualization = query.get(0);
                visualization.setType(type);
                visualization.setInitCallback(initCallback);
                // The found row keeps its id and entries; only its type and initCallback are
                // overwritten and written back.
                dao.update(visualization);
            }
        } catch (SQLException e) {
            // no need to handle
        }

        // A failed query also leaves visualization null, so the method falls through to creating a
        // new row.
        if (visualization == null) {
            try {
                visualization = new Visualization(cropId, cropVersion, title, type, initCallback);
                // The new object gets an empty entries collection before it is saved, so that
                // store can add to it at once. The string must match the field name in
                // Visualization.
                dao.assignEmptyForeignCollection(visualization, "entries");
                dao.create(visualization);
            } catch (SQLException e) {
                // If creation fails, only a log entry is written and the unsaved object, without a
                // database id, is still returned.
                Log.e(TAG, String.format("Could not create or update visualization (crop: %s, title:%s," +
                        " initCallback:%s)", cropId, title, initCallback), e);
            }
        }

        return visualization;
    }

    @Override
    public void updateVisualization(Visualization visualization) {
        try {
            // dao.update writes only the visualization's own columns. The updateAll call that
            // follows writes each entry in its collection.
            dao.update(visualization);
            // update all to flush
            visualization.getDataEntries().updateAll();
        } catch (SQLException e) {
            Log.e(TAG, String.format("Could not update visualization (crop: %s, title:%s," +
                    " initCallback:%s)", visualization.getCropId(), visualization.getTitle(),
                    visualization.getInitCallback()), e);
        }
    }

    @Override
    public Visualization retrieveVisualization(String cropId,
                                               Integer cropVersion, String title)
            throws VisualizationNotFoundException {
        try {
            HashMap<String, Object> queryArgs = new HashMap<>();
            queryArgs.put("cropId", cropId);
            queryArgs.put("title", title);
            queryArgs.put("cropVersion", cropVersion);
            List<Visualization> query = dao.queryForFieldValues(queryArgs);
            if (query.size() > 0) {
                return query.get(0);
            }
        } catch (SQLException e) {
            // A query error is wrapped as the cause, while the no-match case below throws the same
            // message without a cause.
            throw new VisualizationNotFoundException(
                    String.format(Locale.ENGLISH,
                            "Could not retrieve visualization cropId: %s, cropVersion: %d, title: %s",
                            cropId, cropVersion, title),
                    e);
        }
        throw new VisualizationNotFoundException(
                String.format(Locale.ENGLISH,
                        "Could not retrieve visualization cropId: %s, cropVersion: %d, title: %s",
                        cropId, cropVersion, title)

        );
    }

    @Override
    public Visualization retrieveVisualizationById(int id) throws VisualizationNotFoundException {
        try {
            // queryForId returns null for an unknown id, which ends in the exception below.
            Visualization visualization = dao.queryForId(id);
            if (visualization != null) {
                return visualization;
            }
        } catch (SQLException e) {
            throw new VisualizationNotFoundException(
                    String.format(Locale.ENGLISH, "Could not retrieve visualization id: %d", id), e);
        }
        throw new VisualizationNotFoundException(
                String.format(Locale.ENGLISH, "Could not retrieve visualization id: %d", id));
    }

    @Override
    public void removeVisualization(Visualization visualization) {
        try {
            // Clearing the foreign collection deletes the entry rows from the database first, so
            // no entry is left pointing at the deleted visualization.
            visualization.getDataEntries().clear();
            dao.delete(visualization);
        } catch (SQLException e) {
            Log.e(TAG, String.format("Could not delete visualization (crop: %s, title:%s," +
                    " initCallback:%s)", visualization.getCropId(), visualization.getTitle(),
                    visualization.getInitCallback()), e);
        }
    }

    @Override
    public List<Visualization> getAllCropVisualizations(String cropId) {
        try {
            // An SQL error gives an empty list, the same result as a crop with no visualizations.
            return this.dao.queryForEq("cropId", cropId);
        } catch (SQLException exception) {
            return new ArrayList<>();
        }
    }

    @Override
    public List<Visualization> getCropVisualizations(String cropId, int cropVersion) {
        try {
            HashMap<String, Object> queryArgs = new HashMap<>();
            queryArgs.put("cropId", cropId);
            queryArgs.put("cropVersion", cropVersion);
            return this.dao.queryForFieldValues(queryArgs);
        } catch (SQLException exception) {
            return new ArrayList<>();
        }
    }

    @Override
    public void removeCropOldVisualizations(String cropId, int mostRecentCropVersion) {
        try {
            // Selects this crop's rows whose cropVersion is strictly lower. With
            // mostRecentCropVersion 3, versions 1 and 2 are removed and version 3 is kept.
            QueryBuilder<Visualization, Integer> queryBuilder = this.dao.queryBuilder();
            queryBuilder.
                    where().
                    eq("cropId", cropId).
                    and().
                    lt("cropVersion", mostRecentCropVersion);
            List<Visualization> vizToDelete = queryBuilder.query();
            // Each visualization's entries are deleted first, and then all selected visualization
            // rows in one call.
            for (Visualization vis : vizToDelete) {
                vis.getDataEntries().clear();
            }
            this.dao.delete(vizToDelete);
        } catch (SQLException e) {
            // Unlike the other methods here, a failure reaches the caller as an unchecked
            // exception.
            throw new RuntimeException("Error removing older visualizations", e);
        }
    }
}
