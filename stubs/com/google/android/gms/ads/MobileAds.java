/*
 * Stand-in for the Mobile Ads SDK's entry point, for this project's build and tests: there is no
 * ad service to start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
