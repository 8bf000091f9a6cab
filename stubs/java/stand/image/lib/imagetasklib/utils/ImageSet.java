// Stand-in for the image saving library (stand.image.lib.imagetasklib): saves a bitmap as a JPEG
// under a new name into a folder below external storage.
package stand.image.lib.imagetasklib.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSet {
    private final String folder;

    public ImageSet(Activity activity, String folder, String shareText) {
        this.folder = folder;
    }

    public void imageSetTask(Bitmap bitmap, String mode) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        String base = "IMG_" + System.currentTimeMillis();
        File file = new File(dir, base + ".jpg");
        for (int n = 1; file.exists(); n++) {
            file = new File(dir, base + "_" + n + ".jpg");
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("ImageSet", "cannot save " + file, e);
        }
    }
}
