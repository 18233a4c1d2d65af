/*
 * A list of chart points tagged with the data-set key it was parsed from.
 */
package io.belvovan.sting.visualization.widget.data;

import java.util.ArrayList;

public class ChartDataSet extends ArrayList<ChartPoint> {
    private String id;

    public ChartDataSet(String id) {
        super();
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
