// Stand-in for AppLovin MAX's MaxAdView (com.applovin.mediation.ads): the banner view that the game
// screen's layout holds. No network, so it loads nothing and stays an empty view.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MaxAdView extends View {
    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing here; MAX would request and show a banner.
     */
    public void loadAd() {
    }
}
