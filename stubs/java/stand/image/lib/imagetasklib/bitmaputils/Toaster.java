// Stand-in for the image saving library (stand.image.lib.imagetasklib): shows a string as a toast.
package stand.image.lib.imagetasklib.bitmaputils;

import android.content.Context;
import android.widget.Toast;

public class Toaster {
    public static void make(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
