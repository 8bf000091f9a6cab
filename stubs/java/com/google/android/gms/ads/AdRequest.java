// Stand-in for the ad service's SDK (com.google.android.gms.ads): no ad ever fills; each load
// reports onAdFailedToLoad to its listener on the main looper.
package com.google.android.gms.ads;

public class AdRequest {
    static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        // Test devices only matter to a real ad network; none is reached here.
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
