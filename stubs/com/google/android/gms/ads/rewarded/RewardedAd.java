// Stand-in for Google Mobile Ads' RewardedAd (com.google.android.gms.ads.rewarded): only the type of
// a field PlayOnline declares and never uses.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
