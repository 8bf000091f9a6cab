/*
 * Robolectric tests for the gallery picker and CollageActivity in collage, blur and scrapbook
 * modes, from opening the picker on the home screen to the saved square picture. Photos are
 * inserted into a fake MediaStore with a date, so the gallery's newest-first order is known. Their
 * files are striped JPEGs, so regions of the saved image can be told apart by colour. Each test
 * saves through saveFrom and samples pixels of the single file in the app folder, with
 * assertColor's tolerance absorbing JPEG shifts.
 */
package com.bramerel.collage.cas.maker.collagelib;

import static com.bramerel.collage.cas.maker.Pics.assertColor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.*;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bramerel.collage.cas.maker.Pics;
import com.bramerel.collage.cas.maker.R;
import com.bramerel.collage.cas.maker.appsoul.Constant;
import com.bramerel.collage.cas.maker.appsoul.CreationActivity;
import com.bramerel.collage.cas.maker.appsoul.MainActivity;
import com.bramerel.collage.cas.maker.gallerylib.GalleryFragment;
import com.bramerel.collage.cas.maker.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;

import java.io.File;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class CollageTest {
    static final int RED = Color.RED, BLUE = Color.BLUE, WHITE = Color.WHITE, BLACK = Color.BLACK, GREEN = Color.GREEN;
    MainActivity home;

    @Before
    public void setUp() {
        // The fake provider answers the "media" authority that MediaStore uses; storage
        // permissions are granted so the gallery and save can read and write.
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A JPEG of equal vertical stripes, added to the MediaStore as taken at date. */
    static String photo(long date, int w, int h, int... colors) throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + date + ".jpg");
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The insert creates the row, DATE_ADDED is set by a separate update, and the DATA column
        // read afterwards gives the file path to write the picture to.
        Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        v.clear();
        v.put(MediaStore.Images.Media.DATE_ADDED, date);
        cr.update(uri, v, null, null);
        Cursor c = cr.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        String path = c.getString(0);
        c.close();
        return jpeg(path, w, h, colors);
    }

    static String jpeg(String path, int w, int h, int... colors) throws Exception {
        return Pics.jpeg(new File(path), w, h, colors).getPath();
    }

    /** Opens the gallery from the home screen's button. */
    GalleryFragment openGallery(int button) {
        // Builds the home screen once per test, so reopening the gallery returns the same
        // fragment.
        if (home == null) home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(button).performClick();
        idle();
        return CollageHelper.getGalleryFragment(home);
    }

    static GridView grid(GalleryFragment f) {
        return f.getView().findViewById(R.id.gallery_grid);
    }

    static void tap(GalleryFragment f, int... positions) {
        // Clicks by position with a null view; the id passed equals the position.
        for (int p : positions) grid(f).performItemClick(null, p, p);
    }

    Intent started() {
        // Idles first so that starts posted by a click are recorded.
        idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Runs CollageActivity on the intent, presses Save, checks the screens and returns the saved picture. */
    Bitmap saveFrom(Intent intent, Consumer<CollageActivity> beforeSave) {
        CollageActivity a = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        if (beforeSave != null) beforeSave.accept(a);
        a.findViewById(R.id.collage_save).performClick();
        assertEquals(CreationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        File[] saved = new File(Environment.getExternalStorageDirectory(), Constant.appFolderName).listFiles();
        // Exactly one file is expected, so each test saves at most once.
        assertEquals(1, saved.length);
        Bitmap b = BitmapFactory.decodeFile(saved[0].getPath());
        // Every saved picture is square, which lets the pixel checks use one side length s.
        assertEquals(b.getWidth(), b.getHeight());
        a.findViewById(R.id.collage_back).performClick();
        assertTrue(a.isFinishing());
        return b;
    }

    @Test
    public void collageGalleryListsPhotosNewestFirstAndOkOpensCollage() throws Exception {
        // Dates 100, 200 and 300 put latest first in the grid and old last.
        String old = photo(100, 8, 8, RED), mid = photo(200, 8, 8, GREEN), latest = photo(300, 8, 8, BLUE);
        GalleryFragment f = openGallery(R.id.pip_collage_collage);
        assertEquals(R.id.pip_collage_gallery_fragment_container, f.getId());
        assertTrue(f.isVisible());
        GridView grid = grid(f);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(latest, grid.getAdapter().getItem(0));
        assertEquals(mid, grid.getAdapter().getItem(1));
        assertEquals(old, grid.getAdapter().getItem(2));
        tap(f, 0, 2);
        f.getView().findViewById(R.id.gallery_ok).performClick();
        Intent intent = started();
        assertEquals(CollageActivity.class.getName(), intent.getComponent().getClassName());
        // Paths follow tap order: positions 0 then 2.
        assertArrayEquals(new String[]{latest, old}, intent.getStringArrayExtra(CollageActivity.EXTRA_PATHS));
        assertEquals(CollageActivity.MODE_COLLAGE, intent.getIntExtra(CollageActivity.EXTRA_MODE, -1));
        assertTrue(f.isHidden());
        // Back closes a reopened gallery first, then leaves the home screen.
        assertSame(f, openGallery(R.id.pip_collage_collage));
        assertTrue(f.isVisible());
        // The first back only hides the gallery; the second finishes the home screen.
        home.onBackPressed();
        idle();
        assertFalse(f.isVisible());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void collageFillsCellsWithCroppedPhotosAndSaves() throws Exception {
        // A wide photo whose black edges are cropped off its tall cell, next to a blue one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class)
                .putExtra(CollageActivity.EXTRA_PATHS, new String[]{photo(1, 300, 100, BLACK, RED, BLACK), photo(2, 60, 60, BLUE)});
        Bitmap b = saveFrom(intent, null);
        int s = b.getWidth();
        // Left half red and right half blue: the two photos fill side-by-side cells.
        assertColor(RED, b.getPixel(3, s / 2));
        assertColor(RED, b.getPixel(s / 2 - 4, 3));
        assertColor(BLUE, b.getPixel(s / 2 + 4, s - 3));
        assertColor(BLUE, b.getPixel(s - 3, s / 2));
    }

    @Test
    public void blurPicksOnePhotoAndShowsItWholeOverBlurredCrop() throws Exception {
        photo(1, 8, 8, RED);
        // The wide photo is newer, so it sits at position 0. Its ten 40 px stripes give green from
        // 0 to 40, white from 40 to 200 and black from 200 to 400.
        photo(2, 400, 200, GREEN, WHITE, WHITE, WHITE, WHITE, BLACK, BLACK, BLACK, BLACK, BLACK);
        GalleryFragment f = openGallery(R.id.pip_collage_blur);
        // In blur mode a single tap starts the screen without OK.
        tap(f, 0);
        Intent intent = started();
        assertEquals(1, intent.getStringArrayExtra(CollageActivity.EXTRA_PATHS).length);
        assertEquals(CollageActivity.MODE_BLUR, intent.getIntExtra(CollageActivity.EXTRA_MODE, -1));
        assertTrue(f.isHidden());
        Bitmap b = saveFrom(intent, null);
        int s = b.getWidth();
        // The photo fills the middle half, its green edge included; above it the centre square, blurred.
        assertColor(GREEN, b.getPixel(s / 40, s / 2));
        assertColor(WHITE, b.getPixel(s / 4, s / 2));
        assertColor(BLACK, b.getPixel(s * 3 / 4, s / 2));
        // Row s/8 lies in the background, the photo's centre 200x200 square, which is white on its
        // left half and black on its right.
        assertColor(WHITE, b.getPixel(s / 40, s / 8));
        // The low byte is the blue channel. Blur near the centre line darkens the white side below
        // 230 and lightens the black side above 25.
        int white = b.getPixel(s / 2 - s / 100, s / 8) & 255, black = b.getPixel(s / 2 + s / 100, s / 8) & 255;
        assertTrue("blurred edge " + white + " " + black, white < 230 && black > 25);
    }

    @Test
    public void scrapbookSavesPhotosWhereTheUserMovedThem() throws Exception {
        photo(1, 100, 100, RED);
        photo(2, 100, 100, BLUE);
        GalleryFragment f = openGallery(R.id.pip_collage_scrapbook);
        // Grid order is blue then red, so tapping 1 then 0 puts red first and blue on top.
        tap(f, 1, 0);
        f.getView().findViewById(R.id.gallery_ok).performClick();
        Intent intent = started();
        assertEquals(CollageActivity.MODE_SCRAPBOOK, intent.getIntExtra(CollageActivity.EXTRA_MODE, -1));
        // The lambda cannot assign locals, so it hands out red's centre, the point 40 px past
        // blue's first centre, and the view width through this array.
        final float[] at = new float[5];
        Bitmap b = saveFrom(intent, a -> {
            ViewGroup square = a.collageView;
            float[] red = centre((StickerView) square.getChildAt(0)), blue = centre((StickerView) square.getChildAt(1));
            View top = square.getChildAt(1);
            top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, blue[0], blue[1], 0));
            // Drags the blue sticker from its centre to (55, 55).
            top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 55, 55, 0));
            top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 55, 55, 0));
            System.arraycopy(new float[]{red[0], red[1], blue[0] + 40, blue[1] + 40, square.getWidth()}, 0, at, 0, 5);
        });
        // Converts view coordinates to saved-picture pixels.
        float scale = b.getWidth() / at[4];
        // Blue now covers (30, 30) and red stays at its centre; blue's old spot is white
        // background, as is the top-right corner.
        assertColor(BLUE, b.getPixel(Math.round(30 * scale), Math.round(30 * scale)));
        assertColor(RED, b.getPixel(Math.round(at[0] * scale), Math.round(at[1] * scale)));
        assertColor(WHITE, b.getPixel(Math.round(at[2] * scale), Math.round(at[3] * scale)));
        assertColor(WHITE, b.getPixel(b.getWidth() - 3, 3));
    }

    static float[] centre(StickerView v) {
        // Takes the sticker bitmap's centre at its stored position and maps it through the canvas
        // matrix into the collage view's coordinates.
        float[] p = {v.getStickerData().xPos + v.stickerBitmap.getWidth() / 2f, v.getStickerData().yPos + v.stickerBitmap.getHeight() / 2f};
        v.getStickerData().getCanvasMatrix().mapPoints(p);
        return p;
    }

    @Test
    public void cameraRequest42OpensThePhotoAsCollage() throws Exception {
        // Stripes of 50 px run black from 0 to 50, red from 50 to 200 and black from 200 to 250.
        // The centre 100x100 square, x 75 to 175, is all red, so both saved corners are red.
        jpeg(Environment.getExternalStorageDirectory() + "/photo1.jpg", 250, 100, BLACK, RED, RED, RED, BLACK);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.takePhoto(42);
        // The camera result for request 42 starts CollageActivity, read on the next line.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, null);
        Bitmap b = saveFrom(shadowOf(home).getNextStartedActivity(), null);
        assertColor(RED, b.getPixel(3, 3));
        assertColor(RED, b.getPixel(b.getWidth() - 3, b.getHeight() - 3));
    }

    @Test
    public void selectionStopsAtLimitTogglesAndCancelCloses() throws Exception {
        // One more photo than the selection limit.
        for (int i = 0; i <= GalleryFragment.MAX_SELECTED; i++) photo(i, 8, 8, RED);
        GalleryFragment f = openGallery(R.id.pip_collage_collage);
        f.getView().findViewById(R.id.gallery_ok).performClick();
        // OK with nothing selected starts nothing.
        assertNull(started());
        // The repeated first tap selects and then unselects position 0, so the sent list starts
        // with position 1. Only MAX_SELECTED paths may be sent, whatever the further taps.
        tap(f, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0);
        f.getView().findViewById(R.id.gallery_ok).performClick();
        String[] paths = started().getStringArrayExtra(CollageActivity.EXTRA_PATHS);
        assertEquals(GalleryFragment.MAX_SELECTED, paths.length);
        assertEquals(grid(f).getAdapter().getItem(1), paths[0]);
        // Cancel on the reopened gallery hides it and starts nothing.
        openGallery(R.id.pip_collage_collage).getView().findViewById(R.id.gallery_cancel).performClick();
        idle();
        assertTrue(f.isHidden());
        assertNull(started());
    }

    @Test
    public void unreadablePhotosAreSkippedAndNoneLeftClosesTheScreen() throws Exception {
        String missing = Environment.getExternalStorageDirectory() + "/none.jpg";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class);
        // A lone unreadable single-path extra leaves nothing to show, so the screen finishes at
        // once.
        assertTrue(Robolectric.buildActivity(CollageActivity.class, intent.putExtra("selected_image_path", missing)).setup().get().isFinishing());
        intent.removeExtra("selected_image_path");
        // The missing path is skipped, and the blue photo fills the saved picture.
        Bitmap b = saveFrom(intent.putExtra(CollageActivity.EXTRA_PATHS, new String[]{missing, photo(1, 10, 10, BLUE)}), null);
        assertColor(BLUE, b.getPixel(3, 3));
    }
}
