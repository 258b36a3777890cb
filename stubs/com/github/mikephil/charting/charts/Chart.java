// Stand-in for MPAndroidChart's Chart (not served by the reachable registries): a View that
// keeps the data it is given; draws nothing, so the description is not kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

public class Chart<T extends ChartData<?>> extends View {

    private T mData;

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
    }

    // No animation: the stand-in has nothing to draw.
    public void animateY(int durationMillis) {
    }
}
