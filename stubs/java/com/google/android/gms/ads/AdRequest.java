// Stand-in for the ad service's SDK (com.google.android.gms.ads): no ad ever fills; each load
// reports onAdFailedToLoad to its listener on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
    static final int ERROR_CODE_NO_FILL = 3;

    // Answers a load on the main looper. The listener is read when the answer arrives, so one set
    // after loadAd hears it too.
    static void reportNoFill(final Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener current = listener.get();
            if (current != null) {
                current.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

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
