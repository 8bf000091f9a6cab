/*
 * A TextView that applies a bundled font file when it is inflated from XML.
 */
package com.bramerel.collage.cas.maker.MitUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bramerel.collage.cas.maker.R;

public class AdsTextFont extends AppCompatTextView {

    public AdsTextFont(Context context) {
        super(context);
        init(null);
    }

    public AdsTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AdsTextFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Attributes are non-null only when the view is inflated from XML, so a view built in code
     * keeps the default typeface.
     */
    private void init(AttributeSet attrs) {

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);


            // Reads the font file from assets again for each inflated instance;
            // Typeface.createFromAsset throws if the asset is missing.
            Typeface myCustomFont = Typeface.createFromAsset(getContext().getAssets(), "Typo Quik Bold_Demo.otf");
            setTypeface(myCustomFont);

            a.recycle();
        }
    }
}
