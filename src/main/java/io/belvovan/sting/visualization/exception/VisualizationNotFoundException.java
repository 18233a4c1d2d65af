package io.belvovan.sting.visualization.exception;

/**
 * A visualization that the storage could not find or read.
 */
public class VisualizationNotFoundException extends Exception {

    /**
     * Used without a cause for an empty lookup, an unknown id or an unknown chart type.
     */
    public VisualizationNotFoundException(String message) {
        super(message);
    }

    /**
     * Used when a database query failure is the cause.
     */
    public VisualizationNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
