// Stand-in for the ad service's SDK (com.google.android.gms.ads): no ad ever fills; each load
// reports onAdFailedToLoad to its listener on the main looper.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
