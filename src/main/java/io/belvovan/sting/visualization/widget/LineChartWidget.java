/*
 * Draws validated chart data as a line chart with touch, zoom and drag turned off. Callers set
 * data, labels and colors, then call redraw, which posts to the main thread; there one
 * UpdateChartTask at a time builds a new LineData off that thread and attaches it in
 * onPostExecute. Redraws that arrive during a run only set redrawPending, and the ending task
 * posts one more run. The colors map, default color and labels are read when the task runs, not
 * when redraw is called.
 */
package io.belvovan.sting.visualization.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import io.belvovan.sting.visualization.widget.data.ChartDataSet;
import io.belvovan.sting.visualization.widget.data.ChartDataSetColor;
import io.belvovan.sting.visualization.widget.data.ChartPoint;
import io.belvovan.sting.visualization.widget.formatter.XAxisFormatter;
import io.belvovan.sting.visualization.widget.validator.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineChartWidget extends LineChart implements VisualizationWidget, ChartWidget {
    /**
     * Set to this in applyDefaultConfig, so every call through it goes to the widget itself.
     */
    private LineChart mChart;
    private List<ChartDataSet> dataSets;
    private Map<String, Object> labels;
    private ChartDataSetColor defaultSetColor;
    /**
     * Keyed by data set id; a set whose id is absent falls back to a copy of defaultSetColor at
     * update time.
     */
    private Map<String, ChartDataSetColor> colors;

    public LineChartWidget(Context context) {
        super(context);

        // Each constructor ends here, so colors, the default color and the chart settings are in
        // place before any setter runs.
        applyDefaultConfig();
    }

    public LineChartWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyDefaultConfig();
    }

    public LineChartWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyDefaultConfig();
    }

    @Override
    public void setData(Object data) {
        // Only stores the validated sets; nothing is drawn until redraw is called.
        this.dataSets = Validator.validateChartData(data);
    }

    @Override
    public void setLabels(Map<String, Object> labels) {
        this.labels = labels;
    }

    @Override
    public void setColors(Map<String, Object> colors) {
        // Validation gets the default color in force now; a later setDefaultColor does not redo it
        // for colors already stored.
        this.colors = Validator.validateChartColors(colors, defaultSetColor.getSetColor());
    }

    @Override
    public String getDefaultColor() {
        // Masks off the top byte, the alpha of an ARGB int, so 0xFF0277BD formats as #0277BD.
        int defaultColor = defaultSetColor.getSetColor() & 0xFFFFFF;
        return String.format("#%06X", defaultColor);
    }

    @Override
    public void setDefaultColor(String hexColor) {
        defaultSetColor = new ChartDataSetColor(hexColor);
    }

    private void applyDefaultConfig() {
        this.colors = new HashMap<>();
        this.defaultSetColor = new ChartDataSetColor("#0277BD");
        this.mChart = this;

        mChart.getDescription().setEnabled(false);
        mChart.setTouchEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setDrawGridBackground(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps x-axis labels at least one unit apart when zoomed or crowded.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setAvoidFirstLastClipping(true);


        mChart.getAxisLeft().setDrawGridLines(false);
    }

    /**
     * Bound to the main looper so updateTaskWrapper runs on the UI thread, where AsyncTask must be
     * started and where redrawPending is read and written.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts as a task that was never executed, so the first wrapper run sees it not RUNNING and
     * starts a fresh one.
     */
    private UpdateChartTask updateTask = new UpdateChartTask();
    /**
     * A single flag, so three redraws during one run still cause only one rerun.
     */
    private boolean redrawPending;

    @Override
    public void redraw() {
        // Without data there is nothing to build, and the task would iterate a null list.
        if (dataSets == null) {
            return;
        }

        handler.post(updateTaskWrapper);
    }

    // Starts a new update only when no other update is running
    private Runnable updateTaskWrapper = new Runnable() {
        @Override
        public void run() {
            // A redraw that arrives while a task is running runs again once that task has ended.
            if (updateTask.getStatus() != AsyncTask.Status.RUNNING) {
                updateTask = new UpdateChartTask();
                updateTask.execute();
            } else {
                redrawPending = true;
            }
        }
    };

    private class UpdateChartTask extends AsyncTask<Void, Void, Integer> {
        LineData lineData;
        XAxisFormatter formatter;
        @Override
        protected void onPreExecute() {
            // Every update builds a new LineData, attached on the UI thread in onPostExecute, so
            // the data that the chart draws is never changed in the background.
            lineData = new LineData();
        }

        @Override
        protected Integer doInBackground(Void ... params) {
            int count = 0;

            if (labels != null) {
                formatter = new XAxisFormatter(labels.get("xAxis"), dataSets);
            } else {
                formatter = new XAxisFormatter(null, dataSets);
            }

            for (ChartDataSet dataSet : dataSets) {
                // Empty sets add no LineDataSet and add nothing to count.
                if (dataSet.isEmpty()) {
                    continue;
                }

                ChartDataSetColor color = colors.get(dataSet.getId());

                if (color == null) {
                    //Lets the color configured by default
                    color = new ChartDataSetColor(defaultSetColor.getSetColor());
                }

                ArrayList<Entry> entries = new ArrayList<>();

                for (ChartPoint point : dataSet) {
                    // The same formatter is applied to the axis in onPostExecute, so these
                    // positions and the axis labels agree.
                    float x = formatter.getValue(point.x);
                    float y = point.y.floatValue();

                    entries.add(new Entry(x, y));

                    count++;
                }

                // A label keyed by the set id wins; otherwise the id itself names the set.
                String label = (labels != null && labels.containsKey(dataSet.getId())) ?
                    labels.get(dataSet.getId()).toString() : dataSet.getId();

                LineDataSet lineDataSet = new LineDataSet(entries, label);
                lineData.addDataSet(lineDataSet);

                lineDataSet.setColor(color.getSetColor());
            }
            
            return count;
        }

        @Override
        protected void onPostExecute(Integer count) {
            formatter.applyTo(mChart);
            // Count is the number of points over all sets, so 0 means every set was empty or there
            // were none, and the chart is cleared instead of given an empty LineData.
            if (count == 0) {
                mChart.clear();
            } else {
                mChart.setData(lineData);
                // Recomputes the data's min and max before the chart recomputes its axes in
                // notifyDataSetChanged; invalidate then redraws the view.
                lineData.notifyDataChanged();

                mChart.notifyDataSetChanged();
                mChart.invalidate();
            }
            // AsyncTask marks the task FINISHED only after onPostExecute returns, so calling the
            // wrapper directly here would see RUNNING and just set the flag again; posting runs it
            // afterwards.
            if (redrawPending) {
                redrawPending = false;
                handler.post(updateTaskWrapper);
            }
        }
    }
}
