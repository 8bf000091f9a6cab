/*
 * Home screen that turns tool taps into permission requests and then into either an interstitial
 * ad or the tool's screen. Pip, collage, blur and scrapbook share gallery request code 200, so
 * boolean flags tell startGallery which tool was tapped. Camera uses code 100 and runs at once
 * without an ad. The pendingAction codes 1 to 5 link the direct branches to onAdClosed. A banner
 * is loaded when online, and each launch bumps a stored show-case counter and notifies AppRater.
 */
package com.bramerel.collage.cas.maker.appsoul;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils.ConnectionDetector;
import com.bramerel.collage.cas.maker.MitUtils.PlayStoreGo;
import com.bramerel.collage.cas.maker.R;
import com.bramerel.collage.cas.maker.collagelib.CollageHelper;
import com.bramerel.collage.cas.maker.collagelib.Utility;
import com.bramerel.collage.cas.maker.photoactivity.PhotoActivity;
import com.bramerel.collage.cas.maker.pipcameralib.PipActivity;

/**
 * Home screen. A tool button sets its flag and asks for permissions. Once the permissions are
 * granted, either the interstitial is shown and the action is stored in pendingAction, or the
 * action runs at once. onAdClosed runs the stored action.
 */
public class MainActivity extends PhotoActivity implements View.OnClickListener{
    /**
     * Looked up in findViewId. Taps on these buttons reach myClickHandler, with no click listener
     * set in this class.
     */
    ImageView btn_pip,btn_collage,btn_scrapbook,btn_camera,btn_blur, btn_rate;
    private AdView adView;
    Activity mContext;
    int[] showImageResArray = {R.drawable.show_0, R.drawable.show_1, R.drawable.show_2, R.drawable.show_3, R.drawable.show_4};
    /**
     * Each flag is set by its button in myClickHandler. It is cleared when its action runs, in
     * startGallery, startCamera or onAdClosed, or when permissions are denied. While an ad is
     * showing, the flag stays set until the ad closes.
     */
    boolean  isPipselected = false,isCollageselected = false,isScrapBookselected = false,isCameraselected = false,isBlurselected = false;
    /**
     * Always created in onCreate, but given an ad unit and a load request only when isAdVisible is
     * true. Otherwise nothing loads it, isLoaded stays false, and every tool runs directly.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Called once after the listener is set and again after every close. It reuses the ad unit set
     * in onCreate.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Only the collage and blur checks form one else-if chain, but a view has a single id, so at
     * most one branch runs. Gallery tools only set a flag and ask for permissions; the work
     * happens later in startGallery.
     */
    @Override
    public void myClickHandler(View v) {
        int i = v.getId();
        if (i == R.id.pip_collage_pip) {
            isPipselected = true;
            startGalleryCheck();
        }
        if (i == R.id.pip_collage_camera) {
            isCameraselected = true;
            startCameraCheck();
        }

         if (i == R.id.pip_collage_collage) {
            isCollageselected = true;
            startGalleryCheck();
        }else if (i == R.id.pip_collage_blur) {
             isBlurselected = true;
             startGalleryCheck();
        }

        if (i == R.id.pip_collage_scrapbook) {
            isScrapBookselected = true;
            startGalleryCheck();

        }


        // Opens CreationActivity directly, with no permission request. Code 5 makes onAdClosed
        // open the same screen after the ad.
        if (i == R.id.pip_collage_rate) {

            pendingAction = 5;
            if (mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            }else{
                Intent intent = null;

                // If CreationActivity cannot start, the exception is only printed and the user
                // stays on this screen.
                try {
                    intent = new Intent(getApplicationContext(), CreationActivity.class);

                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


    }
    ConnectionDetector cd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No setContentView call is made here, so these lookups rely on the layout already being
        // set when super.onCreate returns.
        findViewId();
        mContext = this;
        adView = findViewById(R.id.adView);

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

        mInterstitialAd = new InterstitialAd(this);

        // A resource flag decides whether the interstitial gets an ad unit, a listener and a first
        // load.
        boolean isAdVisible = getResources().getBoolean(R.bool.isAdVisible);
        if (isAdVisible) {
            // Set the ad unit ID for the interstitial ad
            mInterstitialAd.setAdUnitId(getString(R.string.INTERSTIAL_ID));

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {


                }

                // Runs the action stored in pendingAction and clears its flag. This mirrors the
                // direct branches in startGallery and myClickHandler, so both copies must change
                // together.
                @Override
                public void onAdClosed() {
                    Intent intent=null;
                   // The codes match those set in startGallery and myClickHandler: 1 pip picker, 2
                   // collage, 3 blur, 4 scrapbook, 5 CreationActivity. A value of 0 matches no
                   // branch.
                   if (pendingAction == 1) {

                            Intent intentgallery = new Intent();
                            intentgallery.setType("image/*");
                            intentgallery.setAction(Intent.ACTION_GET_CONTENT);
                            // 48 is also one of the two selectImageMode values that
                            // startShaderActivity sends to PipActivity. The other, 44, is the
                            // camera's takePhoto code.
                            startActivityForResult(intentgallery, 48);

                            isPipselected = false;

                    }else if (pendingAction == 2) {

                            galleryFragment = CollageHelper.addGalleryFragment(MainActivity.this, R.id.pip_collage_gallery_fragment_container);
                            // The tools differ only in these two settings: collage is single mode
                            // off with scrapbook off, blur is single mode on, and scrapbook is
                            // single mode off with isScrapBook on.
                            galleryFragment.setCollageSingleMode(false);
                            galleryFragment.isScrapBook = false;

                            isCollageselected = false;
                    } else if (pendingAction == 3) {

                            galleryFragment = CollageHelper.addGalleryFragment(MainActivity.this, R.id.pip_collage_gallery_fragment_container);
                            galleryFragment.setCollageSingleMode(true);
                            galleryFragment.isScrapBook = false;

                            isBlurselected = false;

                    }else if (pendingAction == 4) {
                            galleryFragment = CollageHelper.addGalleryFragment(MainActivity.this, R.id.pip_collage_gallery_fragment_container);
                            galleryFragment.setCollageSingleMode(false);
                            galleryFragment.isScrapBook = true;
                            isScrapBookselected = false;
                    }else if (pendingAction == 5) {
                            try {
                                intent = new Intent(getApplicationContext(), CreationActivity.class);

                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                    }

                    // Reloads after every close, whatever pendingAction holds, so the next action can
                    // show an ad again.
                    requestNewInterstitial();
                }

            });

            // Initiate a request to load an ad
            requestNewInterstitial();

        }

        cd = new ConnectionDetector(this);

        // Reads the launch counter, which is 0 when absent, and stores it plus one, so a stored 3
        // becomes 4 on this launch. apply writes in the background.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int showCaseIndex = sp.getInt("colmir_show_case_index", 0);

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("colmir_show_case_index", showCaseIndex + 1);
        editor.apply();

        // Runs on every onCreate, so AppRater sees each creation of this screen, recreations
        // included.
        AppRater.app_launched(this);
    }


    /**
     * Code of the action onAdClosed should run, written just before show(). It starts at 0, which
     * runs nothing.
     */
    int pendingAction;

    /**
     * 100 comes from startCameraCheck and 200 from startGalleryCheck. Any other code is ignored.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        switch (requestCode) {


            case 100:
                startCamera();
                break;

            case 200:
                startGallery();

                break;


        }
    }

    /**
     * On denial the flags set in myClickHandler are cleared, so the next tool runs alone.
     */
    @Override
    public void onPermissionsDenied(int requestCode) {
        // Clears every flag, whichever request was denied, so a stale choice cannot run on a later
        // grant.
        isPipselected = isCollageselected = isScrapBookselected = isCameraselected = isBlurselected = false;
    }

    /**
     * The pip check stands alone, while collage, blur and scrapbook form a chain in that priority.
     * If two flags were somehow set, pip and one chain tool would both run, and pendingAction
     * would keep the later code.
     */
    private void startGallery() {
        if (isPipselected) {

            pendingAction = 1;
            // With a loaded ad, only the code is stored and the ad is shown, and the flag stays
            // set. Without one, the picker opens now and the flag is cleared.
            if (mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            }else{
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 48);

                isPipselected = false;
            }


        }

        if (isCollageselected) {
            pendingAction = 2;
            if (mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            }else {
                galleryFragment = CollageHelper.addGalleryFragment(MainActivity.this, R.id.pip_collage_gallery_fragment_container);
                galleryFragment.setCollageSingleMode(false);
                galleryFragment.isScrapBook = false;

                isCollageselected = false;
            }
        }
        else if (isBlurselected){
            pendingAction = 3;
            if (mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            }else {
                galleryFragment = CollageHelper.addGalleryFragment(MainActivity.this, R.id.pip_collage_gallery_fragment_container);
                galleryFragment.setCollageSingleMode(true);
                galleryFragment.isScrapBook = false;

                isBlurselected = false;

            }

        }
        else if (isScrapBookselected) {
            pendingAction = 4;
            if (mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            }else {
                galleryFragment = CollageHelper.addGalleryFragment(MainActivity.this, R.id.pip_collage_gallery_fragment_container);
                galleryFragment.setCollageSingleMode(false);
                galleryFragment.isScrapBook = true;
                isScrapBookselected = false;

            }

        }





    }

