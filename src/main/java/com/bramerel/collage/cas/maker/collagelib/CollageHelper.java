/*
 * Shows a single gallery fragment in a container of the given activity and links it to a listener
 * that starts CollageActivity with the chosen paths. The fragment is found again by FRAGMENT_TAG,
 * so every call after the first reuses the same instance. After a launch or a cancel, the listener
 * hides the fragment rather than removing it, which is why a later call takes the show branch.
 */
package com.bramerel.collage.cas.maker.collagelib;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bramerel.collage.cas.maker.gallerylib.GalleryFragment;

/**
 * Opens the photo gallery in a container of the calling screen and hands its choice to
 * CollageActivity.
 */
public class CollageHelper {
    static final String FRAGMENT_TAG = "myFragmentTag";

    public static GalleryFragment addGalleryFragment(FragmentActivity activity, int containerId) {
        FragmentManager fm = activity.getSupportFragmentManager();
        GalleryFragment galleryFragment = getGalleryFragment(activity);
        if (galleryFragment == null) {
            galleryFragment = new GalleryFragment();
            fm.beginTransaction().add(containerId, galleryFragment, FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().show(galleryFragment).commitAllowingStateLoss();
        }
        // The listener is set again on every call, so a reused fragment reports to the activity
        // passed in this time.
        galleryFragment.setGalleryListener(createGalleryListener(activity, galleryFragment));
        return galleryFragment;
    }

    public static GalleryFragment getGalleryFragment(FragmentActivity activity) {
        return (GalleryFragment) activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    public static GalleryFragment.GalleryListener createGalleryListener(final FragmentActivity activity, final GalleryFragment galleryFragment) {
        return new GalleryFragment.GalleryListener() {
            public void onGalleryOkImageArray(String[] paths) {
                // Scrapbook wins over single mode. A fragment with isScrapBook true gets
                // MODE_SCRAPBOOK even in single mode; otherwise single mode gives MODE_BLUR and
                // multi-select gives MODE_COLLAGE.
                int mode = galleryFragment.isScrapBook ? CollageActivity.MODE_SCRAPBOOK
                        : galleryFragment.isCollageSingleMode() ? CollageActivity.MODE_BLUR : CollageActivity.MODE_COLLAGE;
                Intent intent = new Intent(activity, CollageActivity.class);
                intent.putExtra(CollageActivity.EXTRA_PATHS, paths);
                intent.putExtra(CollageActivity.EXTRA_MODE, mode);
                activity.startActivity(intent);
                onGalleryCancel();
            }

            public void onGalleryCancel() {
                activity.getSupportFragmentManager().beginTransaction().hide(galleryFragment).commitAllowingStateLoss();
            }
        };
    }
}
