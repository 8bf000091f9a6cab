package com.bramerel.collage.cas.maker.imagesavelib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uri that an image picker returns into a file path (selectedImagePath) and then tells
 * the listener.
 */
public class ImageLoader {
    Activity activity;
    ImageLoaded listener;
    Cursor cursor;
    public String selectedImagePath;

    public interface ImageLoaded {
        void callFileSizeAlertDialogBuilder();
    }

    public ImageLoader(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ImageLoaded listener) {
        this.listener = listener;
    }

    /**
     * A file: Uri gives its path; a content: Uri gives the MediaStore DATA path when the provider
     * has a readable one, else its stream is copied to a new file in the cache folder. The
     * listener is called only when a path was found.
     */
    public void getImageFromIntent(Intent data) {
        selectedImagePath = null;
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return;
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            selectedImagePath = uri.getPath();
        } else {
            try {
                cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (column >= 0) {
                        selectedImagePath = cursor.getString(column);
                    }
                }
            } catch (Exception e) {
                // Providers without the DATA column may refuse the query: the stream copy follows.
                Log.w("ImageLoader", "no path for " + uri, e);
            }
            closeCursor();
            if (selectedImagePath == null || !new File(selectedImagePath).canRead()) {
                selectedImagePath = copyToCache(uri);
            }
        }
        if (selectedImagePath != null && listener != null) {
            listener.callFileSizeAlertDialogBuilder();
        }
    }

    private String copyToCache(Uri uri) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            File file = File.createTempFile("picked", ".img", activity.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("ImageLoader", "cannot read " + uri, e);
            return null;
        }
    }

    public void closeCursor() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
