// Stand-in for MPAndroidChart's Entry (not served by the reachable registries): a value and
// its x index, as in the library's version 2 API.
package com.github.mikephil.charting.data;

public class Entry {

    private float mVal;
    private int   mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
