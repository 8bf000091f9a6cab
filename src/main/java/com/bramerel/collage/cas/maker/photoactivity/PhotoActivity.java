/*
 * Abstract base screen that gets a photo from the gallery or the camera and passes it to an
 * editing screen, which subclasses start, or to CollageActivity. onCreate makes the window
 * fullscreen, inflates the subclass layout, builds an ImageLoader and may show a rotating showcase
 * image. takePhoto sends the camera output to a fixed external-storage file. onActivityResult
 * reads that same file back and picks its action by request code. Gallery picks are parsed by the
 * ImageLoader, whose listener callback leads to startShaderActivity.
 */
package com.bramerel.collage.cas.maker.photoactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.bramerel.collage.cas.maker.appsoul.RuntimePermissionsActivity;
import com.bramerel.collage.cas.maker.collagelib.CollageActivity;
import com.bramerel.collage.cas.maker.collagelib.CollageHelper;
import com.bramerel.collage.cas.maker.collagelib.Utility;
import com.bramerel.collage.cas.maker.gallerylib.GalleryFragment;
import com.bramerel.collage.cas.maker.imagesavelib.ImageLoader;

import java.io.File;

@SuppressLint({"NewApi"})
public abstract class PhotoActivity extends RuntimePermissionsActivity {
    public Activity activity = this;

    public Context context = this;
    public GalleryFragment galleryFragment;
    // Set true in onActivityResult and cleared again in onStart.
    boolean isOnActivityResult = false;

    public ImageLoader imageLoader;
    // Records which gallery request code (41, 47 or 48) gave the latest pick; a code 44 camera
    // result also sets 48.
    public int selectImageMode = 41;

    protected abstract int getLayoutResourceId();

    protected abstract int[] getShowCaseImageArray();

    protected abstract int getShowCaseImageViewId();

    protected abstract int getToolbarId();

    protected abstract boolean isShowCaseActive();

    public abstract void myClickHandler(View view);

    protected abstract void startShaderActivity();

    // A visible gallery fragment handles Back itself; with no gallery, or a hidden one, the
    // activity finishes.
    public void onBackPressed() {
        GalleryFragment gallery = CollageHelper.getGalleryFragment(this);
        if (gallery == null || !gallery.isVisible()) {
            finish();
        } else {
            gallery.onBackPressed();
        }
    }

    // Reached only through the ImageLoader listener set in initImageLoader, so a loaded gallery
    // image opens the subclass's editing screen.
    private void fileSizeAlertDialogBuilder() {
        startShaderActivity();
    }


    // Any result whose resultCode is not RESULT_OK is ignored by every branch. The loader is
    // rebuilt if null because the branches below use it without a check.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.isOnActivityResult = true;
        if (imageLoader == null) {
            initImageLoader();
        }
        // Codes 41, 47 and 48 differ only in the selectImageMode they record before the loader
        // parses the intent.
        if (requestCode == 41 && resultCode == RESULT_OK) {
            selectImageMode = 41;
            imageLoader.getImageFromIntent(data);
        }
        if (requestCode == 47 && resultCode == RESULT_OK) {
            selectImageMode = 47;
            imageLoader.getImageFromIntent(data);
        }
        if (requestCode == 48 && resultCode == RESULT_OK) {
            selectImageMode = 48;
            imageLoader.getImageFromIntent(data);
        }
        // Camera capture for editing: the image is read back from the fixed file. Its size is
        // decoded within the device-dependent bound from maxSizeForDimension. The editor starts
        // only if a size came back and its x is not -1. For example, a decoded size with x = -1
        // starts nothing.
        if (requestCode == 43 && resultCode == RESULT_OK) {
            Uri file = getImageUri();
            imageLoader.selectedImagePath = file.getPath();
            if (imageLoader.selectedImagePath != null) {
                Point size = BitmapResizer.decodeFileSize(new File(imageLoader.selectedImagePath), Utility.maxSizeForDimension(context, 1, 1500.0f));
                boolean isNoStartAct = !(size != null && size.x != -1);
                if (!isNoStartAct) {
                    startShaderActivity();
                }
            }
        }
        // Camera capture for a collage: the captured file's path goes to CollageActivity as the
        // "selected_image_path" extra.
        if (requestCode == 42 && resultCode == RESULT_OK) {
            String selectedPath = getImageUri().getPath();
            if (selectedPath != null) {
                Intent intent = new Intent(this, CollageActivity.class);
                intent.putExtra("selected_image_path", selectedPath);
                startActivity(intent);
            }
        }
        // Like code 43, but it records mode 48 and starts the editor whenever a size is returned,
        // without checking x.
        if (requestCode == 44 && resultCode == RESULT_OK) {
            selectImageMode = 48;
            Uri file = getImageUri();
            imageLoader.selectedImagePath = file.getPath();
            if (imageLoader.selectedImagePath == null) {
                return ;
            }
            Point size = BitmapResizer.decodeFileSize(new File(imageLoader.selectedImagePath), Utility.maxSizeForDimension(context, 1, 1500.0f));
            if (size != null) {
                startShaderActivity();
            }
        }
    }

    // Must name the same file that takePhoto hands to the camera, or the result branches would
    // read a different file.
    private Uri getImageUri() {
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/photo1.jpg"));
    }

    @SuppressLint({"LongLogTag"})
    public void takePhoto(int requestCode) {
        // The FileProvider authority is the package name plus ".provider". The caller's
        // requestCode picks the branch in onActivityResult: 42 for a collage, 43 or 44 for the
        // editor.
        Uri uri = FileProvider.getUriForFile(this, getApplication().getPackageName() + ".provider", new File(Environment.getExternalStorageDirectory() + "/photo1.jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, requestCode);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        initImageLoader();
        // The showcase index is saved and raised by one on every creation, and the image is chosen
        // modulo the array length. For example, with 3 images and a stored value of 4, image 1 is
        // shown and 5 is saved.
        if (isShowCaseActive()) {
            SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(context);
            int index = share.getInt("colmir_show_case_index", 0);
            int length = getShowCaseImageArray().length;
            SharedPreferences.Editor editor = share.edit();
            editor.putInt("colmir_show_case_index", index + 1);
            editor.commit();
            ((ImageView) findViewById(getShowCaseImageViewId())).setImageResource(getShowCaseImageArray()[index % length]);
        }
        // After recreation, a gallery fragment found under "myFragmentTag" is hidden and given a
        // new gallery listener.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            this.galleryFragment = (GalleryFragment) fragmentManager.findFragmentByTag("myFragmentTag");
            if (this.galleryFragment != null) {
                fragmentManager.beginTransaction().hide(this.galleryFragment).commitAllowingStateLoss();
                this.galleryFragment.setGalleryListener(CollageHelper.createGalleryListener(this, this.galleryFragment));
            }
        }
    }

    // Each call replaces the loader; its listener forwards the loaded-image callback to
    // fileSizeAlertDialogBuilder.
    void initImageLoader() {
        this.imageLoader = new ImageLoader(this);
        this.imageLoader.setListener(new ImageLoader.ImageLoaded() {
            public void callFileSizeAlertDialogBuilder() {
                PhotoActivity.this.fileSizeAlertDialogBuilder();
            }
        });
    }

    public void onResume() {
        super.onResume();
    }

    public void onDestroy() {
        // The loader's cursor is closed before the activity is torn down.
        if (this.imageLoader != null) {
            this.imageLoader.closeCursor();
        }
        super.onDestroy();
    }

    public void onStart() {
        super.onStart();
        this.isOnActivityResult = false;
    }
}
