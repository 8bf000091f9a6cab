/*
 * A TextView that, when inflated from XML, applies a bundled font and underlines its text.
 */
package com.bramerel.collage.cas.maker.MitUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bramerel.collage.cas.maker.R;

public class UnderlineTextView extends TextView {
    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public UnderlineTextView(Context context) {
        super(context);
        init(null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);
            Typeface myCustomFont = Typeface.createFromAsset(getContext().getAssets(), "Typo Quik Bold_Demo.otf");
            setTypeface(myCustomFont);

            // Only the text present at inflation is underlined; later setText calls replace it
            // with plain text.
            underlineText();
            a.recycle();
        }
    }
    private void underlineText() {
        SpannableString content = new SpannableString(getText());
        // The span runs from 0 to the text's length, so text "Privacy" (7 characters) is
        // underlined over 0..7; the flags value is 0.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        setText(content);

    }
}
