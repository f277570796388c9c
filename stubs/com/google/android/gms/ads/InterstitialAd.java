/*
 * Stand-in for the ad SDK, which no registry serves: with no ad network no ad ever loads, so
 * isLoaded() stays false and show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * This is always false here, unlike the real SDK, where it turns true once loadAd gets an ad.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
