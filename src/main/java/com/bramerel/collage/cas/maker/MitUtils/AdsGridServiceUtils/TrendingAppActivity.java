/*
 * A full page showing a grid of ads for the trending placement, with a back button, a privacy link
 * and a no-internet banner. MitGridAds is created first in onCreate and calls back into this
 * Activity when its response arrives. Because that callback is delivered later on the main thread,
 * the grid views are already found when it runs.
 */
package com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.collage.cas.maker.MitUtils.PlayStoreGo;
import com.bramerel.collage.cas.maker.MitUtils.UnderlineTextView;
import com.bramerel.collage.cas.maker.R;

public class TrendingAppActivity extends AppCompatActivity implements MitGridAds.OnMitAdsLoad {
    private AppCompatActivity mContext;
    private GridView adsGridView;
    MitGridAds mitGridAds;
    UnderlineTextView privacyPolicy;
    RelativeLayout layoutAdstext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trendind_app);
        mContext = this;
        mitGridAds = new MitGridAds(mContext);
        ImageView btnBack = findViewById(R.id.btn_Adsback);
        RelativeLayout noInternetLayout = findViewById(R.id.no_internet_layout);
        layoutAdstext = findViewById(R.id.layout_adstext);
        adsGridView = findViewById(R.id.ads_gridview);

        // The banner reflects connectivity only at creation time; this class does not update it
        // afterwards.
        if (ConnectivityReceiver.isConnected()) {
            noInternetLayout.setVisibility(View.GONE);
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
        }
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        privacyPolicy = findViewById(R.id.privacy);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayStoreGo.onClickPrivacy(mContext);
            }
        });
    }

    @Override
    public void onMitGridLoading() {
        // The grid stays hidden while the trending list is empty; each callback builds a new
        // adapter over the list, which only grows.
        if (mitGridAds.arrTrendingAppAdData.size() != 0) {
            adsGridView.setVisibility(View.VISIBLE);
            layoutAdstext.setVisibility(View.VISIBLE);
            AdsGridAdapter adAdapter = new AdsGridAdapter(mContext, R.layout.ads_griditem, mitGridAds.arrTrendingAppAdData);
            adsGridView.setAdapter(adAdapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the package from the same list, at the same position, that the adapter
                    // shows.
                    String packageName = mitGridAds.arrTrendingAppAdData.get(position).getPackage_name();
                    PlayStoreGo.onClickToGoPlayStore(mContext, packageName);
                }
            });
        }

    }
}
