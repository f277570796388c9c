/*
 * Stand-in for the ad SDK, which no registry serves: there is no ad network, so nothing loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * This does nothing here, unlike the real SDK, which starts the ad SDK.
     */
    public static void initialize(Context context, String appId) {
    }
}
