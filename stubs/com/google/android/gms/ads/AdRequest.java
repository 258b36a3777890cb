// Stand-in for Google Mobile Ads' AdRequest (not served by the reachable registries): an empty
// request made through AdRequest.Builder.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
