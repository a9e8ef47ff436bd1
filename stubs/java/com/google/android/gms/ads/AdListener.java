/*
 * Stand-in for the Google Mobile Ads listener, which no package registry here serves.
 * Every callback is empty, as callers override the ones they need.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
