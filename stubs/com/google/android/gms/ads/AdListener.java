/*
 * Stand-in for the Mobile Ads SDK's ad listener, for this project's build and tests: every event
 * is empty, for the project's listeners to override.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
