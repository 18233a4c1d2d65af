/*
 * Hosts one chart widget inside a vertical layout inflated from R.layout.visualization, with a
 * title text above it and an error text that is shown in its place. setVisualizationWidget hides
 * the error and swaps in the new widget, while showError removes the widget and reveals the error,
 * so the two states alternate. The widget field is shared by all methods, and notifyDataChanged
 * and redraw do nothing while it is null.
 */
package io.belvovan.sting.visualization.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.belvovan.sting.visualization.R;
import io.belvovan.sting.visualization.VisualizationManager;

public class VisualizationView extends LinearLayout {

    private VisualizationWidget widget = null;

    private TextView title;
    private TextView error;

    public VisualizationView(Context context) {
        super(context);
        init();
    }

    public VisualizationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VisualizationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this, so the title and error views exist before any setter or
     * showError runs.
     */
    private void init() {
        inflate(getContext(), R.layout.visualization, this);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        title = findViewById(R.id.chart_title);
        error = findViewById(R.id.chart_error);
    }

    public VisualizationWidget getVisualizationWidget() {
        return widget;
    }

    /**
     * The widget must be a View, since it is cast for both removal and adding. The margin is 10dp
     * converted to pixels and truncated, e.g. 20px at density 2.0, and is applied on the left,
     * right and bottom only, leaving the top flush under the title.
     */
    public void setVisualizationWidget(VisualizationWidget widget) {
        this.error.setVisibility(GONE);
        if (this.widget != null)
            removeView((View) this.widget);
        this.widget = widget;
        Resources r = getResources();
        // Set margins
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
        // Set layout params (width and height)
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(margin, 0, margin, margin);
        addView((View) this.widget, lp);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void showError() {
        if (widget != null) {
            this.removeView((View) widget);
            widget = null;
        }
        this.error.setVisibility(VISIBLE);
    }

    public void notifyDataChanged() {
        if (widget != null)
            VisualizationManager.updateWidget(this);
    }

    public void redraw() {
        if (widget != null)
            widget.redraw();
    }

}
