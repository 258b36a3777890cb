// Stand-in for MPAndroidChart's Chart (not served by the reachable registries): a View that
// keeps the data and description it is given; draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

public class Chart<T extends ChartData<?>> extends View {

    private T      mData;
    private String mDescription = "Description";

    public Chart(Context context) {
        super(context);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public String getDescription() {
        return mDescription;
    }

    // No animation: the stand-in has nothing to draw.
    public void animateY(int durationMillis) {
    }
}
