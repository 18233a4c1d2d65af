package io.belvovan.sting.visualization.storage;

import io.belvovan.JSDoc;

/**
 * Visualization maps in the database to a label in crop's source.
 */
@JSDoc
public interface IVisualization {
    /**
     * Store new entry in this visualization.
     */
    void store(Object data);
}
