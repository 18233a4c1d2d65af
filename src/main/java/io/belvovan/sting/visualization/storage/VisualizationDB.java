package io.belvovan.sting.visualization.storage;

import io.belvovan.sting.visualization.exception.VisualizationNotFoundException;

import java.util.List;

/**
 * Storage operations for visualizations, each keyed by crop id, crop version and title, or by
 * database id.
 */
public interface VisualizationDB {
    /**
     * Create a new visualization or use an existing one with the same crop id + crop version + title.
     *
     * @param cropId       Visualization's crop id.
     * @param cropVersion  Visualization's crop version.
     * @param title        Visualization's title.
     * @param type         Visualization's type.
     * @param initCallback Visualization's initCallback.
     * @return New or existing visualization.
     */
    Visualization createOrUpdateVisualization(String cropId, Integer cropVersion, String title, Visualization.ChartType type, String initCallback);

    /**
     * Retrieve a stored visualization.
     *
     * @param cropId      Visualization's crop id.
     * @param cropVersion Visualization's crop version.
     * @param title       Visualization's title.
     * @return Visualization with id, crop id, crop version and title.
     * @throws VisualizationNotFoundException
     */
    Visualization retrieveVisualization(String cropId, Integer cropVersion, String title) throws VisualizationNotFoundException;

    /**
     * Retrieve a visualization from its id.
     *
     * @param id Visualization's id.
     * @return Visualization.
     * @throws VisualizationNotFoundException
     */
    Visualization retrieveVisualizationById(int id) throws VisualizationNotFoundException;

    /**
     * Update a visualization.
     *
     * @param viz Visualization to update.
     */
    void updateVisualization(Visualization viz);

    /**
     * Remove a visualization
     *
     * @param viz Visualization to remove
     */
    void removeVisualization(Visualization viz);

    /**
     * Get the list of all stored visualizations for a given crop id and crop version.
     *
     * @param cropId
     * @param cropVersion
     * @return @{@link List} containing {@link Visualization}s
     */
    List<Visualization> getCropVisualizations(String cropId, int cropVersion);

    /**
     * Get the list of all stored visualizations for a given crop id.
     *
     * @param cropId
     * @return @{@link List} containing {@link Visualization}s
     */
    List<Visualization> getAllCropVisualizations(String cropId);

    /**
     * remove all visualizations that belong to older crop versions
     *
     * @param cropId                the id of the Crop
     * @param mostRecentCropVersion the additional selection criterion is that
     *                              the Visualization is older than mostRecentCropVersion
     */
    void removeCropOldVisualizations(String cropId, int mostRecentCropVersion);
}
