/*
 * Receives the text a tap without dragging landed on.
 */
package com.bramerel.collage.cas.maker.canvastext;

public interface SingleTap {
    void onSingleTap(TextData textData);
}
