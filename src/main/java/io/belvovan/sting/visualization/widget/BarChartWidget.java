/*
 * Bar chart view that receives data, labels and colours through the ChartWidget setters, validated
 * by Validator, and rebuilds what it draws when redraw is called. redraw posts a runnable to the
 * main thread. That runnable starts an AsyncTask, which builds a fresh BarData in the background
 * and attaches it in onPostExecute. If a task is already running, it instead marks a redraw as
 * pending, to run when that task ends. The setters and the task share the dataSets, colors, labels
 * and defaultSetColor fields. redraw does nothing until setData has been called.
 */
package io.belvovan.sting.visualization.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import io.belvovan.sting.visualization.widget.data.ChartDataSet;
import io.belvovan.sting.visualization.widget.data.ChartDataSetColor;
import io.belvovan.sting.visualization.widget.data.ChartPoint;
import io.belvovan.sting.visualization.widget.formatter.XAxisFormatter;
import io.belvovan.sting.visualization.widget.validator.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarChartWidget extends BarChart
        implements VisualizationWidget, ChartWidget {
    /**
     * Always refers to this view itself, assigned in applyDefaultConfig.
     */
    private BarChart mChart;

    private List<ChartDataSet> dataSets;

    private ChartDataSetColor defaultSetColor;

    private Map<String, ChartDataSetColor> colors;

    private Map<String, Object> labels;

    /**
     * This first task is never executed; its PENDING status lets the first redraw replace it and
     * start a new one.
     */
    private UpdateChartTask updateTask = new UpdateChartTask();

    /**
     * Read and written only on the main thread, both in the runnable and in onPostExecute.
     */
    private boolean redrawPending;

    /**
     * Runs on the main thread, so the task's status is checked there; a redraw that arrives while
     * a task is running runs again once that task has ended.
     */
    private Runnable updateTaskWrapper = new Runnable() {
        @Override
        public void run() {
            if (updateTask.getStatus() != AsyncTask.Status.RUNNING) {
                // An AsyncTask instance can run only once, so each redraw gets a new one.
                updateTask = new UpdateChartTask();
                updateTask.execute();
            } else {
                redrawPending = true;
            }
        }
    };
    /**
     * Bound to the main looper, so a runnable posted from any thread runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public BarChartWidget(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        applyDefaultConfig();
    }

    public BarChartWidget(Context context,
                          AttributeSet attrs) {
        super(context, attrs);
        applyDefaultConfig();
    }

    public BarChartWidget(Context context) {
        super(context);
        applyDefaultConfig();
    }

    @Override
    public void setData(Object data) {
        // Replaces every data set; the change shows only after the next redraw.
        dataSets = Validator.validateChartData(data);
    }

    @Override
    public void setLabels(Map<String, Object> labels) {
        this.labels = labels;
    }

    @Override
    public void setColors(Map<String, Object> colors) {
        // The current default colour is passed as the fallback, so setDefaultColor must come
        // before setColors for a new default to take part.
        this.colors = Validator.validateChartColors(colors, defaultSetColor.getSetColor());
    }

    @Override
    public String getDefaultColor() {
        // Keeps the low 24 bits and drops any alpha byte, so 0xFF0277BD prints as #0277BD.
        return String.format("#%06X", (0xFFFFFF & defaultSetColor.getSetColor()));
    }

    @Override
    public void setDefaultColor(String defaultColor) {
        this.defaultSetColor = new ChartDataSetColor(defaultColor);
    }

    private void applyDefaultConfig() {
        colors = new HashMap<>();
        defaultSetColor = new ChartDataSetColor("#0277BD");

        mChart = this;

        // An empty BarData is set at once, so that getBarData is not null before the first update
        // ends.
        mChart.setData(new BarData());
        mChart.getDescription().setEnabled(false);

        // Every touch, zoom and drag gesture is switched off, so the chart only displays.
        mChart.setTouchEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setDragEnabled(false);

        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // The interval between x axis values never goes below 1.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);

        mChart.getAxisLeft().setDrawGridLines(false);
    }

    @Override
    public void redraw() {
        // Nothing is posted before setData; afterwards, each call posts the runnable.
        if (dataSets != null) {
            handler.post(updateTaskWrapper);
        }
    }

    /**
     * Updates the bar chart from the data and appearance currently
     * set for the widget. This operation is performed in the background.
     */
    private class UpdateChartTask extends AsyncTask<Void, Void, Integer> {
        BarData barData;
        XAxisFormatter xAxisFormatter;
        float minX;
        /**
         * Grows to the size of the largest set, which serves as the number of groups when the x
         * axis maximum is set.
         */
        float maxX = 0.0f;
        /**
         * With grouping, group width is count × (barWidth + barSpace) + groupSpace. The bar width
         * formula below makes this exactly 1, because count × (1 − groupSpace)/count + groupSpace
         * = 1.
         */
        float groupSpace = 0.08f;
        float barSpace = 0.03f;

        protected void onPreExecute() {
            // Every redraw builds a new BarData, attached on the main thread in onPostExecute, so
            // the data that the chart draws is never changed in the background.
            barData = new BarData();
        }

        @Override
        protected Integer doInBackground(Void... args) {
            int addedCount = 0;

            if (labels != null) {
                // The formatter maps each point's x value to a float position, using the xAxis
                // entry of the labels when there is one.
                xAxisFormatter = new XAxisFormatter(labels.get("xAxis"), dataSets);
            } else {
                xAxisFormatter = new XAxisFormatter(null, dataSets);
            }

            for (ChartDataSet dataSet : dataSets) {
                // Empty sets are neither drawn nor counted, so a chart whose sets are all empty
                // ends up cleared.
                if (dataSet.isEmpty()) {
                    continue; // Cannot render a serie without data ...
                }

                // Colours are looked up by set id. With no entry, one default colour is used and
                // no per-point colours are collected.
                ChartDataSetColor setColors = colors.get(dataSet.getId());
                if (setColors == null) {
                    setColors = new ChartDataSetColor(defaultSetColor.getSetColor());
                }

                ArrayList<BarEntry> yValues = new ArrayList<>();
                ArrayList<Integer> xColors = new ArrayList<>(dataSet.size());

                for (ChartPoint point : dataSet) {
                    float key = xAxisFormatter.getValue(point.x);
                    float value[] = new float[1];
                    value[0] = point.y.floatValue();

                    yValues.add(new BarEntry(key, value));
                    addedCount++;

                    if (!setColors.isEmpty()) {
                        // A per-point colour is chosen by the point's x value.
                        xColors.add(setColors.get(point.x));
                    }
                }

                String label;
                // The legend shows the label mapped to the set id, or else the id itself.
                if (labels != null && labels.containsKey(dataSet.getId())) {
                    label = labels.get(dataSet.getId()).toString();
                } else {
                    label = dataSet.getId();
                }

                BarDataSet set = new BarDataSet(yValues, label);
                barData.addDataSet(set);
                if (setColors.isEmpty()) {
                    set.setColor(setColors.getSetColor());
                } else {
                    set.setColors(xColors);
                }

                // Track the largest set size for grouped charts.
                if (maxX < dataSet.size()) {
                    maxX = dataSet.size();
                }
            }

            if (barData.getDataSetCount() > 1) {
                // Calc bar width for bar grouping.
                int datasetCount = barData.getDataSetCount();
                // For 3 sets, (1 − 0.08)/3 − 0.03 ≈ 0.277. For 40 sets it is 0.023 − 0.03 =
                // −0.007, so the loop lowers barSpace to about 0.02, giving about 0.003. The
                // reduced barSpace also feeds groupBars later.
                float barWidth = (1f - groupSpace) / datasetCount - barSpace;

                // Shrink bar space until the bar width is no longer negative.
                while (barWidth < 0) {
                    barSpace -= 0.01f;
                    barWidth = (1f - groupSpace) / datasetCount - barSpace;
                }

                // minX is set only when there is more than one set, the only case in which
                // onPostExecute reads it.
                minX = xAxisFormatter.getMinX();
                barData.setBarWidth(barWidth);
            }

            return addedCount;
        }

        @Override
        protected void onPostExecute(Integer addedCount) {
            // The formatter is applied even when no points were added.
            xAxisFormatter.applyTo(mChart);
            if (addedCount == 0) { // Reset bar chart ...
                // Clearing removes all data, so the chart shows its empty state.
                mChart.clear();
            } else {
                mChart.setData(barData);
                barData.notifyDataChanged();

                if (barData.getDataSetCount() > 1) {
                    mChart.groupBars(minX, groupSpace, barSpace);

                    mChart.getXAxis().setAxisMinimum(minX);
                    // For example, with a group width of 1 and a largest set of 5 points, the axis
                    // runs from minX to minX + 5.
                    mChart.getXAxis().setAxisMaximum(minX + mChart.getBarData().getGroupWidth(groupSpace, barSpace)
                            * maxX);

                    mChart.getXAxis().setCenterAxisLabels(true);
                    mChart.setFitBars(true);
                }

                mChart.notifyDataSetChanged();
                mChart.invalidate();
            }
            // A redraw requested during the task runs now, so the most recent data is drawn.
            if (redrawPending) {
                redrawPending = false;
                handler.post(updateTaskWrapper);
            }
        }
    }
}
