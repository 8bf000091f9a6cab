package com.bramerel.collage.cas.maker.photoactivity;

import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.bramerel.collage.cas.maker.imagesavelib.ImageUtility;

import java.io.File;

public class BitmapResizer {

    /**
     * Reads only the header of the image file and gives the size it gets when scaled down to at
     * most maxSize on its longer side (a smaller image keeps its size). Null when the file is
     * missing or no image.
     */
    public static Point decodeFileSize(File file, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        ImageUtility.decode(file.getPath(), options);
        int w = options.outWidth;
        int h = options.outHeight;
        if (w <= 0 || h <= 0) {
            return null;
        }
        float scale = Math.min(1f, (float) maxSize / Math.max(w, h));
        return new Point(Math.round(w * scale), Math.round(h * scale));
    }
}
