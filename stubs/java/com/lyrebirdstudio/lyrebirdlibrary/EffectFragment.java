// Stand-in for the effects library (com.lyrebirdstudio.lyrebirdlibrary): a box blur and a handful
// of colour-matrix filters, both applied to the bitmap's pixels in place.
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class EffectFragment {
    public static Paint sepiaPaint;
    static float[][] filters;

    public static void initPaints() {
        ColorMatrix gray = new ColorMatrix();
        gray.setSaturation(0);
        ColorMatrix sepia = new ColorMatrix(gray);
        sepia.postConcat(new ColorMatrix(new float[]{1, 0, 0, 0, 40, 0, 1, 0, 0, 20, 0, 0, 1, 0, -20, 0, 0, 0, 1, 0}));
        sepiaPaint = new Paint();
        sepiaPaint.setColorFilter(new ColorMatrixColorFilter(sepia));
        filters = new float[][]{
                sepia.getArray(),
                gray.getArray(),
                {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
                {1.2f, 0, 0, 0, 10, 0, 1, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0},
                {0.8f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.2f, 0, 10, 0, 0, 0, 1, 0},
                {1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0}};
    }

    /** Index 0 leaves the bitmap as it is; 1 sepia, 2 gray, 3 negative, 4 warm, 5 cool, 6 contrast, then again. */
    public static void setFilter(int index, Bitmap bitmap) {
        if (index <= 0) {
            return;
        }
        if (filters == null) {
            initPaints();
        }
        float[] m = filters[(index - 1) % filters.length];
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int[] v = {(c >> 16) & 255, (c >> 8) & 255, c & 255, c >>> 24};
            int out = 0;
            for (int row = 0; row < 4; row++) {
                float s = m[row * 5 + 4];
                for (int k = 0; k < 4; k++) {
                    s += m[row * 5 + k] * v[k];
                }
                out |= Math.max(0, Math.min(255, Math.round(s))) << (row == 3 ? 24 : 16 - row * 8);
            }
            px[i] = out;
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    /** Box blur of the given radius, one pass across the rows and one down the columns. */
    public static void functionToBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blurPass(px, tmp, w, h, 1, w, radius);
        blurPass(tmp, px, h, w, w, 1, radius);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    /** Averages each line of len pixels (step apart, lines stride apart) over the window -r..r. */
    private static void blurPass(int[] in, int[] out, int len, int lines, int step, int stride, int r) {
        for (int line = 0; line < lines; line++) {
            int start = line * stride;
            for (int i = 0; i < len; i++) {
                int from = Math.max(0, i - r), to = Math.min(len - 1, i + r);
                int n = to - from + 1;
                int a = 0, red = 0, g = 0, b = 0;
                for (int j = from; j <= to; j++) {
                    int c = in[start + j * step];
                    a += c >>> 24;
                    red += (c >> 16) & 255;
                    g += (c >> 8) & 255;
                    b += c & 255;
                }
                out[start + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
