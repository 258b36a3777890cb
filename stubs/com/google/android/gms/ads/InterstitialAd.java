// Stand-in for Google Mobile Ads' InterstitialAd (not served by the reachable registries): shows
// no ad. loadAd reports the load on the main thread after the caller returns, so a listener set
// right after loadAd still hears onAdLoaded; show() closes at once and reports onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener mListener;
    private boolean    mLoaded;

    public InterstitialAd(Context context) {
    }

    // With no ad to fetch, the unit id is not needed.
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mListener != null)
                    mListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded)
            return;
        // An interstitial is shown once; with nothing to show it closes straight away.
        mLoaded = false;
        if (mListener != null)
            mListener.onAdClosed();
    }
}
