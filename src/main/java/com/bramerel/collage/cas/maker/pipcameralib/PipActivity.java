/*
 * Lets the user place a photo inside a shaped frame over a blurred backdrop, apply colour filters,
 * and add text and stickers before saving the result. onCreate decodes the chosen photo, builds
 * its blurred square backdrop, and loads the first frame's mask and shade. It then adds the inner
 * PipView, which composites backdrop, masked photo and shade from bitmap and matrix fields it
 * shares with the activity. Choosing a frame, a filter target or a replacement image changes those
 * fields and then calls setMatrixes and invalidate, so the matrices must be rebuilt after every
 * bitmap swap. Text is edited through an overlay layout and a font fragment, stickers through a
 * gallery fragment that fills a container of sticker views, and saveBitmap redraws every layer
 * into one square bitmap.
 */
package com.bramerel.collage.cas.maker.pipcameralib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lyrebirdstudio.hdrlightlib.HdrLightHelper;
import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.lyrebirdstudio.lyrebirdlibrary.LibUtility;
import com.lyrebirdstudio.lyrebirdlibrary.MyRecyclerViewAdapter;
import com.bramerel.collage.cas.maker.R;
import com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils.ConnectionDetector;
import com.bramerel.collage.cas.maker.appsoul.Constant;
import com.bramerel.collage.cas.maker.appsoul.CreationActivity;
import com.bramerel.collage.cas.maker.canvastext.ApplyTextInterface;
import com.bramerel.collage.cas.maker.canvastext.CustomRelativeLayout;
import com.bramerel.collage.cas.maker.canvastext.FontFragment;
import com.bramerel.collage.cas.maker.canvastext.SingleTap;
import com.bramerel.collage.cas.maker.canvastext.TextData;
import com.bramerel.collage.cas.maker.collagelib.Utility;
import com.bramerel.collage.cas.maker.imagesavelib.ImageLoader;
import com.bramerel.collage.cas.maker.imagesavelib.ImageUtility;
import com.bramerel.collage.cas.maker.sticker.StickerData;
import com.bramerel.collage.cas.maker.sticker.StickerGalleryFragment;
import com.bramerel.collage.cas.maker.sticker.StickerView;

import java.util.ArrayList;

import stand.image.lib.imagetasklib.bitmaputils.Toaster;
import stand.image.lib.imagetasklib.utils.ImageSet;

/**
 * The activity owns its bitmaps: each replacement recycles the old one before storing the new one,
 * and onDestroy recycles the four main ones.
 */
public class PipActivity extends FragmentActivity {

    protected static final String TAG = "PipActivity";
    AdView adView;
    ConnectionDetector cd;
    PipView pipView;
    /**
     * Alpha-only copy of the current frame's mask resource, made by convertToAlphaMask; its opaque
     * pixels decide where the photo shows.
     */
    Bitmap bitmapMask;
    /**
     * The user's photo, decoded to at most MAX_SIZE; filters are applied to filterSource instead,
     * so this bitmap keeps the unfiltered pixels.
     */
    Bitmap bitmapSource;
    /**
     * Decoration drawn over the composite for the current frame; its width sets the scale of the
     * whole layout in setMatrixes.
     */
    Bitmap bitmapShade;
    /**
     * Square, downscaled backdrop, made from the photo in createBlurBitmap or from a separately
     * chosen image in readBitmapBlur.
     */
    Bitmap bitmapBlur; //画背景模糊
    /**
     * Maps the photo into view space; set by setMatrixes and then changed by dragging and
     * pinching.
     */
    Matrix matrixBitmap;
    Matrix matrixMask; //遮罩头像
    /**
     * Scales the shade so that its width equals the view width.
     */
    Matrix matrixBubble;
    /**
     * Scales the backdrop so that its width equals the view width.
     */
    Matrix matrixBlur;
    public static final int MAX_SIZE_DEFAULT = 600;
    /**
     * Decode limit for the first photo, overwritten from the launching intent in onCreate.
     */
    int MAX_SIZE = 600;
    int SAVE_FINISH = 4;
    int SAVE_INSTAGRAM = 5;
    /**
     * These three indexes match the child order in the view flipper: frame list, filter panel, and
     * an empty child that hides both.
     */
    public static final int INDEX_PIP = 0;
    public static final int INDEX_PIP_FX = 1;
    public static final int INDEX_PIP_INVISIBLE_VIEW = 2;
    public static final int TAB_SIZE = 2;
    int SAVE_NORMAL = 3;
    InterstitialAd mInterstitialAd;
    Context context = this;
    /**
     * Index into myDataset of the frame in use; kept in range by updateCurrentIndex.
     */
    int currentIndex = 0;
    ImageSet imageSet;
    int currentStickerIndex = 0;



    ViewFlipper viewFlipper;
    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;
    View[] tabButtonList;


