/*
 * Robolectric tests for the home screen's tool buttons: permission requests, gallery-pick and
 * camera results that lead to PipActivity, and the saved-creations list. Each test builds a fresh
 * MainActivity and drives it through its shadow, reading started intents from the shadow's queues.
 * Results are fed back with receiveResult or onActivityResult. FileProvider's static root cache is
 * cleared before and after each test, so provider URIs are built from the current test's storage.
 */
package com.bramerel.collage.cas.maker.appsoul;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import com.bramerel.collage.cas.maker.Pics;
import com.bramerel.collage.cas.maker.R;
import com.bramerel.collage.cas.maker.pipcameralib.PipActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    MainActivity home;
    ShadowActivity sh;

    @Before
    public void start() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        sh = shadowOf(home);
    }

    @Before
    @After
    public void forgetRoots() throws Exception {
        // FileProvider caches the storage root of the test that first used it.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    IntentForResult click(int id) {
        // Drops the next plain started-activity entry and returns the next start made for a
        // result; the tool buttons start their screen or permission request that way.
        home.findViewById(id).performClick();
        sh.getNextStartedActivity();
        return sh.getNextStartedActivityForResult();
    }

    String pipPath() {
        // Reads the PipActivity start and returns the image path it carries, checking the 600 size
        // limit on the way.
        Intent pip = sh.getNextStartedActivity();
        assertEquals(PipActivity.class.getName(), pip.getComponent().getClassName());
        assertEquals(600, pip.getIntExtra("MAX_SIZE", 0));
        return pip.getStringExtra("selectedImagePath");
    }

    /** Answers a permission request the way the system dialog does. */
    void answer(Intent ask, int... results) {
        // Copying ask keeps its permission-name extra, so the results pair with the requested
        // permissions in order.
        sh.receiveResult(ask, Activity.RESULT_OK, new Intent(ask).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void toolsAskForPermissionsAndGoOnOnlyWhenGranted() {
        Intent ask = click(R.id.pip_collage_pip).intent;
        assertEquals(ACTION_REQUEST_PERMISSIONS, ask.getAction());
        // With one of the two permissions denied, nothing opens.
        answer(ask, PERMISSION_GRANTED, PERMISSION_DENIED);
        assertNull(sh.getNextStartedActivity());
        // The denied tool is forgotten: Collage, granted next, opens its gallery and not the PIP picker.
        answer(click(R.id.pip_collage_collage).intent, PERMISSION_GRANTED, PERMISSION_GRANTED);
        // Collage opens no screen for a result; instead it shows the gallery fragment inside the
        // home screen.
        assertNull(sh.getNextStartedActivityForResult());
        assertNotNull(home.galleryFragment);

        ShadowActivity.PermissionsRequest last = sh.getLastRequestedPermission();
        shadowOf(home.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // With both permissions already held, the button goes straight to the gallery pick with
        // request code 48 and makes no new request.
        assertEquals(48, click(R.id.pip_collage_pip).requestCode);
        assertSame(last, sh.getLastRequestedPermission());
    }

    @Test
    public void galleryPickOfFileOrContentOpensPip() throws Exception {
        File jpg = Pics.jpeg(new File(home.getCacheDir(), "a.jpg"), 200, 100, Color.RED);
        // A file URI is passed on as its own path.
        home.onActivityResult(48, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        assertEquals(jpg.getPath(), pipPath());

        Uri content = Uri.parse("content://pics/7");
        shadowOf(home.getContentResolver()).registerInputStream(content, new FileInputStream(jpg));
        home.onActivityResult(48, Activity.RESULT_OK, new Intent().setData(content));
        // A content URI is first copied to a file, whose bytes must match the source.
        String copy = pipPath();
        assertArrayEquals(Files.readAllBytes(jpg.toPath()), Files.readAllBytes(Paths.get(copy)));
    }

    @Test
    public void cameraPhotoOpensPipAndNoPhotoNothing() throws Exception {
        shadowOf(home.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        IntentForResult shot = click(R.id.pip_collage_camera);
        // The camera is told to write photo1.jpg through the app's FileProvider.
        assertEquals("content://com.bramerel.collage.cas.maker.provider/external_files/photo1.jpg",
                shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // RESULT_OK before the photo file exists opens nothing.
        sh.receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertNull(sh.getNextStartedActivity());
        File photo = Pics.jpeg(new File(Environment.getExternalStorageDirectory(), "photo1.jpg"), 30, 20, Color.BLUE);
        sh.receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertNull(sh.getNextStartedActivity());
        sh.receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), pipPath());
        // Calling onActivityResult directly with code 43 also opens the same photo.
        home.onActivityResult(43, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), pipPath());
    }

    @Test
    public void creationsListNewestFirstOrSayNone() throws Exception {
        home.findViewById(R.id.pip_collage_rate).performClick();
        Intent open = sh.getNextStartedActivity();
        // Built from the intent the rate button started; with no creations yet, the empty notice
        // shows.
        CreationActivity none = Robolectric.buildActivity(CreationActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.creation_empty).getVisibility());

        File dir = new File(Environment.getExternalStorageDirectory(), Constant.appFolderName);
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            files[i] = Pics.jpeg(new File(dir, i + ".jpg"), 20, 20, Color.GREEN);
            // Modified times 5000, 9000 and 1000 give the newest-first order 1, 0, 2 checked
            // below.
            files[i].setLastModified(new long[]{5000, 9000, 1000}[i]);
        }
        CreationActivity some = Robolectric.buildActivity(CreationActivity.class, open).setup().get();
        GridView grid = some.findViewById(R.id.creation_grid);
        assertEquals(View.GONE, some.findViewById(R.id.creation_empty).getVisibility());
        for (int i = 0; i < 3; i++) {
            assertEquals(files[new int[]{1, 0, 2}[i]], grid.getItemAtPosition(i));
        }
    }
}
