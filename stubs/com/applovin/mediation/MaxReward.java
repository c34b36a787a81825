// Stand-in for AppLovin MAX's MaxReward (com.applovin.mediation): the reward handed to
// onUserRewarded; the app reads nothing from it.
package com.applovin.mediation;

public final class MaxReward {
}
