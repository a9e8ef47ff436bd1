/*
 * Stand-in for the Google Mobile Ads entry point, which no package registry here serves.
 * There is no ad service to start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
    }
}
