/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members that AdMobChannel
 * calls. Loads succeed on the main looper; showing plays the ad to its end at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
