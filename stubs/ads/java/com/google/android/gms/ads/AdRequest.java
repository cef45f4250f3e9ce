/*
 * Stand-in for the ad service's request (stubs/: the ad service is not rebuilt). It carries
 * nothing, since no ad server is ever asked.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
