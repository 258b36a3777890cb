// Stand-in for MPAndroidChart's BarDataSet (not served by the reachable registries): keeps its
// bar entries; draws nothing.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }
}
