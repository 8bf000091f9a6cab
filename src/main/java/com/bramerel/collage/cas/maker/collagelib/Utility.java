package com.bramerel.collage.cas.maker.collagelib;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

/**
 * Image sizes that fit in the memory the app has left. An ARGB_8888 picture of side s takes
 * 4 * s * s bytes.
 */
public class Utility {
    private static final String TAG = "Utility";

    /** Heap bytes this process may still take: the VM limit minus what is in use. */
    static long freeMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    /**
     * Side of each of count square pictures when they may take a quarter of the free memory
     * together (the editors keep working copies of each), at most upper.
     */
    public static int maxSizeForDimension(Context context, int count, float upper) {
        double side = Math.sqrt(freeMemory() / (16.0 * count));
        return (int) Math.min(side, upper);
    }

    /** Side of one square picture to save, when it may take half of the free memory, at most upper. */
    public static int maxSizeForSave(Context context, int upper) {
        double side = Math.sqrt(freeMemory() / 8.0);
        return (int) Math.min(side, upper);
    }

    public static void logFreeMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Log.d(TAG, "free heap " + freeMemory() / 1048576 + " MB, memory class "
                + (manager == null ? -1 : manager.getMemoryClass()) + " MB");
    }
}
