/*
 * Robolectric tests for when AppRater shows its rate dialog and how its three buttons change later
 * launches. A launch is made either by building MainActivity or by calling app_launched on a
 * splash-screen host. A new dialog is detected by growth of Robolectric's shown-dialog list. setUp
 * switches the network off so the screens make no promoted-apps request.
 */
package com.bramerel.collage.cas.maker.appsoul;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    private Activity host;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        host = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    // One launch as MainActivity makes it; returns the rate dialog if one was shown.
    private AlertDialog launch() {
        // Comparing counts, rather than reading the latest dialog, tells a new dialog apart from
        // one left over by an earlier launch.
        int before = ShadowDialog.getShownDialogs().size();
        AppRater.app_launched(host);
        return ShadowDialog.getShownDialogs().size() > before ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs work the button posted to the main thread, such as starting the store page, before
        // the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thirdLaunchOfMainActivityAsksAndRateOpensStorePage() {
        MainActivity main = null;
        for (int i = 1; i <= 3; i++) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Launches 1 and 2 show nothing; the third shows the dialog.
            assertEquals(i == 3, ShadowDialog.getLatestDialog() != null);
        }
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.bramerel.collage.cas.maker",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertNull(launch());
    }

    @Test
    public void laterAsksAgainAfterAsManyLaunchesAndNoThanksStops() {
        launch();
        launch();
        // The third launch asks, and "later" (neutral) makes the next two launches stay quiet
        // until the third asks again.
        press(launch(), DialogInterface.BUTTON_NEUTRAL);
        assertNull(launch());
        assertNull(launch());
        press(launch(), DialogInterface.BUTTON_NEGATIVE);
        // After "no thanks" no later launch asks.
        for (int i = 0; i < 4; i++) {
            assertNull(launch());
        }
    }
}