    /**
     * No interstitial on this path. takePhoto uses code 44, which startShaderActivity later routes
     * to PipActivity.
     */
    private void startCamera() {


        takePhoto(44);
        isCameraselected = false;
    }

    private void findViewId() {
        btn_pip = findViewById(R.id.pip_collage_pip);

        btn_collage = findViewById(R.id.pip_collage_collage);
        btn_scrapbook = findViewById(R.id.pip_collage_scrapbook);
        btn_camera = findViewById(R.id.pip_collage_camera);
        btn_blur = findViewById(R.id.pip_collage_blur);
        btn_rate = findViewById(R.id.pip_collage_rate);


    }


    /**
     * Hooks PhotoActivity uses to set up the screen. The show-case is turned off, so its image
     * array is null and its view and toolbar ids are 0.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.pip_collage_select_image;
    }

    @Override
    protected boolean isShowCaseActive() {
        return false;
    }

    @Override
    protected int[] getShowCaseImageArray() {
        return null;
    }

    @Override
    protected int getShowCaseImageViewId() {
        return 0;
    }

    @Override
    protected int getToolbarId() {
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * maxSize comes from Utility.maxSizeForDimension with 1 and 600f. Only modes 48 (gallery pip)
     * and 44 (camera) build an intent, so any other mode leaves it null and nothing starts.
     */
    @Override
    protected void startShaderActivity() {
        int maxSize = Utility.maxSizeForDimension(context, 1, 600.0F);
        Intent intent = null;

        if (selectImageMode == 48 || selectImageMode == 44) {
            intent = new Intent(getApplicationContext(), PipActivity.class);
        }

        if (intent != null) {
            intent.putExtra("selectedImagePath", imageLoader.selectedImagePath);
            intent.putExtra("isSession", false);
            intent.putExtra("MAX_SIZE", maxSize);
            Utility.logFreeMemory(context);
            startActivity(intent);
        }
    }

    /**
     * The camera needs camera and storage permissions. On a grant, code 100 leads to startCamera.
     */
    public void startCameraCheck() {
        String permissionsRequired[] = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        requestAppPermissions(permissionsRequired, 100);
    }

    /**
     * Gallery tools need storage permissions only. On a grant, code 200 leads to startGallery,
     * which reads the flags.
     */
    public void startGalleryCheck() {
        String permissionsRequired[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        requestAppPermissions(permissionsRequired, 200);
    }
    /**
     * Only text_privacy does anything. Other ids fall through with no effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_privacy:
                PlayStoreGo.onClickPrivacy(mContext);

                break;
        }



    }
    /**
     * Returns false when there is no active network. A network that is still connecting counts as
     * online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
