// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): built by the game screen
// and never used, so it holds nothing. No network.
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
