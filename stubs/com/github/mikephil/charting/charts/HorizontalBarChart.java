// Stand-in for MPAndroidChart's HorizontalBarChart (not served by the reachable registries): a
// BarChart that keeps the data it is given; draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }
}
