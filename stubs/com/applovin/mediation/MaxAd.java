// Stand-in for AppLovin MAX's MaxAd (com.applovin.mediation): the ad a listener callback is about;
// only its format is read.
package com.applovin.mediation;

public class MaxAd {
    private final MaxAdFormat format;

    public MaxAd(MaxAdFormat format) {
        this.format = format;
    }

    public MaxAdFormat getFormat() {
        return format;
    }
}
