/*
 * Application subclass that the system creates before any activity, so its onCreate stores the
 * instance for static access through getInstance and getContext, then registers the OneSignal
 * opened and received handlers. A single Volley request queue is made on first use and shared by
 * addToRequestQueue and the image loader, which caches decoded bitmaps by URL in memory.
 */
package com.bramerel.collage.cas.maker.MitUtils.AdsGridServiceUtils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bramerel.collage.cas.maker.MyNotificationOpenedHandler;
import com.bramerel.collage.cas.maker.MyNotificationReceivedHandler;
import com.onesignal.OneSignal;

/**
 * The application: holds the one Volley request queue and image loader, and registers the push
 * handlers.
 */
public class AppController extends Application {
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance and getContext, used by ConnectivityReceiver among others,
        // return this object; before onCreate runs, getInstance gives null and getContext throws.
        mInstance = this;
        OneSignal.setNotificationOpenedHandler(new MyNotificationOpenedHandler());
        OneSignal.setNotificationReceivedHandler(new MyNotificationReceivedHandler());
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mInstance.getApplicationContext();
    }

    private RequestQueue getRequestQueue() {
        // Created lazily on the first request and then reused, so every request shares one queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // LruCache counts entries here, not bytes, since sizeOf is not overridden: at most 20
            // bitmaps are held, and the least recently used one is dropped to make room for the
            // 21st.
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
