/*
 * Robolectric tests for the store and web links opened by the settings and trending screens, and
 * for how PlayStoreGo falls back to a web page. Each test builds a screen, taps a view or calls
 * PlayStoreGo directly, then reads the data URI of the intent the activity tried to start. The
 * @Before hook drops the network first, so no screen fetches promoted apps during a test.
 */
package com.bramerel.collage.cas.maker.MitUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils.SettingsActivity;
import com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import com.bramerel.collage.cas.maker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayStoreGoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void offline() {
        // The screens below make no promoted-apps request while offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /**
     * Taps the view and returns the URI of the activity start it caused. getNextStartedActivity
     * removes that intent from the shadow's queue, so successive calls each see their own click's
     * start. A click that starts nothing gives null, and the test then fails.
     */
    private static String clickAndGetUrl(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    @Test
    public void screensOpenRateMoreAppsAndPrivacyPages() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The rate button targets the app's own package in the market scheme.
        assertEquals("market://details?id=com.bramerel.collage.cas.maker",
                clickAndGetUrl(settings, R.id.btn_ratenowST));
        assertEquals(app.getString(R.string.store_more_apps_url),
                clickAndGetUrl(settings, R.id.btn_moreappsST));
        assertEquals(app.getString(R.string.privacy_policy_url), clickAndGetUrl(settings, R.id.text_privacy));
        Activity trending = Robolectric.buildActivity(TrendingAppActivity.class).setup().get();
        assertEquals(app.getString(R.string.privacy_policy_url), clickAndGetUrl(trending, R.id.privacy));
    }

    @Test
    public void storePageFallsBackToWebWhenNoStoreAppAnswers() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // From here Robolectric throws ActivityNotFoundException for any start that no registered
        // activity answers. The screen is built before this, so its own setup is unaffected.
        shadowOf(app).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=com.example.app";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the https form resolves, so the market intent fails and the web URL is the one
        // recorded.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);

        PlayStoreGo.onClickToGoPlayStore(settings, "com.example.app");
        assertEquals(web, shadowOf(settings).getNextStartedActivity().getDataString());
    }
}
