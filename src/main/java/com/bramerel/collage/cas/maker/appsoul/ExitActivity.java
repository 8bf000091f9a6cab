/*
 * Shows the exit confirmation screen: a banner ad that is requested only when a network is up, Yes
 * and No buttons, a privacy link and an options popup. Yes sends an "ACTION_CLOSE" broadcast and
 * then finishes this screen. No and Back only finish it. The grid of promoted apps is filled from
 * mitAdsLibs.arrExitAppAdData when onMitGridLoading is called, and only if that list has entries.
 * The popup's Rate and More Apps items act only while ConnectivityReceiver reports a connection.
 */
package com.bramerel.collage.cas.maker.appsoul;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils.ConnectivityReceiver;
import com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils.MitGridAds;
import com.bramerel.collage.cas.maker.MitUtils.PlayStoreGo;
import com.bramerel.collage.cas.maker.MitUtils.UnderlineTextView;
import com.bramerel.collage.cas.maker.R;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener,
        MitGridAds.OnMitAdsLoad {

    /**
     * Holds this activity once onCreate has run. It is the Context for the PlayStoreGo calls and
     * the grid adapter, and the Yes branch finishes through it.
     */
    Activity mContext;

    TextView txtNo, txtYes;
    GridView adsGridView;
    LinearLayout layoutAdstext;
    MitGridAds mitAdsLibs;
    private AdView adView;
    UnderlineTextView privacyPolicy;
    ImageView btnOptionMenu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        mContext = this;
        adView = findViewById(R.id.adView);

        // With no active network no banner request is sent, so the listener set below gets no
        // callbacks and the banner stays empty.
        if (isOnline()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.e("TAG", "onAdLoaded: loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.e("TAG", "onAdFailedToLoad: fail");

            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
        // Must run after setContentView, because it looks up views in that layout. It also routes
        // Yes and No clicks to this activity's onClick.
        findID();
        // Must be assigned before onMitGridLoading runs, because that callback reads
        // arrExitAppAdData from this object.
        mitAdsLibs = new MitGridAds(mContext);
        privacyPolicy = findViewById(R.id.privacy);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayStoreGo.onClickPrivacy(mContext);
            }
        });
        btnOptionMenu = findViewById(R.id.option_menu);
        btnOptionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ExitActivity.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.main_page_menu, popup.getMenu());


                String menuItemTitle = "More Apps";

                // The title is parsed as HTML. The two &nbsp; keep a gap before the red "(Ads)"
                // suffix, so the markup must stay valid HTML.
                popup.getMenu().findItem(R.id.menu_moreapp).setTitle(Html.fromHtml(menuItemTitle + "&nbsp;&nbsp;" + "<font color='#EE0000'>(Ads)</font>"));

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.menu_rateus:
                                // With no connection the item is still consumed by returning true,
                                // and nothing else happens. Privacy, below, opens whatever the
                                // connectivity.
                                if (ConnectivityReceiver.isConnected()) {
                                    PlayStoreGo.onClickRateUs(mContext);
                                }
                                return true;

                            case R.id.menu_moreapp:

                                if (ConnectivityReceiver.isConnected()) {
                                    PlayStoreGo.onClickMoreApps(mContext);
                                }
                                return true;

                            case R.id.menu_privacy_policy:
                                PlayStoreGo.onClickPrivacy(ExitActivity.this);
                                return true;
                           
                            // Every item, known or not, is reported as handled.
                            default:
                                return true;
                        }
                    }
                });
                popup.show();
            }
        });

    }
    /**
     * Returns false when there is no active network (netInfo is null). A network that is still
     * connecting already counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void findID() {
        adsGridView = findViewById(R.id.ads_gridview);
        layoutAdstext = findViewById(R.id.layout_adstext);
        txtNo = findViewById(R.id.txt_no);
        txtYes = findViewById(R.id.txt_yes);

        txtYes.setOnClickListener(this);
        txtNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Yes broadcasts the plain action string "ACTION_CLOSE" before finishing, so any receiver
        // registered for that action hears it while this screen is still open. No only closes this
        // screen.
        switch (v.getId()) {
            case R.id.txt_yes:
                sendBroadcast(new Intent("ACTION_CLOSE"));
                mContext.finish();
                break;
            case R.id.txt_no:
                finish();
                break;
        }
    }

    /**
     * Back behaves like No: it finishes without sending the close broadcast.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onMitGridLoading() {
        // With an empty list nothing is set, so the grid and its label keep the visibility the
        // layout gives them.
        if (mitAdsLibs.arrExitAppAdData.size() != 0) {
            adsGridView.setVisibility(View.VISIBLE);
            layoutAdstext.setVisibility(View.VISIBLE);
            AdsGridAdapter adsGridAdapter = new AdsGridAdapter(mContext, R.layout.ads_griditem, mitAdsLibs.arrExitAppAdData);
            adsGridView.setAdapter(adsGridAdapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    // position indexes the same list that was handed to the adapter, so the tapped
                    // tile and its package name match only while that list is left unchanged.
                    String packageName = mitAdsLibs.arrExitAppAdData.get(position).getPackage_name();
                    PlayStoreGo.onClickToGoPlayStore(mContext, packageName);
                }
            });
        }
    }
}
