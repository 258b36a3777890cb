// Stand-in for Google Mobile Ads' AdListener (not served by the reachable registries): callbacks
// that do nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
