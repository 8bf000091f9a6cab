/*
 * onCreate wires the three buttons, registers a receiver for the "ACTION_CLOSE" broadcast and
 * creates MitGridAds with this activity as its OnMitAdsLoad listener; onDestroy unregisters the
 * receiver. Back does not leave the screen but opens ExitActivity, so the splash is closed by the
 * broadcast instead. When onMitGridLoading runs with a non-empty main-page list, the grid and its
 * caption are shown and a tap sends the user to that app's store page.
 */
package com.bramerel.collage.cas.maker.appsoul;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils.MitGridAds;
import com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils.SettingsActivity;
import com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import com.bramerel.collage.cas.maker.MitUtils.PlayStoreGo;
import com.bramerel.collage.cas.maker.R;

/**
 * Start screen: opens the editor, trending apps and settings, shows the main-page promoted apps,
 * and closes when ExitActivity sends "ACTION_CLOSE".
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener,
        MitGridAds.OnMitAdsLoad {
    GridView adsGridView;
    LinearLayout layoutAdstext;
    MitGridAds mitGridAds;

    /**
     * Finishes this screen on any broadcast matching the filter registered in onCreate.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adsGridView = findViewById(R.id.ads_gridview);
        layoutAdstext = findViewById(R.id.layout_adstext);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_trending).setOnClickListener(this);
        findViewById(R.id.btn_settings).setOnClickListener(this);
        IntentFilter filter = new IntentFilter("ACTION_CLOSE");
        // RECEIVER_NOT_EXPORTED exists from API 33 on and keeps broadcasts from other apps out;
        // older versions register without flags.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(closeReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
        // Created after the views are found, so onMitGridLoading, which uses them, finds them set
        // whenever it runs.
        mitGridAds = new MitGridAds(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.btn_trending:
                startActivity(new Intent(this, TrendingAppActivity.class));
                break;
            case R.id.btn_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ExitActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; a receiver left registered would leak this
        // activity.
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    @Override
    public void onMitGridLoading() {
        // With an empty list nothing changes, so the grid and caption keep the visibility the
        // layout gives them.
        if (mitGridAds.arrMainPageAdData.size() != 0) {
            adsGridView.setVisibility(View.VISIBLE);
            layoutAdstext.setVisibility(View.VISIBLE);
            adsGridView.setAdapter(new AdsGridAdapter(this, R.layout.ads_griditem, mitGridAds.arrMainPageAdData));
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same list given to the adapter, so it picks the
                    // tapped app.
                    PlayStoreGo.onClickToGoPlayStore(SplashActivity.this,
                            mitGridAds.arrMainPageAdData.get(position).getPackage_name());
                }
            });
        }
    }
}
