// Stand-in for AppLovin MAX's MaxAdFormat (com.applovin.mediation): the formats of the ads the
// stand-ins serve, compared with ==.
package com.applovin.mediation;

public final class MaxAdFormat {
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat();
    public static final MaxAdFormat REWARDED = new MaxAdFormat();

    private MaxAdFormat() {
    }
}
