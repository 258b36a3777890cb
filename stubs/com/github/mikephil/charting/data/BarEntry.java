// Stand-in for MPAndroidChart's BarEntry (not served by the reachable registries): an Entry
// for bar charts.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
