/*
 * Splash screen that starts the Mobile Ads SDK, waits three seconds, then loads an interstitial.
 * When the ad loads, SplashActivity is started, this activity finishes and the ad is shown. When
 * loading fails, SplashActivity is started anyway, so either callback leads to the same next
 * screen.
 */
package com.bramerel.collage.cas.maker.appsoul;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.bramerel.collage.cas.maker.R;

public class NewSplashActivity extends AppCompatActivity {
    InterstitialAd mInterstitialAd;
    /**
     * The delay in milliseconds before the ad request is even built, so this screen lasts at least
     * 3000 ms plus the load time.
     */
    private static int SPLASH_SCREEN_TIME_OUT = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_splash);

        // Runs before the delayed load, so the SDK is initialised by the time the interstitial is
        // created three seconds later.
        MobileAds.initialize(this, getString(R.string.APP_ID));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterstitialAd();
            }
        }, SPLASH_SCREEN_TIME_OUT);
    }

    private void loadInterstitialAd() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.INTERSTIAL_ID));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("TAG", "Loaded interstitial ad");
                // show() is called after SplashActivity has started and this activity has
                // finished, so the ad opens over the next screen.
                if (mInterstitialAd.isLoaded()) {
                    Intent intent = new Intent(NewSplashActivity.this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("TAG", "Failed to load interstitial ad");
                // A failed load skips the ad but not the navigation.
                Intent intent = new Intent(NewSplashActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
