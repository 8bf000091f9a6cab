/*
 * Robolectric tests of the image size and decode rules: Utility's size limits follow the heap,
 * decoding a file is bounded by a requested size and gives null for bytes that are no picture, and
 * ImageLoader resolves a content URI to a file path. The nested MediaProvider is that URI's
 * source; the loader test sets its static path before registering it under media.test.
 */
package com.bramerel.collage.cas.maker.imagesavelib;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.net.Uri;
import android.provider.MediaStore;

import com.bramerel.collage.cas.maker.Pics;
import com.bramerel.collage.cas.maker.collagelib.Utility;
import com.bramerel.collage.cas.maker.photoactivity.BitmapResizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImageRulesTest {
    Context context = RuntimeEnvironment.getApplication();
    File dir = context.getCacheDir();

    /**
     * Answers every query, whatever the URI or selection, with one row whose DATA column holds
     * path.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider.
         */
        static String path;

        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void sizesStayWithinFreeMemoryAndUpperLimit() {
        // Requests below the limits come back unchanged.
        assertEquals(600, Utility.maxSizeForDimension(context, 1, 600f));
        assertEquals(1080, Utility.maxSizeForSave(context, 1080));
        long max = Runtime.getRuntime().maxMemory();
        // Collecting first keeps leftover garbage from shrinking the sizes computed next.
        System.gc();
        int one = Utility.maxSizeForDimension(context, 1, Float.MAX_VALUE);
        int four = Utility.maxSizeForDimension(context, 4, Float.MAX_VALUE);
        int save = Utility.maxSizeForSave(context, Integer.MAX_VALUE);
        // Four bitmaps of side one at 4 bytes a pixel must fit the heap: one = 1000 needs
        // 16,000,000 bytes.
        assertTrue(one > 600 && 4L * 4 * one * one <= max);
        // Four bitmaps instead of one halve the side, by the square root of four: one = 1000 gives
        // about 500.
        assertEquals(one / 2.0, four, one * 0.05);
        // The save size is about one times the square root of two: one = 1000 gives about 1414.
        assertEquals(one * Math.sqrt(2), save, one * 0.05);
        Utility.logFreeMemory(context);
        assertEquals(1, ShadowLog.getLogsForTag("Utility").size());
    }

    @Test
    public void sizeAndDecodeAreBoundedMutableOrNullForNoImage() throws Exception {
        // A 1000 by 500 picture bounded to 300 keeps its 2:1 shape, 300 by 150.
        File jpg = Pics.jpeg(new File(dir, "w.jpg"), 1000, 500, Color.RED);
        assertEquals(new Point(300, 150), BitmapResizer.decodeFileSize(jpg, 300));
        assertEquals(150, ImageUtility.decodeBitmapFromFile(jpg.getPath(), 300).getHeight());
        assertTrue(ImageUtility.decodeBitmapFromFile(jpg.getPath(), 2000).isMutable());

        // Text under a .jpg name, so the result follows the content, not the extension.
        File text = Files.write(new File(dir, "t.jpg").toPath(), "no picture".getBytes()).toFile();
        assertNull(BitmapResizer.decodeFileSize(text, 300));
        assertNull(ImageUtility.decodeBitmapFromFile(text.getPath(), 300));
    }

    @Test
    public void loaderTakesMediaPathAndCallsBackOnlyWithAPath() throws Exception {
        MediaProvider.path = Pics.jpeg(new File(dir, "m.jpg"), 20, 20, Color.RED).getPath();
        Robolectric.buildContentProvider(MediaProvider.class).create("media.test");
        // An array so the lambda can count, as captured locals must be effectively final.
        int[] calls = {0};
        ImageLoader loader = new ImageLoader(Robolectric.buildActivity(Activity.class).get());
        loader.setListener(() -> calls[0]++);
        loader.getImageFromIntent(new Intent().setData(Uri.parse("content://media.test/images/1")));
        assertEquals(MediaProvider.path, loader.selectedImagePath);
        assertEquals(1, calls[0]);
        // An intent without data clears the path and calls no listener.
        loader.getImageFromIntent(new Intent());
        assertNull(loader.selectedImagePath);
        assertEquals(1, calls[0]);
    }
}
