// Stand-in for the ad service's SDK (com.google.android.gms.ads): no ad ever fills; each load
// reports onAdFailedToLoad to its listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    // No ad network is reached, so there is nothing to set up.
    public static void initialize(Context context, String appId) {
    }
}
