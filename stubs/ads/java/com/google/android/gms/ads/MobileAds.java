/*
 * Stand-in for the ad service's set-up call (stubs/: the ad service is not rebuilt). There is no
 * ad server to set up, so it does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
