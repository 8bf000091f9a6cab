/*
 * Robolectric tests for the launch, start, exit, settings and trending screens, run against a
 * local PromoServer that serves promoted apps from a JSON stub. Each test starts the server and
 * publishes its port in the promo.service.port system property before any screen is built, then
 * stops it afterwards. The screens load over real sockets on other threads, so waitFor polls a
 * condition while advancing the paused main looper. The tests check grid contents, store intents,
 * icon loading and the server's per-package download count.
 */
package com.bramerel.collage.cas.maker.appsoul;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils.SettingsActivity;
import com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import com.bramerel.collage.cas.maker.R;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    private static final String PKG = "com.bramerel.collage.cas.maker";
    private PromoServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 is handed to the server, and the test then uses whatever port it reports.
        server = new PromoServer(new File("stubs/server/places.json"), 0);
        System.setProperty("promo.service.port", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 20 ms of real time so network threads can finish, and idles 20 ms of
        // main-looper time so their posted results run. It gives up after 15 s, and the final
        // assert then fails.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean()
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    // Fills and taps a screen's grid: the tapped app's store page opens.
    private static GridView tapFirst(Activity a, String expectedPackage) throws Exception {
        // Clicks position 0 with a freshly made cell view; the returned grid lets callers check
        // counts and icons.
        GridView grid = a.findViewById(R.id.ads_gridview);
        waitFor(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_adstext).getVisibility());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("market://details?id=" + expectedPackage, next(a).getDataString());
        return grid;
    }

    @Test
    public void launchWaitsThreeSecondsThenOpensStartScreen() {
        NewSplashActivity splash = start(NewSplashActivity.class);
        // At 2.9 s of looper time nothing has started; by 3.1 s the start screen has, and the
        // launch screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(SplashActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startScreenButtonsGridBackAndExitYes() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        int[] ids = {R.id.btn_start, R.id.btn_trending, R.id.btn_settings};
        Class<?>[] targets = {MainActivity.class, TrendingAppActivity.class, SettingsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            splash.findViewById(ids[i]).performClick();
            assertEquals(targets[i].getName(), next(splash).getComponent().getClassName());
        }
        // The start screen's own grid holds four stub apps, photonotes first.
        assertEquals(4, tapFirst(splash, "com.example.photonotes").getCount());

        splash.onBackPressed();
        assertEquals(ExitActivity.class.getName(), next(splash).getComponent().getClassName());
        // Back opens the exit screen but keeps the start screen alive.
        assertFalse(splash.isFinishing());
        ExitActivity exit = start(ExitActivity.class);
        exit.findViewById(R.id.txt_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        // Tapping yes on a separately built exit screen also finishes the start screen.
        assertTrue(splash.isFinishing());
    }

    private static ImageView icon(GridView grid) {
        return grid.getChildAt(0).findViewById(R.id.appicon);
    }

    @Test
    public void promoScreensFillTheirGridsAndLoadIcons() throws Exception {
        // Each screen lists a different first app, so each reads its own list from the stub.
        GridView grid = tapFirst(start(ExitActivity.class), "com.example.flashcards");
        tapFirst(start(SettingsActivity.class), "com.example.colorpicker");
        tapFirst(start(TrendingAppActivity.class), "com.example.stepcounter");

        // The shown cells' icons come from the server through AppController's image loader.
        waitFor(() -> grid.getChildCount() > 0 && icon(grid).getDrawable() instanceof BitmapDrawable);
        // The icon bitmap is 48 px wide, as the stub serves it.
        assertEquals(48, ((BitmapDrawable) icon(grid).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void downloadIsCountedOnceOnFirstRunOnly() throws Exception {
        start(SettingsActivity.class);
        waitFor(() -> server.downloadCount(PKG) == 1);
        Activity second = start(ExitActivity.class);
        waitFor(() -> ((View) second.findViewById(R.id.ads_gridview)).getVisibility() == View.VISIBLE);
        // Gives any second count request time to reach the server before the count is read again.
        Thread.sleep(200);
        assertEquals(1, server.downloadCount(PKG));
    }

    @Test
    public void offlineMakesNoRequestAndTrendingShowsNotice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        TrendingAppActivity trending = start(TrendingAppActivity.class);
        assertEquals(View.VISIBLE, trending.findViewById(R.id.no_internet_layout).getVisibility());
        // Lets late background work post back before checking that the grid stayed hidden and
        // nothing was counted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, trending.findViewById(R.id.ads_gridview).getVisibility());
        assertEquals(0, server.downloadCount(PKG));
    }
}
