package io.belvovan.sting.visualization.widget;

/**
 * A view that shows a visualization: its init callback fills it, then redraw shows what it holds.
 */
public interface VisualizationWidget {

    /**
     * Draws the widget's current content again. Implementations may do this asynchronously.
     */
    void redraw();
}
