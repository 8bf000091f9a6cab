package com.bramerel.collage.cas.maker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bramerel.collage.cas.maker.appsoul.NewSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import promoserver.PromoServer;

/**
 * Starts the app as a user would, in Robolectric, its host here: the launcher first, then each
 * activity that the app starts by itself, with the promoted-apps stand-in running and the
 * MakSekure setting pointing at it. Prints each activity reached and writes a PNG of the last to
 * target/start-screen.png. Run: mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        PromoServer server = new PromoServer(new File("stubs/server/places.json"), 0);
        System.setProperty("promo.service.port", String.valueOf(server.getPort()));
        try {
            Activity activity = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
            System.out.println("Reached: " + activity.getClass().getName());
            for (int step = 0; step < 10; step++) {
                Intent next = null;
                for (int wait = 0; wait < 100 && next == null; wait++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    next = shadowOf(activity).getNextStartedActivity();
                }
                if (next == null) {
                    break;
                }
                Class<? extends Activity> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
                System.out.println("Reached: " + activity.getClass().getName());
            }
            // The promoted apps and their icons come over Volley, answered on the main looper.
            for (int wait = 0; wait < 100; wait++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + activity.getClass().getSimpleName() + ": " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
