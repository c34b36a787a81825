// Stand-in for AppLovin MAX's MaxRewardedAd (com.applovin.mediation.ads), no network: loadAd() makes
// the ad ready and posts onAdLoaded to the main looper; showAd() on a ready ad posts onAdDisplayed,
// onUserRewarded and onAdHidden, and the ad must be loaded again. getInstance gives a new ad each call
// (PlayOnline asks for it once per screen).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MaxAd ad = new MaxAd(MaxAdFormat.REWARDED);
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd() {
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd();
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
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
            // Every show rewards here; MAX calls onUserRewarded only once the video has been
            // watched.
            listener.onUserRewarded(ad, new MaxReward());
            listener.onAdHidden(ad);
        });
    }
}
