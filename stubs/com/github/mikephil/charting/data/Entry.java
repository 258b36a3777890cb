// Stand-in for MPAndroidChart's Entry (not served by the reachable registries): keeps its value;
// the x index of the library's version 2 API is taken and not needed.
package com.github.mikephil.charting.data;

public class Entry {

    private float mVal;

    public Entry(float val, int xIndex) {
        mVal = val;
    }

    public float getVal() {
        return mVal;
    }
}
