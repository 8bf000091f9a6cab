/*
 * A full-screen settings screen with rate-us, more-apps and back buttons that also shows the grid
 * of ads for the settings placement. onCreate binds the views and then creates MitGridAds with
 * this Activity, which becomes its listener because it implements OnMitAdsLoad. When the ad
 * response arrives, onMitGridLoading fills the grid from arrSettingAppAdData, and tapping an item
 * opens that app's store page. The views are looked up before MitGridAds is built, so they exist
 * when the callback runs.
 */
package com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.collage.cas.maker.MitUtils.PlayStoreGo;
import com.bramerel.collage.cas.maker.R;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, MitGridAds.OnMitAdsLoad {
    LinearLayout btnRateNow, btnMoreApps, layoutAdsView, layoutAdstext;
    ImageView btnBack;
    MitGridAds mitGridAds;
    GridView adsGridView;
    Activity mContext;
    ConnectionDetector cd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_settings);

        // init must run after setContentView, because it looks up views from the inflated layout.
        init();
        adsGridView = findViewById(R.id.ads_gridview);
        layoutAdstext = findViewById(R.id.layout_adstext);
        mContext = this;
        cd = new ConnectionDetector(mContext);
        // The ad callback comes later on the main thread, so mitGridAds is assigned by the time
        // onMitGridLoading reads it.
        mitGridAds = new MitGridAds(mContext);

    }


    private void init() {
        btnRateNow = findViewById(R.id.btn_ratenowST);
        btnMoreApps = findViewById(R.id.btn_moreappsST);
        btnBack = findViewById(R.id.btn_Back);
        layoutAdsView = findViewById(R.id.layout_adsview_setting);
        adsGridView = findViewById(R.id.ads_gridview);
        btnRateNow.setOnClickListener(this);
        btnMoreApps.setOnClickListener(SettingsActivity.this);
        btnBack.setOnClickListener(this);
        // This second listener replaces the first one, so the back button finishes the Activity
        // directly instead of going through onClick.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id not listed here does nothing.
        switch (v.getId()) {
            case R.id.btn_ratenowST:
                PlayStoreGo.onClickRateUs(SettingsActivity.this);
                break;

            case R.id.btn_moreappsST:
                PlayStoreGo.onClickMoreApps(SettingsActivity.this);
                break;
            case R.id.text_privacy:
                PlayStoreGo.onClickPrivacy(SettingsActivity.this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onMitGridLoading() {
        // An empty list leaves the ad views as the layout set them. Each callback builds a new
        // adapter over the same list, so one response can rebuild the grid more than once.
        if (mitGridAds.arrSettingAppAdData.size() != 0) {
            layoutAdsView.setVisibility(View.VISIBLE);
            adsGridView.setVisibility(View.VISIBLE);
            layoutAdstext.setVisibility(View.VISIBLE);
            AdsGridAdapter adAdapter = new AdsGridAdapter(mContext, R.layout.ads_griditem, mitGridAds.arrSettingAppAdData);
            adsGridView.setAdapter(adAdapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same list the adapter displays, so it picks the
                    // tapped app's package.
                    String packageName = mitGridAds.arrSettingAppAdData.get(position).getPackage_name();
                    PlayStoreGo.onClickToGoPlayStore(mContext, packageName);
                }
            });
        }
    }
}