    /**
     * Copies the given region of src into a new bitmap at 0.4 of its size: the matrix scales
     * first, then shifts the region's corner to the origin. For a 600 by 600 region at left 200,
     * the result is 240 by 240 and the source is moved by -80. The boolean only turns bitmap
     * filtering on.
     */
    public static Bitmap createCroppedScaledBitmap(Bitmap src, int left, int top, int width, int height, boolean isMutable) {
        float scale = 0.4f;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(-left * scale, -top * scale);
        Bitmap result = Bitmap.createBitmap((int) (width * scale), (int) (height * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setFilterBitmap(isMutable);
        canvas.drawBitmap(src, matrix, paint);
        return result;
    }

/**
 * Copies a width by height region starting at left, top into a new ARGB bitmap at full size by
 * drawing src shifted so that corner lands on the origin. Pixels outside src stay transparent.
 */
public static Bitmap createCroppedBitmap(Bitmap src, int left, int top, int width, int height, boolean isMutable) {
    Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    paint.setFilterBitmap(isMutable);
    canvas.drawBitmap(src, -left, -top, paint);
    return result;
}

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }


    View[] fxTabButtonList;

    /**
     * Highlights one of the three filter-target buttons. The array order foreground, background,
     * both matches FILTER_MODE_FG, BG and BOTH, so the mode value is used directly as the index. A
     * negative index leaves every button unhighlighted.
     */
    private void setTabBgForFxMode(final int tabIndex) {
        // The views are looked up once, on the first call.
        if (fxTabButtonList == null) {
            fxTabButtonList = new View[3];
            fxTabButtonList[0] = findViewById(R.id.button_pip_fx_fg);
            fxTabButtonList[1] = findViewById(R.id.button_pip_fx_bg);
            fxTabButtonList[2] = findViewById(R.id.button_pip_fx_both);
        }

        for (int i = 0; i < fxTabButtonList.length; i++) {
            fxTabButtonList[i].setBackgroundResource(R.drawable.pip_footer_button);
        }
        if (tabIndex >= 0) {
            fxTabButtonList[tabIndex].setBackgroundResource(R.color.colorPrimary);
        }
    }

    /**
     * Same highlight scheme for the two main tabs. Only indexes 0 and 1 are valid, which is why
     * setSelectedTab passes -1 for the hidden-panel state.
     */
    private void setTabBg(final int tabIndex) {
        if (tabButtonList == null) {
            tabButtonList = new View[2];
            tabButtonList[0] = findViewById(R.id.button_pip);
            tabButtonList[1] = findViewById(R.id.button_pip_adj);
        }

        for (int i = 0; i < tabButtonList.length; i++) {
            tabButtonList[i].setBackgroundResource(R.drawable.pip_footer_button);
        }
        if (tabIndex >= 0) {
            tabButtonList[tabIndex].setBackgroundResource(R.color.colorPrimary);
        }
    }

    /**
     * Switches the flipper to the child for selectedTab and highlights its tab, even when that
     * child is already shown. The slide direction depends on where the flipper is coming from.
     * Does nothing until the flipper has been found in onCreate.
     */
    void setSelectedTab(int selectedTab) {
        if (viewFlipper != null) {
            int childIndex = viewFlipper.getDisplayedChild();
            if (selectedTab == INDEX_PIP) {
                setTabBg(INDEX_PIP);
                if (childIndex == INDEX_PIP)
                    return;
                viewFlipper.setInAnimation(slideLeftIn);
                viewFlipper.setOutAnimation(slideRightOut);
                viewFlipper.setDisplayedChild(0);
            }

            if (selectedTab == INDEX_PIP_FX) {
                setTabBg(INDEX_PIP_FX);

                if (childIndex == INDEX_PIP_FX)
                    return;
                // From the frame list the filter panel comes in from the right; from the hidden
                // child it comes back from the left.
                if (childIndex == INDEX_PIP) {
                    viewFlipper.setInAnimation(slideRightIn);
                    viewFlipper.setOutAnimation(slideLeftOut);
                } else {
                    viewFlipper.setInAnimation(slideLeftIn);
                    viewFlipper.setOutAnimation(slideRightOut);
                }
                viewFlipper.setDisplayedChild(1);
            }

            if (selectedTab == INDEX_PIP_INVISIBLE_VIEW) {
                // No tab button stands for the hidden child, so all highlights are cleared.
                setTabBg(-1);

                if (childIndex == INDEX_PIP_INVISIBLE_VIEW)
                    return;
                viewFlipper.setInAnimation(slideRightIn);
                viewFlipper.setOutAnimation(slideLeftOut);
                viewFlipper.setDisplayedChild(2);
            }
        }
    }

    /**
     * Loads the next interstitial. It is called at start and again whenever one is closed, so one
     * is ready for the next save.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so these calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip);

        // Helper that later stores the saved images.
        imageSet = new ImageSet(PipActivity.this, Constant.appFolderName, Constant.strShareText);
        Bundle bundle = getIntent().getExtras();
        // The launching intent carries the image path and the decode limit.
        String selectedImagePath = bundle.getString("selectedImagePath");
        MAX_SIZE = bundle.getInt("MAX_SIZE");
        this.bitmapSource = ImageUtility.decodeBitmapFromFile(selectedImagePath, MAX_SIZE);
        // Without a photo nothing else can be built, so the activity closes right away.
        if (this.bitmapSource == null) {
            Toast toast = Toast.makeText(context, "Could not load the photo, please use another GALLERY app!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
            return;
        }
        // The backdrop is made before PipView exists because the PipView constructor calls
        // setMatrixes, which reads bitmapBlur.
        createBlurBitmap(bitmapSource);

        //set window manager
        int windowwidth;
        int windowheight;
        // The display width becomes the side length of the composite; PipView scales the shade,
        // mask and backdrop to it.
        WindowManager wm = getWindowManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            windowwidth = size.x;
            windowheight = size.y;
        } else {
            Display d = wm.getDefaultDisplay();
            windowwidth = d.getWidth();
            windowheight = d.getHeight();
        }
        measuredWidth = windowwidth;
        measuredHeight = windowheight;
        // END WINDOW MANAGER SETTINGS

        //set recycler view
        mRecyclerView = findViewById(R.id.pip_recyler);
        mRecyclerView.setHasFixedSize(true);


        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Builds one entry per frame, in reverse order of the arrays in UtilityPip. pos holds dx,
        // dy pairs, so frame k uses pos[2k] and pos[2k+1]. With ten frames, myDataset[0] takes
        // frame 9 and pos[18], pos[19].
        myDataset = new PipEntity[UtilityPip.shadeIdList.length];
        for (int i = 0; i < myDataset.length; i++) {
            int maskDrawableIndex = myDataset.length - i - 1;
            myDataset[i] = new PipEntity(UtilityPip.pos[maskDrawableIndex * 2], UtilityPip.pos[(maskDrawableIndex * 2) + 1], UtilityPip.maskIdList[maskDrawableIndex], UtilityPip.shadeIdList[maskDrawableIndex], UtilityPip.pipRecyclerIdArray[maskDrawableIndex]);
        }

        // specify an adapter
        mAdapter = new RecycleAdapter(myDataset);
        // Only a real change of frame reloads the mask and shade bitmaps.
        mAdapter.setPipRcListener(new RecycleAdapter.PipRecyclerIndexChanged() {
            @Override
            public void onIndexChanged(int currentIndex) {
                if (PipActivity.this.currentIndex != currentIndex) {
                    updateCurrentIndex(currentIndex);
                }
            }
        });
        // Loads the first frame's mask and shade now; pipView is still null, so no matrices are
        // built yet.
        updateCurrentIndex(this.currentIndex);

        mRecyclerView.setAdapter(mAdapter);
        //end recycler view


        mainLayout = findViewById(R.id.layout_pip_main);
        // Created only after the photo, backdrop, mask, shade and screen width are ready, since
        // its constructor builds all matrices from them.
        pipView = new PipView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mainLayout.addView(pipView, params);
        // The footer, the sticker layer and the fragment container are raised above pipView, which
        // was just added on top of them.
        View footer = findViewById(R.id.pip_footer);
        footer.bringToFront();
        stickerList = new ArrayList<>();
        this.stickerViewContainer = findViewById(R.id.sticker_view_container);
        this.stickerViewContainer.bringToFront();

        View fragmentContainer = findViewById(R.id.sticker_grid_fragment_container);
        fragmentContainer.bringToFront();

        // Must run before the adapter is attached below, since it creates filterAdapter and the
        // filtered copies.
        openFilterFragment();
        RecyclerView filterRecyclerView;
        filterRecyclerView = findViewById(R.id.pip_filter_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecyclerView.setLayoutManager(layoutManager);
        filterRecyclerView.setAdapter(filterAdapter);
        filterRecyclerView.setItemAnimator(new DefaultItemAnimator());

        viewFlipper = findViewById(R.id.pip_view_flipper);
        viewFlipper.bringToFront();
        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);

        // The screen opens on the frame list.
        setSelectedTab(0);


//Advertiesment work

        adView = findViewById(R.id.adView);

        // The banner is only requested when a network is connected or connecting.
        if (isOnline()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        }


        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("TAG", "onAdFailedToLoad: fail");
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                Log.e("TAG", "onAdLoaded: loaded");
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });


//intertial work
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial is set up only when the isAdVisible resource is true. Otherwise it
        // never loads, and the save button opens CreationActivity at once.
        if (this.getResources().getBoolean(R.bool.isAdVisible)) {
            mInterstitialAd.setAdUnitId(getString(R.string.INTERSTIAL_ID));

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    // Closing the ad goes on to the creations screen, the same place a save leads
                    // to when no ad is shown, and preloads the next ad.
                    Intent intent = new Intent(getApplicationContext(), CreationActivity.class);
                    startActivity(intent);
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }


    }

    @SuppressLint("HardwareIds")
    private String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True when there is an active network that is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Frees the photo, backdrop, mask and shade. The drawing code checks isRecycled, and the
     * fields are nulled so no later code reuses them.
     */
    @Override
    public void onDestroy() {
        if (this.bitmapBlur != null) {
            this.bitmapBlur.recycle();
        }
        this.bitmapBlur = null;
        if (this.bitmapMask != null) {
            this.bitmapMask.recycle();
        }
        this.bitmapMask = null;
        if (this.bitmapShade != null) {
            this.bitmapShade.recycle();
        }
        this.bitmapShade = null;
        if (this.bitmapSource != null) {
            this.bitmapSource.recycle();
        }
        this.bitmapSource = null;


        super.onDestroy();
    }

    /**
     * Handles every button of this screen by view id.
     */
    public void myClickHandler(View v) {
        final int id = v.getId();
        if (id == R.id.button_pip_replace) {
            final CharSequence[] items = {"Foreground", "Background", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select Image");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // Each choice makes a fresh ImageLoader before the picker opens;
                    // onActivityResult tells the two choices apart by request code. The Cancel
                    // item has no branch and only closes the list.
                    if (item == 0) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        selectImage();
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_FOREGROUND);
                    }
                    if (item == 1) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        selectImage();
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_BACKGROUND);
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (id == R.id.button_pip_sticker) {
            // Stickers and text hide the bottom panels by showing the empty flipper child.
            setSelectedTab(INDEX_PIP_INVISIBLE_VIEW);
            addStickerGalleryFragment();
        } else if (id == R.id.button_pip_text) {
            setSelectedTab(INDEX_PIP_INVISIBLE_VIEW);
            addCanvasTextView();
        } else if (id == R.id.button_pip_adj) {
            setSelectedTab(INDEX_PIP_FX);
            openFilterFragment();
        } else if (id == R.id.button_pip) {
            setSelectedTab(INDEX_PIP);
        } else if (id == R.id.button_pip_fx_fg) {
            // Choosing a filter target only changes which bitmaps drawPipBitmap picks, so a redraw
            // is enough.
            filterMode = FILTER_MODE_FG;
            setTabBgForFxMode(filterMode);
            pipView.invalidate();
        } else if (id == R.id.button_pip_fx_bg) {
            filterMode = FILTER_MODE_BG;
            setTabBgForFxMode(filterMode);
            pipView.invalidate();
        } else if (id == R.id.button_pip_fx_both) {
            filterMode = FILTER_MODE_BOTH;
            setTabBgForFxMode(filterMode);
            pipView.invalidate();
        } else if (id == R.id.button_save_pip_image) {
            // The full composite is scaled to 512 by 512 and handed to imageSet. If an
            // interstitial is ready it is shown, and its close listener opens CreationActivity;
            // otherwise that screen opens straight away.
            Bitmap save_image = pipView.saveBitmap();
            Bitmap bitmap = Bitmap.createScaledBitmap(save_image, 512, 512, false);
            imageSet.imageSetTask(bitmap, "1");

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();

            } else {
                Intent intent = new Intent(getApplicationContext(), CreationActivity.class);
                startActivity(intent);
            }


        } else if (id == R.id.button_cancel_pip_image) {
            // Asks whether to save before leaving: SAVE stores the full-size composite and stays,
            // NO closes the activity, and CANCEL just dismisses. Back presses and outside taps do
            // not dismiss the dialog.
            AlertDialog.Builder alertdialog = new AlertDialog.Builder(PipActivity.this, R.style.AlertNativeStyle);
            LayoutInflater inflater = LayoutInflater.from(PipActivity.this);
            @SuppressLint("InflateParams") View subView = inflater.inflate(R.layout.native_dialoglayout, null);
            final CheckBox checkbox = subView.findViewById(R.id.chk_deletecreation);
            TextView title = subView.findViewById(R.id.txt_titleAlert);
            final TextView message = subView.findViewById(R.id.txt_titleMessage);
            title.setText(R.string.native_confirmationtitle);
            message.setText(R.string.native_savemessage);
            checkbox.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 35;
            lp.topMargin = 2;
            lp.bottomMargin = 2;
            title.setLayoutParams(lp);
            message.setLayoutParams(lp);
            alertdialog.setView(subView);
            alertdialog.setCancelable(false);
            alertdialog.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Bitmap save_image = pipView.saveBitmap();
                    imageSet.imageSetTask(save_image, "1");

                    Toaster.make(getApplicationContext(), R.string.msg_save_image);
                    dialog.dismiss();
                }
            });
            alertdialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.dismiss();
                }
            });
            alertdialog.setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            alertdialog.show();
        }
    }

    /**
     * Which layers get the chosen filter; drawPipBitmap reads this mode.
     */
    static final int FILTER_MODE_FG = 0;
    static final int FILTER_MODE_BG = 1;
    static final int FILTER_MODE_BOTH = 2;
    int filterMode = FILTER_MODE_BOTH;

    /**
     * Request codes for the foreground and background pickers. They are also stored in
     * selectImageMode while a picked image loads.
     */
    private static final int REQUEST_FOREGROUND = 443;
    private static final int REQUEST_BACKGROUND = 221;

    /**
     * Replaces the image loader and attaches imageLoadedListener. onActivityResult calls this too
     * if the loader is gone.
     */
    void selectImage() {
        this.imageLoader = new ImageLoader(this);
        this.imageLoader.setListener(this.imageLoadedListener);
    }


    /**
     * Makes the default backdrop. The blur radius is 9 times the photo width over 1000, with a
     * floor of 2; then the centred square is cut out at 0.4 scale and blurred. For a 1000 by 600
     * photo the radius is 9 and the crop starts at x 200, giving a 240 by 240 backdrop. A photo
     * 600 wide gives 9 times 0.6, rounded to 5.
     */
    public void createBlurBitmap(Bitmap source) {

        double scaleFactor = source.getWidth() * source.getWidth() / 1000000f;
        double factor = 9 * Math.sqrt(scaleFactor);
        int blurRadius = Math.round((float) factor);
        blurRadius = blurRadius < 2 ? 2 : blurRadius;
        // crop the centered square, scaled down
        if (source.getWidth() > source.getHeight()) {
            source = createCroppedScaledBitmap(source, (source.getWidth() / 2) - (source.getHeight() / 2), 0, source.getHeight(), source.getHeight(), false);
        } else {
            source = createCroppedScaledBitmap(source, 0, (source.getHeight() / 2) - (source.getWidth() / 2), source.getWidth(), source.getWidth(), false);
        }

        // The return value is not kept; bitmapBlur is set to the cropped bitmap as it stands after
        // this call.
        EffectFragment.functionToBlur(source, blurRadius);
        this.bitmapBlur = source;
    }

    /**
     * Runs once the loader has a picked image. selectImageMode says whether the image replaces the
     * photo or the backdrop, and it is reset to -1 on every path.
     */
    ImageLoader.ImageLoaded imageLoadedListener =
            new ImageLoader.ImageLoaded() {


                @Override
                public void callFileSizeAlertDialogBuilder() {
                    // Both choices are decoded no larger than this limit; the backdrop is decoded
                    // at half of it.
                    int maxSize = Utility.maxSizeForDimension(context, 1, MAX_SIZE_DEFAULT);
                    String imagePath = imageLoader.selectedImagePath;
                    //choose new image is pressed
                    if (selectImageMode == REQUEST_FOREGROUND) {
                        Bitmap bitmap = ImageUtility.decodeBitmapFromFile(imagePath, maxSize);
                        if (bitmap != null) {

                            // The old photo is recycled and the filtered copy dropped, so
                            // drawPipBitmap falls back to the new photo until a filter is picked
                            // again.
                            if (bitmapSource != null) {
                                bitmapSource.recycle();
                            }
                            bitmapSource = bitmap;
                            if (filterSource != null)
                                filterSource.recycle();
                            filterSource = null;
                            if (pipView != null) {
                                // setMatrixes fits and centres the new photo inside the mask
                                // again, which undoes earlier drags and zooms.
                                pipView.setMatrixes();
                                pipView.invalidate();
                            }


                            selectImageMode = -1;

                        } else {
                            // A failed decode keeps the old photo and skips the redraw.
                            selectImageMode = -1;
                            return;
                        }
                    }
                    if (selectImageMode == REQUEST_BACKGROUND) {
                        readBitmapBlur(imagePath, maxSize);
                    }

                    // After a backdrop change, the blur matrix must be rebuilt for the new width.
                    if (pipView != null) {
                        pipView.setMatrixes();
                        pipView.invalidate();
                    }
                    selectImageMode = -1;
                }
            };
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecycleAdapter mAdapter;
    PipEntity[] myDataset;


    /**
     * Replaces the backdrop with a user image: it decodes the image at half the limit, cuts out
     * the centred square at full scale, and blurs it. The old backdrop is recycled only after the
     * new decode succeeded, so a failed load keeps it. A square image is used as decoded.
     */
    private void readBitmapBlur(String imagePath, int maxSize) {
        Bitmap bitmap = ImageUtility.decodeBitmapFromFile(imagePath, maxSize / 2);
        if (this.bitmapBlur != null && bitmap != null) {
            this.bitmapBlur.recycle();
        }

        if (bitmap != null) {
            this.bitmapBlur = bitmap;

            Bitmap cropped = null;
            if (this.bitmapBlur.getWidth() > this.bitmapBlur.getHeight()) {
                cropped = createCroppedBitmap(this.bitmapBlur,
                        (this.bitmapBlur.getWidth() / 2) - (this.bitmapBlur.getHeight() / 2),
                        0,
                        this.bitmapBlur.getHeight(),
                        this.bitmapBlur.getHeight(), false);
            } else if (this.bitmapBlur.getWidth() < this.bitmapBlur.getHeight()) {
                cropped = createCroppedBitmap(this.bitmapBlur,
                        0,
                        (this.bitmapBlur.getHeight() / 2) - (this.bitmapBlur.getWidth() / 2),
                        this.bitmapBlur.getWidth(),
                        this.bitmapBlur.getWidth(), false);
            }

            // The uncropped decode is recycled once the square copy replaces it.
            if (cropped != null && this.bitmapBlur != cropped) {
                if (this.bitmapBlur != null) {
                    this.bitmapBlur.recycle();
                }
                this.bitmapBlur = cropped;
            }

            // The filtered backdrop belonged to the old image. With it gone, drawPipBitmap uses
            // the plain backdrop until a filter is chosen again.
            if (this.filterBlur != null) {
                this.filterBlur.recycle();
            }
            this.filterBlur = null;

            // The radius is 9 times the width over 400, with a minimum of 2: a square 300 wide
            // gives 9 times 0.75, so 7.
            final int referenceLength = 400;
            double scaleFactor = this.bitmapBlur.getWidth() * this.bitmapBlur.getWidth() / (referenceLength * referenceLength + 0f);
            double factor = 9 * Math.sqrt(scaleFactor);
            int blurRadius = Math.round((float) factor);
            blurRadius = blurRadius < 2 ? 2 : blurRadius;
            EffectFragment.functionToBlur(this.bitmapBlur, blurRadius);

        }
    }

    /**
     * Ignores cancelled picks. The mode is set before the loader gets the intent because
     * imageLoadedListener branches on it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        if (resultCode != RESULT_OK)
            return;
        if (this.imageLoader == null) {
            this.selectImage();
        }
        if (requestCode == REQUEST_FOREGROUND) {
            this.selectImageMode = REQUEST_FOREGROUND;
            this.imageLoader.getImageFromIntent(resultIntent);
        }
        if (requestCode == REQUEST_BACKGROUND) {
            this.selectImageMode = REQUEST_BACKGROUND;
            this.imageLoader.getImageFromIntent(resultIntent);
        }
    }

    private int selectImageMode = -1;
    ImageLoader imageLoader;

    Bitmap scaleBitmap;
    Bitmap removeBitmap;
    RelativeLayout stickerViewContainer;
    ArrayList<StickerView> stickerList;

    /**
     * Clamps the index into myDataset, so -1 becomes 0 and 15 with ten frames becomes 9. It then
     * swaps in that frame's shade and mask, recycling the old ones first. Matrices are rebuilt
     * only when pipView exists.
     */
    private void updateCurrentIndex(int currentIndex) {
        if (currentIndex < 0) currentIndex = 0;
        currentIndex = currentIndex > myDataset.length - 1 ? myDataset.length - 1 : currentIndex;
        this.currentIndex = currentIndex;
        if (bitmapShade != null) {
            bitmapShade.recycle();
        }
        bitmapShade = BitmapFactory.decodeResource(getResources(), myDataset[currentIndex].shadeId);
        if (bitmapMask != null) {
            bitmapMask.recycle();
        }
        bitmapMask = loadMaskBitmap(myDataset[currentIndex].maskId);
        if (pipView != null) {
            pipView.setMatrixes();
            pipView.invalidate();
        }
        Utility.logFreeMemory(context);
    }

    /**
     * Decodes a mask resource and keeps only its alpha channel; the full-colour decode is recycled
     * inside convertToAlphaMask.
     */
    Bitmap loadMaskBitmap(int resID) {
        Bitmap fullSizeMask = BitmapFactory.decodeResource(getResources(), resID);
        return this.convertToAlphaMask(fullSizeMask);

    }

    /**
     * Drawing into an ALPHA_8 bitmap keeps just the alpha of b. b is recycled, so callers must not
     * use it after this call.
     */
    private Bitmap convertToAlphaMask(Bitmap b) {
        Bitmap a = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ALPHA_8);
        Canvas c = new Canvas(a);
        c.drawBitmap(b, 0.0f, 0.0f, null);
        b.recycle();
        return a;
    }

    /**
     * Draws the composite and handles drag and pinch on the photo. All bitmaps and matrices are
     * fields of the activity, so any method that swaps a bitmap must call setMatrixes before the
     * next draw.
     */
    class PipView extends View {

        /**
         * Marks that no pointer is being tracked.
         */
        private static final int INVALID_POINTER_ID = 1;
        /**
         * Upper bound passed to Utility.maxSizeForSave when exporting.
         */
        int UPPER_SIZE_LIMIT = 1080;
        RectF bitmapRect = new RectF();
        /**
         * Bounds of the mask in view space, set by setMatrixes. A drag must start inside it, and
         * the photo is kept covering it.
         */
        RectF maskRect = new RectF();
        float[] pts = new float[2];
        /**
         * Smallest allowed photo scale, which keeps the photo covering the mask.
         */
        float minScale = 1;
        Paint paintXfermode = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        private ScaleGestureDetector mScaleDetector;

        public PipView(Context context) {
            super(context);
            // SRC_IN keeps the photo only where the layer below it, the mask, has alpha.
            this.paintXfermode.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            screenWidth = measuredWidth;
            setMatrixes();
            mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        }

        float screenWidth;

        /**
         * Rebuilds every matrix for the current bitmaps and width. The photo is scaled by the
         * larger of the mask-to-photo width and height ratios so it covers the mask, and centred.
         * Then everything is multiplied by the shade scale, view width over shade width. With a
         * 300 by 300 mask, a 600 by 400 photo, a 1080 view and a shade 540 wide: photo scale 0.75,
         * centring shift -75 by 0, shade scale 2, so the photo ends at 1.5 and minScale is 1.5.
         */
        public void setMatrixes() {

            screenWidth = measuredWidth;
            float maskWidth = bitmapMask.getWidth();
            float maskHeight = bitmapMask.getHeight();
            float fgWidth = bitmapSource.getWidth();
            float fgHeight = bitmapSource.getHeight();

            float scale = Math.max(maskWidth / fgWidth, maskHeight / fgHeight);
            minScale = scale;
            matrixBitmap = new Matrix();
            matrixBitmap.reset();
            matrixBitmap.postScale(scale, scale);

            float tx = -(fgWidth * scale - maskWidth) / 2;
            float ty = -(fgHeight * scale - maskHeight) / 2;
            float screenWidth = this.screenWidth;

            float bubbleScale = screenWidth / bitmapShade.getWidth();
            matrixBubble = new Matrix();
            matrixBubble.reset();
            matrixBubble.postScale(bubbleScale, bubbleScale);

            float blurscale = screenWidth / bitmapBlur.getWidth();
            matrixBlur = new Matrix();
            matrixBlur.reset();
            matrixBlur.postScale(blurscale, blurscale);

            matrixMask = new Matrix();
            matrixMask.reset();

            minScale = minScale * bubbleScale;
            matrixMask.postScale(bubbleScale, bubbleScale);
            matrixBitmap.postScale(bubbleScale, bubbleScale);

            bubbleScale = screenWidth / bitmapShade.getWidth();


            // The frame's dx and dy place the mask in shade pixel units, so they are scaled the
            // same way.
            float translateX = myDataset[currentIndex].dx * bubbleScale;
            float translateY = myDataset[currentIndex].dy * bubbleScale;

            matrixMask.postTranslate(translateX, translateY);
            // The photo gets the same mask offset plus the centring offset, scaled like the mask,
            // so it starts centred inside the mask.
            matrixBitmap.postTranslate(translateX + tx * bubbleScale, translateY + ty * bubbleScale);
            // Recomputed here so touch checks and bounds use the new frame.
            maskRect.set(0, 0, bitmapMask.getWidth(), bitmapMask.getHeight());
            matrixMask.mapRect(maskRect);
        }

        Matrix textMatrix = new Matrix();

        @Override
        public void onDraw(Canvas canvas) {

            // Text is drawn here only when the text overlay is closed; while the overlay is open,
            // it shows the text itself.
            drawPipBitmap(canvas);

            if (showText) {
                for (int index = 0; index < textDataList.size(); index++) {
                    // Each text uses its own matrix, which is reset to identity afterwards so the
                    // next layer is not affected.
                    textMatrix.set(textDataList.get(index).imageSaveMatrix);
                    canvas.setMatrix(textMatrix);
                    canvas.drawText(textDataList.get(index).message, textDataList.get(index).xPos, textDataList.get(index).yPos, textDataList.get(index).textPaint);
                    canvas.setMatrix(identityMatrix);
                }
            }

        }

        RectF r = new RectF();

        /**
         * Draws three layers in order: the backdrop, the photo masked by the frame, then the shade
         * on top. The filtered copies are used only when they exist and filterMode selects that
         * layer. saveBitmap calls this too, on a scaled canvas.
         */
        private void drawPipBitmap(Canvas canvas) {
            Bitmap bgBitmap = null;
            if (bitmapBlur != null && !bitmapBlur.isRecycled()) {
                if (filterBlur != null && !filterBlur.isRecycled() && (filterMode == FILTER_MODE_BG || filterMode == FILTER_MODE_BOTH)) {
                    bgBitmap = filterBlur;
                } else {
                    bgBitmap = bitmapBlur;
                }
                canvas.drawBitmap(bgBitmap,
                        matrixBlur,
                        paint);
            }

            // The layer covers the square view, whose side equals screenWidth.
            r.set(0, 0, this.screenWidth, this.screenWidth);
            if (bitmapMask != null && !bitmapMask.isRecycled()) {
                // A separate layer lets SRC_IN cut the photo by the mask alone, not by the
                // backdrop already drawn. Restoring the layer blends the result back onto the
                // canvas.
                int layerId = canvas.saveLayer(r, null, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(bitmapMask, matrixMask, paint);
                Bitmap fgBitmap = null;
                if (bitmapSource != null && !bitmapSource.isRecycled()) {
                    if (filterSource != null && !filterSource.isRecycled() && (filterMode == FILTER_MODE_FG || filterMode == FILTER_MODE_BOTH)) {
                        fgBitmap = filterSource;
                    } else {
                        fgBitmap = bitmapSource;
                    }
                    canvas.drawBitmap(fgBitmap, matrixBitmap, paintXfermode);
                }
                canvas.restoreToCount(layerId);
            }

            if (bitmapShade != null && !bitmapShade.isRecycled()) {
                canvas.drawBitmap(bitmapShade, matrixBubble, paint);
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The view is made square at the smaller measured side, so 1080 by 1500 becomes 1080
            // by 1080.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (width > height)
                width = height;
            setMeasuredDimension(width, width);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {

            // The scale detector sees every event first; the switch below handles one-finger
            // drags.
            mScaleDetector.onTouchEvent(e);
            final int action = e.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    final float x = e.getX();
                    final float y = e.getY();
                    mLastTouchX = x;
                    mLastTouchY = y;
                    mActivePointerId = e.getPointerId(0);
                    // A drag counts only if it begins inside the mask; otherwise the later moves
                    // return false.
                    if (x >= this.maskRect.left &&
                            x <= this.maskRect.right &&
                            y >= this.maskRect.top &&
                            y <= this.maskRect.bottom)
                        touchOutSide = false;
                    else
                        touchOutSide = true;
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    if (touchOutSide)
                        return false;
                    final int pointerIndex = e.findPointerIndex(mActivePointerId);
                    final float x = e.getX(pointerIndex);
                    final float y = e.getY(pointerIndex);
                    // Moves the photo by the finger's step since the last event, then pulls it
                    // back if a mask edge would show.
                    matrixBitmap.postTranslate(x - mLastTouchX, y - mLastTouchY);
                    checkBoundries();
                    mLastTouchX = x;
                    mLastTouchY = y;
                    invalidate();
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    mActivePointerId = INVALID_POINTER_ID;
                }
                break;

                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    // If the lifted finger was the tracked one, tracking moves to the other finger
                    // and the last point is reset, so the photo does not jump.
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = e.getPointerId(pointerIndex);
                    if (pointerId == mActivePointerId) {
                        // This was our active pointer going up. Choose
                        // a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mLastTouchX = e.getX(newPointerIndex);
                        mLastTouchY = e.getY(newPointerIndex);
                        mActivePointerId = e.getPointerId(newPointerIndex);
                    }
                    break;
                }
            }
            return true;
        }

        float mLastTouchX;
        float mLastTouchY;
        private int mActivePointerId = INVALID_POINTER_ID;
        boolean touchOutSide = true;

        /**
         * Centre of the mask in view space, used as the pivot for pinch zoom. It returns the
         * shared pts array, which is overwritten on each call.
         */
        float[] getCenterOfMask() {
            pts[0] = bitmapMask.getWidth() / 2f;
            pts[1] = bitmapMask.getHeight() / 2f;
            matrixMask.mapPoints(pts);
            return pts;
        }

        private class ScaleListener
                extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each step's factor is clamped to 0.1 to 5 and applied around the mask centre. If
                // the scale falls below minScale it is scaled back: with minScale 1.5 and a result
                // of 1.2, the correction is a further 1.25. The matrix holds only scale and
                // translation, so MSCALE_X is the scale.
                float sf = detector.getScaleFactor();
                detector.isInProgress();
                float pts[] = getCenterOfMask();
                float mScaleFactor = Math.max(0.1f, Math.min(sf, 5.0f));
                matrixBitmap.postScale(mScaleFactor, mScaleFactor, pts[0], pts[1]);
                matrixBitmap.getValues(values);
                float s = values[Matrix.MSCALE_X];
                if (s < minScale) {
                    matrixBitmap.postScale(minScale / s, minScale / s, pts[0], pts[1]);
                }
                checkBoundries();
                invalidate();
                return true;
            }
        }

        float values[] = new float[9];

        /**
         * Shifts the photo so its mapped bounds cover maskRect. If the photo's left edge is at 120
         * and the mask's at 100, dx is -20. A right or bottom gap is checked after left or top and
         * wins if both occur.
         */
        private void checkBoundries() {

            this.bitmapRect.set(0, 0, bitmapSource.getWidth(), bitmapSource.getHeight());
            matrixBitmap.mapRect(bitmapRect);
            float dx = 0;
            float dy = 0;
            if (bitmapRect.left > maskRect.left) {
                dx = maskRect.left - bitmapRect.left;
            }
            if (bitmapRect.top > maskRect.top) {
                dy = maskRect.top - bitmapRect.top;
            }
            if (bitmapRect.right < maskRect.right) {
                dx = maskRect.right - bitmapRect.right;
            }
            if (bitmapRect.bottom < maskRect.bottom) {
                dy = maskRect.bottom - bitmapRect.bottom;
            }
            matrixBitmap.postTranslate(dx, dy);
        }

        /**
         * Renders the export at a size from Utility.maxSizeForSave. The canvas is scaled by that
         * size over the view width, so a 1080 view and a limit of 540 give 0.5 and a 540 by 540
         * bitmap. A zero result falls back to the view size. Text and stickers hold screen-space
         * matrices, so each one is shifted by the view's screen position before the same scale is
         * applied.
         */
        private Bitmap saveBitmap() {
            int maxsize = Utility.maxSizeForSave(context, UPPER_SIZE_LIMIT);
            int w = (int) screenWidth;
            int h = (int) screenWidth;
            float scaleFactor = (float) maxsize / Math.max(w, h);
            int newWidth = (int) (h * scaleFactor);
            int newHeighth = (int) (w * scaleFactor);
            newWidth = newWidth > 0 ? newWidth : h;
            newHeighth = newHeighth > 0 ? newHeighth : w;
            Bitmap canvasBitmap = Bitmap.createBitmap(newWidth, newHeighth, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(canvasBitmap);
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.postScale(scaleFactor, scaleFactor);
            canvas.setMatrix(matrix);

            int[] saveLocation = new int[2];

            // Screen position of this view, which is removed from the text and sticker matrices.
            getLocationOnScreen(saveLocation);

            drawPipBitmap(canvas);

            float paddingLeft = saveLocation[0];
            float paddingTop = saveLocation[1];

            // Text is exported whenever the list exists, regardless of showText.
            if (textDataList != null) {
                for (int index = 0; index < textDataList.size(); index++) {
                    Matrix textSavematrix = new Matrix();
                    textSavematrix.set(textDataList.get(index).imageSaveMatrix);
                    textSavematrix.postTranslate(-paddingLeft, -paddingTop);
                    textSavematrix.postScale(scaleFactor, scaleFactor);
                    canvas.setMatrix(textSavematrix);

                    canvas.drawText(textDataList.get(index).message, textDataList.get(index).xPos, textDataList.get(index).yPos, textDataList.get(index).textPaint);


                }
            }

            // Stickers are drawn in child order, so the one brought to front last lands on top.
            for (int index = 0; index < stickerViewContainer.getChildCount(); index++) {
                Matrix stickerSaveMatrix = new Matrix();

                StickerView stickerView = (StickerView) stickerViewContainer.getChildAt(index);
                StickerData data = stickerView.getStickerData();
                stickerSaveMatrix.set(data.getCanvasMatrix());

                stickerSaveMatrix.postTranslate(-paddingLeft, -paddingTop);
                stickerSaveMatrix.postScale(scaleFactor, scaleFactor);
                canvas.setMatrix(stickerSaveMatrix);

                if (stickerView.stickerBitmap != null && !stickerView.stickerBitmap.isRecycled())
                    canvas.drawBitmap(stickerView.stickerBitmap, data.xPos, data.yPos, stickerView.paint);

            }

            return canvasBitmap;
        }
    }

    //CANVAS TEXT
    FontFragment fontFragment;
    StickerGalleryFragment galleryFragment;
    StickerGalleryFragment.StickerGalleryListener stickerGalleryListener;

    /**
     * Opens text editing: an overlay built on textDataList shows the texts, and a blank
     * FontFragment starts a new one. showText is false while the overlay is open, so PipView does
     * not draw the same text twice.
     */
    void addCanvasTextView() {


        canvasText = new CustomRelativeLayout(context, textDataList, identityMatrix, new SingleTap() {
            @Override
            public void onSingleTap(TextData textData) {


                // Tapping a text opens a FontFragment for it, replacing whatever font fragment is
                // shown.
                fontFragment = new FontFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("text_data", textData);
                fontFragment.setArguments(bundle);

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.pip_text_view_fragment_container, fontFragment, "FONT_FRAGMENT")
                        .commit();

                fontFragment.setFontChoosedListener(fontChoosedListener);

            }
        });


        canvasText.setApplyTextListener(new ApplyTextInterface() {
            @Override
            public void onOk(ArrayList<TextData> textDataList) {

                // On OK, the edited list replaces textDataList and each entry gets
                // setImageSaveMatrix with the identity matrix. The overlay is then removed and the
                // view redraws the text.
                for (TextData textData : textDataList) {
                    if (textData != null)
                        textData.setImageSaveMatrix(identityMatrix);
                }
                PipActivity.this.textDataList = textDataList;
                showText = true;

                if (mainLayout == null)
                    mainLayout = findViewById(R.id.layout_pip_main);
                mainLayout.removeView(canvasText);
                pipView.postInvalidate();
            }

            @Override
            public void onCancel() {

                // Cancel only closes the overlay; textDataList keeps its earlier contents.
                showText = true;
                mainLayout.removeView(canvasText);

                pipView.postInvalidate();
            }
        });


        showText = false;
        pipView.invalidate();
        mainLayout.addView(canvasText);


        // The font panel is raised above the overlay that was just added.
        RelativeLayout fragmentContainer = findViewById(R.id.pip_text_view_fragment_container);
        fragmentContainer.bringToFront();

        fontFragment = new FontFragment();
        Bundle bundle = new Bundle();
        fontFragment.setArguments(bundle);


        getSupportFragmentManager().beginTransaction()
                .add(R.id.pip_text_view_fragment_container, fontFragment, "FONT_FRAGMENT")
                .commit();

        fontFragment.setFontChoosedListener(fontChoosedListener);

    }

    /**
     * Shows the sticker gallery, reusing the fragment found by tag if one exists, and reattaches
     * the listener either way. The gallery is told how many stickers are already placed.
     */
    public void addStickerGalleryFragment() {
        FragmentManager fm = getSupportFragmentManager();
        final String myFragmentTag = "myStickerFragmentTag";
        galleryFragment = (StickerGalleryFragment) fm.findFragmentByTag(myFragmentTag);
        if (galleryFragment == null) {
            galleryFragment = new StickerGalleryFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.sticker_grid_fragment_container, galleryFragment, myFragmentTag);
            ft.commit();

            galleryFragment.setGalleryListener(createGalleryListener());


        } else {
            galleryFragment.setGalleryListener(createGalleryListener());
            getSupportFragmentManager()
                    .beginTransaction()
                    .show(galleryFragment)
                    .commit();
        }
        galleryFragment.setTotalImage(stickerViewContainer.getChildCount());
    }

    /**
     * Builds the gallery listener once and returns the same one afterwards.
     */
    StickerGalleryFragment.StickerGalleryListener createGalleryListener() {
        if (stickerGalleryListener == null)
            stickerGalleryListener = new StickerGalleryFragment.StickerGalleryListener() {
                @Override
                public void onGalleryOkSingleImage(int resId) {
                    // The delete and rotate icons are decoded on first use and shared by all
                    // stickers added this way.
                    Bitmap orig = BitmapFactory.decodeResource(getResources(), resId);

                    if (removeBitmap == null)
                        removeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_sticker);

                    if (scaleBitmap == null)
                        scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rotatation_sticker);

                    // Each sticker is a child view of the container; saveBitmap and
                    // onSaveInstanceState read the stickers back from there.
                    StickerView stickerView = new StickerView(context, orig, null, removeBitmap, scaleBitmap, resId);
                    stickerView.setStickerViewSelectedListener(stickerViewSelectedListner);
                    if (stickerViewContainer == null)
                        stickerViewContainer = findViewById(R.id.sticker_view_container);
                    stickerViewContainer.addView(stickerView);

                    FragmentManager fm = getSupportFragmentManager();
                    if (galleryFragment == null) {
                        final String myFragmentTag = "myStickerFragmentTag";
                        galleryFragment = (StickerGalleryFragment) fm.findFragmentByTag(myFragmentTag);
                    }
                    // The gallery is hidden, not removed, so the next addStickerGalleryFragment
                    // can show it again.
                    fm.beginTransaction()
                            .hide(galleryFragment)
                            .commit();


                }

                @Override
                public void onGalleryOkImageArray(int[] resIdsArr) {
                    // A batch decodes its own pair of icons, shared by all the stickers in that
                    // batch.
                    Bitmap removeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_sticker);
                    Bitmap scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rotatation_sticker);
                    for (int index = 0; index < resIdsArr.length; index++) {
                        Bitmap orig = BitmapFactory.decodeResource(getResources(), resIdsArr[index]);
                        StickerView stickerView = new StickerView(context, orig, null, removeBitmap, scaleBitmap, resIdsArr[index]);
                        stickerView.setStickerViewSelectedListener(stickerViewSelectedListner);
                        if (stickerViewContainer == null)
                            stickerViewContainer = findViewById(R.id.sticker_view_container);
                        stickerViewContainer.addView(stickerView);
                    }

                    FragmentManager fm = getSupportFragmentManager();
                    if (galleryFragment == null) {
                        final String myFragmentTag = "myFragmentTag";
                        galleryFragment = (StickerGalleryFragment) fm.findFragmentByTag(myFragmentTag);
                    }
                    fm.beginTransaction()
                            .hide(galleryFragment)
                            .commit();


                }

                @Override
                public void onGalleryCancel() {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .hide(galleryFragment)
                            .commit();
                }
            };
        return stickerGalleryListener;
    }

    /**
     * A chosen font adds the text to the open overlay, if there is one, and closes the font
     * fragment.
     */
    FontFragment.FontChoosedListener fontChoosedListener = new FontFragment.FontChoosedListener() {
        @Override
        public void onOk(TextData textData) {
            if (canvasText != null)
                canvasText.addTextView(textData);
            getSupportFragmentManager().beginTransaction()
                    .remove(fontFragment)
                    .commit();
        }
    };

    /**
     * Passed to the text overlay and to setImageSaveMatrix, and used to reset the canvas after
     * each text is drawn.
     */
    Matrix identityMatrix = new Matrix();
    /**
     * Display size set in onCreate; measuredWidth is the side length of the composite.
     */
    int measuredHeight = 0;
    int measuredWidth = 0;
    CustomRelativeLayout canvasText;

    boolean showText = false;
    StickerView.StickerViewSelectedListener stickerViewSelectedListner = new StickerView.StickerViewSelectedListener() {
        @Override
        public void setSelectedView(StickerView stView) {
            // Raising the sticker changes its child order, and so also its order in the saved
            // image. On releases before KitKat the parent must be laid out again for the new order
            // to show.
            stView.bringToFront();
            stView.bringToFront();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                stickerViewContainer.requestLayout();
        }

        @Override
        public void onTouchUp(StickerData stickerData) {
        }
    };
    ArrayList<TextData> textDataList = new ArrayList<TextData>();

    /**
     * Saves the text state and each sticker's data in child order. A visible font fragment is
     * removed with commitAllowingStateLoss, since state is being saved at this point.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("show_text", showText);
        outState.putSerializable("text_data", textDataList);
        if (this.fontFragment != null && this.fontFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction()
                    .remove(this.fontFragment)
                    .commitAllowingStateLoss();
        }

        if (stickerViewContainer != null && stickerViewContainer.getChildCount() > 0) {
            StickerData[] stickerDataArr = new StickerData[stickerViewContainer.getChildCount()];

            for (int index = 0; index < stickerDataArr.length; index++) {
                StickerView stickerView = (StickerView) stickerViewContainer.getChildAt(index);
                stickerDataArr[index] = stickerView.getStickerData();
            }

            outState.putParcelableArray("sticker_data_array", stickerDataArr);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Text state comes back from the bundle, with an empty list when none was saved.
        showText = savedInstanceState.getBoolean("show_text");
        textDataList = (ArrayList<TextData>) savedInstanceState.getSerializable("text_data");
        if (textDataList == null) {
            textDataList = new ArrayList<TextData>();
        }
        // A sticker gallery that was open is restored from its tag and gets this activity's listener.
        galleryFragment = (StickerGalleryFragment) getSupportFragmentManager().findFragmentByTag("myStickerFragmentTag");
        if (galleryFragment != null) {
            galleryFragment.setGalleryListener(createGalleryListener());
        }
        // Sticker views are rebuilt from their saved data in the same order, each with its
        // resource id and freshly decoded icons.
        StickerData[] stickerDataArray = StickerData.toStickerData(savedInstanceState.getParcelableArray("sticker_data_array"));
        if (stickerDataArray != null) {
            Bitmap removeImageResource = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_sticker);
            Bitmap scaleImageResource = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rotatation_sticker);
            for (int index = 0; index < stickerDataArray.length; index++) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), stickerDataArray[index].getResId());
                StickerView stickerView = new StickerView(context, bitmap, stickerDataArray[index], removeImageResource, scaleImageResource, stickerDataArray[index].getResId());
                stickerView.setStickerViewSelectedListener(stickerViewSelectedListner);
                if (stickerViewContainer == null)
                    stickerViewContainer = findViewById(R.id.sticker_view_container);
                stickerViewContainer.addView(stickerView);
            }

        }


    }

    /**
     * Last filter index reported by the adapter.
     */
    int selectedFilterIndex;
    /**
     * Mutable copies of the photo and the backdrop that filters are applied to. When a copy is
     * null or recycled, drawPipBitmap uses the original instead.
     */
    Bitmap filterSource;
    Bitmap filterBlur;
    MyRecyclerViewAdapter filterAdapter;

    /**
     * Makes the filter copies if they are missing, sets up shared paints, and builds
     * filterAdapter. Each selection first draws the originals over the copies, then applies filter
     * indexes up to 33 to both. Higher indexes leave the copies redrawn but not filtered. Which
     * copy is shown depends on filterMode.
     */
    public void openFilterFragment() {

        if (filterSource == null) {
            filterSource = bitmapSource.copy(Bitmap.Config.ARGB_8888, true);
        }

        if (filterBlur == null) {
            filterBlur = bitmapBlur.copy(Bitmap.Config.ARGB_8888, true);
        }

        if (EffectFragment.sepiaPaint == null)
            EffectFragment.initPaints();

        filterAdapter = new MyRecyclerViewAdapter(LibUtility.filterResThumb,
                new MyRecyclerViewAdapter.RecyclerAdapterIndexChangedListener() {
                    @Override
                    public void onIndexChanged(int filterIndex) {
                        Log.e("POsition-----------", " " + filterIndex);
                        if (filterSource == null) {
                            filterSource = bitmapSource.copy(Bitmap.Config.ARGB_8888, true);
                        } else {
                            Canvas canvas = new Canvas(filterSource);
                            canvas.drawBitmap(bitmapSource, 0f, 0f, new Paint());
                        }

                        if (filterBlur == null) {
                            filterBlur = bitmapBlur.copy(Bitmap.Config.ARGB_8888, true);
                        } else {
                            Canvas canvas = new Canvas(filterBlur);
                            canvas.drawBitmap(bitmapBlur, 0f, 0f, new Paint());
                        }


                        if (filterIndex <= 33) {
                            EffectFragment.setFilter(filterIndex, filterSource);
                            EffectFragment.setFilter(filterIndex, filterBlur);
                        }
                        pipView.invalidate();
                    }
                }, R.color.lib_footer_second_bg, R.color.colorPrimaryDark, 100, false);

        filterAdapter.setSelectedIndexChangedListener(new MyRecyclerViewAdapter.SelectedIndexChangedListener() {
            @Override
            public void selectedIndexChanged(int selectedIndex) {
                selectedFilterIndex = selectedIndex;
            }
        });

    }

    /**
     * Back closes the innermost open item first: the font panel, then the sticker gallery, then
     * the text overlay, then the bottom panels. Only when all of these are closed does it ask
     * whether to save, using the same dialog as the cancel button.
     */
    @Override
    public void onBackPressed() {
        if (this.fontFragment != null && this.fontFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction()
                    .remove(this.fontFragment)
                    .commit();
        } else if (this.galleryFragment != null && this.galleryFragment.isVisible()) {
            this.galleryFragment.backtrace();
        } else if (!showText && canvasText != null) {
            // Closing the overlay this way keeps the earlier textDataList, as onCancel does, and
            // drops the overlay.
            showText = true;
            mainLayout.removeView(canvasText);
            pipView.postInvalidate();
            canvasText = null;
        } else {
            if (viewFlipper.getDisplayedChild() != INDEX_PIP_INVISIBLE_VIEW) {
                setSelectedTab(INDEX_PIP_INVISIBLE_VIEW);
            } else {
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(PipActivity.this, R.style.AlertNativeStyle);
                LayoutInflater inflater = LayoutInflater.from(PipActivity.this);
                @SuppressLint("InflateParams") View subView = inflater.inflate(R.layout.native_dialoglayout, null);
                final CheckBox checkbox = subView.findViewById(R.id.chk_deletecreation);
                TextView title = subView.findViewById(R.id.txt_titleAlert);
                final TextView message = subView.findViewById(R.id.txt_titleMessage);
                title.setText(R.string.native_confirmationtitle);
                message.setText(R.string.native_savemessage);
                checkbox.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = 35;
                lp.topMargin = 2;
                lp.bottomMargin = 2;
                title.setLayoutParams(lp);
                message.setLayoutParams(lp);
                alertdialog.setView(subView);
                alertdialog.setCancelable(false);
                alertdialog.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Bitmap save_image = pipView.saveBitmap();
                        imageSet.imageSetTask(save_image, "1");

                        Toaster.make(getApplicationContext(), R.string.msg_save_image);
                        dialog.dismiss();
                    }
                });
                alertdialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                });
                alertdialog.setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                alertdialog.show();


            }
        }
    }


    AlertDialog saveImageAlert;


    RelativeLayout mainLayout;


    protected HdrLightHelper hdrLightHelper;

}
