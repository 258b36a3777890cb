// Stand-in for MPAndroidChart's ChartData (not served by the reachable registries): keeps the
// x labels and the data sets it is given.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends DataSet<? extends Entry>> {

    private List<String> mXVals;
    private List<T>      mDataSets = new ArrayList<T>();

    public ChartData(List<String> xVals) {
        mXVals = xVals;
    }

    public ChartData(List<String> xVals, T dataSet) {
        this(xVals);
        mDataSets.add(dataSet);
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public T getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }
}
