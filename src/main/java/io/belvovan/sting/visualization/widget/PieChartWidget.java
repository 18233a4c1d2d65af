/*
 * Draws the first validated data set as a donut pie chart, one slice per point, with values shown
 * as percentages of the total. Callers set data, labels and colors and then call redraw, which
 * posts to the main thread; there one UpdateChartTask at a time fills a new PieData off that
 * thread and attaches it in onPostExecute. Redraws arriving during a run set redrawPending, and
 * the ending task posts one more run. Further data sets are stored but not drawn.
 */
package io.belvovan.sting.visualization.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import io.belvovan.sting.visualization.widget.data.ChartDataSet;
import io.belvovan.sting.visualization.widget.data.ChartDataSetColor;
import io.belvovan.sting.visualization.widget.data.ChartPoint;
import io.belvovan.sting.visualization.widget.formatter.XAxisFormatter;
import io.belvovan.sting.visualization.widget.validator.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PieChartWidget extends PieChart implements VisualizationWidget, ChartWidget {
    private PieChart mChart;
    private List<ChartDataSet> dataSets;
    /**
     * Only the xAxis entry is read, to build slice labels.
     */
    private Map<String, Object> labels;
    private ChartDataSetColor defaultSetColor;
    /**
     * Keyed by data set id; only the first set's id is ever looked up.
     */
    private Map<String, ChartDataSetColor> colors;

    public PieChartWidget(Context context) {
        super(context);

        applyDefaultConfig();
    }

    public PieChartWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyDefaultConfig();
    }

    public PieChartWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyDefaultConfig();
    }

    @Override
    public void setData(Object data) {
        // Stores the validated sets; drawing waits for redraw, which reads only the first.
        this.dataSets = Validator.validateChartData(data);
    }

    @Override
    public void setLabels(Map<String, Object> labels) {
        this.labels = labels;
    }

    @Override
    public void setColors(Map<String, Object> colors) {
        // The default passed in is the one set at this moment; changing the default later leaves
        // these stored colors as they are.
        this.colors = Validator.validateChartColors(colors, defaultSetColor.getSetColor());
    }

    @Override
    public String getDefaultColor() {
        // Dropping the alpha byte keeps the result at six hex digits, for example #0277BD for the
        // built-in default.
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

        mChart.setTouchEnabled(false);
        mChart.getDescription().setEnabled(false);
        // With percent values, slice values 1 and 3 show as 25 and 75, and the PercentFormatter
        // set in the task adds the percent sign.
        mChart.setUsePercentValues(true);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);
        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);
        // Hole radius 58 and translucent circle 61 are percentages of the pie radius, leaving a 3
        // percent translucent band around the hole.
        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(61f);
        mChart.setDrawCenterText(true);
        // 270 degrees places the start of the first slice at the top of the circle.
        mChart.setRotationAngle(270);
        mChart.setHighlightPerTapEnabled(false);
        mChart.setEntryLabelColor(Color.DKGRAY);
        mChart.setEntryLabelTextSize(12f);
    }

    /**
     * Bound to the main looper so the wrapper, and with it AsyncTask.execute and every use of
     * redrawPending, runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Never executed at first, so the first wrapper run finds it not RUNNING and replaces it.
     */
    private UpdateChartTask updateTask = new UpdateChartTask();
    /**
     * One flag, so any number of redraws during a run cause only one rerun.
     */
    private boolean redrawPending;

    @Override
    public void redraw() {
        // Without data the task would iterate a null list.
        if (dataSets == null) {
            return;
        }

        handler.post(updateTaskWrapper);
    }

    // Starts a new update only when no other update is running
    private Runnable updateTaskWrapper = new Runnable() {
        @Override
        public void run() {
            // A redraw posted while a task is running runs again once that task has ended.
            if (updateTask.getStatus() != AsyncTask.Status.RUNNING) {
                updateTask = new UpdateChartTask();
                updateTask.execute();
            } else {
                redrawPending = true;
            }
        }
    };

    private class UpdateChartTask extends AsyncTask<Void, Void, Integer> {
        PieData pieData;
        @Override
        protected void onPreExecute() {
            // Every update fills a new PieData, attached only in onPostExecute, so the data that
            // the chart draws is never changed in the background.
            pieData = new PieData();
        }

        @Override
        protected Integer doInBackground(Void ... params) {
            int count = 0;

            // An empty list returns 0 with pieData still empty, and onPostExecute then clears the
            // chart.
            if (dataSets.isEmpty()) {
                return count;
            }

            XAxisFormatter formatter;

            if (labels != null) {
                formatter = new XAxisFormatter(labels.get("xAxis"), dataSets);
            } else {
                formatter = new XAxisFormatter(null, dataSets);
            }

            // Only the first set becomes slices, though the formatter above was built from all
            // sets.
            ChartDataSet dataSet = dataSets.get(0);

            ArrayList<PieEntry> entries = new ArrayList<>();
            ArrayList<Integer> colorList = new ArrayList<>(dataSet.size());

            // Falls back to a copy of the default color when the set id has no entry.
            ChartDataSetColor color = colors.get(dataSet.getId());

            if (color == null) {
                //Let the color configured by default
                color = new ChartDataSetColor(defaultSetColor.getSetColor());
            }

            for (ChartPoint point : dataSet) {
                String x = formatter.getLabel(point.x);
                float y = point.y.floatValue();

                entries.add(new PieEntry(y, x));

                // When color is not empty, color.get(point.x) gives each slice its own color,
                // added in slice order so colorList lines up with entries.
                if (!color.isEmpty()) {
                    colorList.add(color.get(point.x));
                }

                count++;
            }

            // The set gets an empty label because each slice already carries its x label.
            PieDataSet pieDataSet = new PieDataSet(entries, "");
            pieDataSet.setSliceSpace(3f);
            pieDataSet.setSelectionShift(5f);

            // An empty color object means the whole set takes one color.
            if (color.isEmpty()) {
                pieDataSet.setColor(color.getSetColor());
            } else {
                pieDataSet.setColors(colorList);
            }

            pieDataSet.setValueLinePart1OffsetPercentage(80.f);
            pieDataSet.setValueLinePart1Length(0.2f);
            pieDataSet.setValueLinePart2Length(0.4f);
            // Values sit outside the slices, joined to them by value lines shaped by the offset
            // and lengths above.
            pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

            pieData.setDataSet(pieDataSet);

            pieData.setValueFormatter(new PercentFormatter());
            pieData.setValueTextSize(11f);
            pieData.setValueTextColor(Color.BLACK);

            return count;
        }

        @Override
        protected void onPostExecute(Integer count) {
            // Zero points means there were no sets or the first set was empty, so the chart is
            // cleared.
            if (count == 0) {
                mChart.clear();
            } else {
                mChart.setData(pieData);

                mChart.notifyDataSetChanged();
                mChart.invalidate();
            }
            // The task is still RUNNING until onPostExecute returns, so the rerun is posted for
            // the wrapper to see the finished status.
            if (redrawPending) {
                redrawPending = false;
                handler.post(updateTaskWrapper);
            }
        }
    }
}
