// Stand-in for MPAndroidChart's BarChart (not served by the reachable registries): keeps the
// data it is given; draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends Chart<BarData> {

    public BarChart(Context context) {
        super(context);
    }
}
