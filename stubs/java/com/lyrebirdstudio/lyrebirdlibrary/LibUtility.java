// Stand-in for the effects library (com.lyrebirdstudio.lyrebirdlibrary): one placeholder thumbnail
// per filter of EffectFragment.setFilter.
package com.lyrebirdstudio.lyrebirdlibrary;

import com.bramerel.collage.cas.maker.R;

public class LibUtility {
    public static int[] filterResThumb = {R.drawable.filter_thumb_0, R.drawable.filter_thumb_1,
            R.drawable.filter_thumb_2, R.drawable.filter_thumb_3, R.drawable.filter_thumb_4,
            R.drawable.filter_thumb_5, R.drawable.filter_thumb_6};
}
