/*
 * onCreateView loads the text passed under "text_data", if any, into the field and the colour,
 * builds one swatch per COLORS entry, and on OK writes the typed message and chosen colour into
 * that TextData, or a new one, before calling fontChoosedListener.
 */
package com.bramerel.collage.cas.maker.canvastext;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bramerel.collage.cas.maker.R;

/**
 * Types a text and chooses its colour. With the argument "text_data" it edits that text in place,
 * otherwise it makes a new one. OK hands the text to the listener; an empty text only closes it.
 */
public class FontFragment extends Fragment {

    public interface FontChoosedListener {
        void onOk(TextData textData);
    }

    /**
     * Each entry becomes an equal-width swatch across font_colors; picking one only changes the
     * preview colour until OK.
     */
    static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA};

    FontChoosedListener fontChoosedListener;
    TextData textData;
    int color = Color.WHITE;

    public void setFontChoosedListener(FontChoosedListener fontChoosedListener) {
        this.fontChoosedListener = fontChoosedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_font, container, false);
        final EditText editText = view.findViewById(R.id.font_edit_text);
        if (getArguments() != null)
            textData = (TextData) getArguments().getSerializable("text_data");
        if (textData != null) {
            editText.setText(textData.message);
            // An edited text starts from its own colour instead of white.
            color = textData.textPaint.getColor();
        }
        editText.setTextColor(color);
        LinearLayout colors = view.findViewById(R.id.font_colors);
        for (final int c : COLORS) {
            View swatch = new View(getActivity());
            swatch.setBackgroundColor(c);
            swatch.setOnClickListener(v -> {
                color = c;
                editText.setTextColor(c);
            });
            colors.addView(swatch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        view.findViewById(R.id.font_ok).setOnClickListener(v -> {
            String message = editText.getText().toString();
            if (message.trim().isEmpty()) {
                // Inside the lambda, this is the fragment, so the fragment removes itself and the
                // listener is not called.
                getFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            if (textData == null) {
                textData = new TextData();
                // 40 density-independent pixels: on a density of 2.0 that is 80 px. Only new texts
                // get it; edited ones keep their size.
                textData.textPaint.setTextSize(40 * getResources().getDisplayMetrics().density);
            }
            textData.message = message;
            textData.textPaint.setColor(color);
            // setFontChoosedListener must have been called before OK is tapped.
            fontChoosedListener.onOk(textData);
        });
        return view;
    }
}
