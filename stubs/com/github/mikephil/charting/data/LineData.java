// Stand-in for MPAndroidChart's LineData (not served by the reachable registries): the callers
// only create an empty one, so it holds no labels and no data sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData extends ChartData<DataSet<Entry>> {

    public LineData() {
        super(new ArrayList<String>());
    }
}
