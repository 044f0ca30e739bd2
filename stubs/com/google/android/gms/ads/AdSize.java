/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members that AdMobChannel
 * calls. Loads succeed on the main looper; showing plays the ad to its end at once.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
