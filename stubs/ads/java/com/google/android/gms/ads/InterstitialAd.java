/*
 * Stand-in for the ad service's full-screen ad (stubs/: the ad service is not rebuilt). As on a
 * machine that reaches no ad server, no ad ever loads: isLoaded() stays false, show() has
 * nothing to show, and no listener is ever called.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener listener) {
    }
}
