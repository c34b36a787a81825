// Stand-in for AppLovin MAX's MaxInterstitialAd (com.applovin.mediation.ads), no network: loadAd()
// makes the ad ready and posts onAdLoaded to the main looper; showAd() on a ready ad posts
// onAdDisplayed and onAdHidden, and the ad must be loaded again. MyApplication creates the app's one
// interstitial; the game screen may register as its listener with setListener.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MaxAd ad = new MaxAd(MaxAdFormat.INTERSTITIAL);
    private MaxAdListener listener;
    private boolean ready;

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Never fails here; MAX may call onAdLoadFailed instead.
        mainHandler.post(() -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) return;
        ready = false;
        mainHandler.post(() -> {
            if (listener == null) return;
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }
}
