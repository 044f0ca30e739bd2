/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members that AdMobChannel
 * calls. Loads succeed on the main looper; showing plays the ad to its end at once.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
