/*
 * Helpers shared by the tests for writing striped test photos and for comparing pixel colours with
 * a tolerance, since JPEG compression shifts colours slightly.
 */
package com.bramerel.collage.cas.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Pics {
    /** A JPEG of equal vertical stripes of the colours, left to right; one colour fills it. */
    public static File jpeg(File file, int w, int h, int... colors) throws IOException {
        // Creates any missing parent folders so the file can be written in a new directory.
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint p = new Paint();
        for (int i = 0; i < colors.length; i++) {
            p.setColor(colors[i]);
            // Stripe edges use integer division: for w = 200 and three colours they fall at 0, 66,
            // 133 and 200, so stripes can differ by a pixel.
            canvas.drawRect(w * i / colors.length, 0, w * (i + 1) / colors.length, h, p);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    public static void near(int expected, int actual) {
        // Each channel must differ by less than 24, stricter than assertColor's 40, and alpha is
        // ignored.
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    /** Each of red, green and blue within 40 of the expected colour's. */
    public static void assertColor(int expected, int actual) {
        // Shifts 0, 8 and 16 pick blue, green and red. The ints widen to the double overload with
        // a delta, so a difference of exactly 40 still passes.
        for (int shift = 0; shift <= 16; shift += 8)
            assertEquals("colour " + Integer.toHexString(actual), expected >> shift & 255, actual >> shift & 255, 40);
    }
}
