/*
 * Loads the native "MakSekure" library when the class initializes; its native method supplies the
 * base URL that MitGridAds uses.
 */
package com.bramerel.collage.cas.maker.MitUtils;

import android.content.Context;

public class LoadMakSekure {
    Context mContext;

    public LoadMakSekure(Context mContext)
    {
        this.mContext=mContext;
    }
    public native String MitAdsService();
    static {
        System.loadLibrary("MakSekure");
    }
}
