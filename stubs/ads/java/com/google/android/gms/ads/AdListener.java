/*
 * Stand-in for the ad service's listener (stubs/: the ad service is not rebuilt). Only the
 * callbacks the app overrides; each does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
