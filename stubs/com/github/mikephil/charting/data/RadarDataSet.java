// Stand-in for MPAndroidChart's RadarDataSet (not served by the reachable registries): keeps
// its entries; draws nothing.
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarDataSet extends DataSet<Entry> {

    public RadarDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }
}
