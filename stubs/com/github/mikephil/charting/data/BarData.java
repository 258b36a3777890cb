// Stand-in for MPAndroidChart's BarData (not served by the reachable registries): x labels plus
// one bar data set.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

    public BarData(List<String> xVals, BarDataSet dataSet) {
        super(xVals, dataSet);
    }
}
