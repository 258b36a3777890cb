// Stand-in for MPAndroidChart's RadarData (not served by the reachable registries): x labels
// plus one radar data set.
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarData extends ChartData<RadarDataSet> {

    public RadarData(List<String> xVals, RadarDataSet dataSet) {
        super(xVals, dataSet);
    }
}
