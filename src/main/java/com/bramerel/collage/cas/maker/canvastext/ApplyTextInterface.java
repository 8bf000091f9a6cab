/*
 * Receives CustomRelativeLayout's result: the text list on OK, or cancellation.
 */
package com.bramerel.collage.cas.maker.canvastext;

import java.util.ArrayList;

public interface ApplyTextInterface {
    void onOk(ArrayList<TextData> textDataList);

    void onCancel();
}
