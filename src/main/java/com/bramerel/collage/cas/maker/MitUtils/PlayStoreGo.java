package com.bramerel.collage.cas.maker.MitUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bramerel.collage.cas.maker.R;

/**
 * Opens store and web pages: an app's store page, this app's, the developer's apps and the
 * privacy policy.
 */
public class PlayStoreGo {

    public static void onClickRateUs(Context context) {
        onClickToGoPlayStore(context, context.getPackageName());
    }

    public static void onClickMoreApps(Context context) {
        open(context, context.getString(R.string.store_more_apps_url),
                context.getString(R.string.store_more_apps_web_url));
    }

    public static void onClickPrivacy(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(context.getString(R.string.privacy_policy_url))));
    }

    public static void onClickToGoPlayStore(Context context, String packageName) {
        open(context, context.getString(R.string.store_app_url) + packageName,
                context.getString(R.string.store_app_web_url) + packageName);
    }

    // Tries the store app first and falls back to the store's web page.
    private static void open(Context context, String storeUrl, String webUrl) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }
}
