/*
 * Texts are kept in their own coordinate space: onDraw applies viewMatrix, and onTouchEvent maps
 * each touch back through its inverse before hit-testing or moving anything, so xPos, yPos and
 * drag deltas share units. Gestures run DOWN, MOVE, UP with touched, moved and the down and last
 * points as shared state across events.
 */
package com.bramerel.collage.cas.maker.canvastext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * The text editing overlay: it fills its parent and draws the texts by the given matrix. A text can
 * be dragged, which moves its xPos/yPos, and a tap on it calls SingleTap. OK hands the texts to the
 * listener; cancel drops the texts added since the overlay opened.
 */
public class CustomRelativeLayout extends RelativeLayout {

    ArrayList<TextData> textDataList;
    Matrix viewMatrix;
    Matrix inverse = new Matrix();
    SingleTap singleTap;
    ApplyTextInterface applyTextListener;
    TextData touched;
    boolean moved;
    float downX, downY, lastX, lastY;
    int touchSlop;
    Rect bounds = new Rect();

    public CustomRelativeLayout(Context context, ArrayList<TextData> textDataList, Matrix matrix, SingleTap singleTap) {
        super(context);
        // Only the list is copied: texts added here do not reach the caller's list, but the
        // TextData objects are shared, so drags and edits change them even after cancel.
        this.textDataList = new ArrayList<>(textDataList);
        viewMatrix = matrix;
        // Computed once; a matrix that cannot be inverted leaves inverse as identity.
        matrix.invert(inverse);
        this.singleTap = singleTap;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // ViewGroups skip onDraw unless this is cleared, so the texts would not appear.
        setWillNotDraw(false);
        addButton("Cancel", ALIGN_PARENT_LEFT).setOnClickListener(v -> applyTextListener.onCancel());
        // Both buttons call applyTextListener, so setApplyTextListener must have been called
        // before either is tapped.
        addButton("OK", ALIGN_PARENT_RIGHT).setOnClickListener(v -> applyTextListener.onOk(this.textDataList));
    }

    Button addButton(String text, int rule) {
        Button button = new Button(getContext());
        button.setText(text);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(rule);
        addView(button, params);
        return button;
    }

    public void setApplyTextListener(ApplyTextInterface applyTextListener) {
        this.applyTextListener = applyTextListener;
    }

    /** Adds a new text in the middle of the overlay; a text already shown (just edited) is redrawn. */
    public void addTextView(TextData textData) {
        // TextData does not override equals, so this is an identity check: the same object passed
        // again after editing is only redrawn.
        if (!textDataList.contains(textData)) {
            float[] centre = {getWidth() / 2f, getHeight() / 2f};
            inverse.mapPoints(centre);
            // Example with an identity matrix on a 1000 by 800 view and a 200 px wide text: xPos
            // is 400 and yPos, the baseline, is 400.
            textData.xPos = centre[0] - textData.textPaint.measureText(textData.message) / 2;
            textData.yPos = centre[1];
            textDataList.add(textData);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(viewMatrix);
        for (TextData textData : textDataList) {
            canvas.drawText(textData.message, textData.xPos, textData.yPos, textData.textPaint);
        }
        canvas.restore();
    }

    /** The topmost text whose bounds, widened by the touch slop, hold the point. */
    TextData textAt(float x, float y) {
        // Walks backwards because later texts are drawn over earlier ones.
        for (int i = textDataList.size() - 1; i >= 0; i--) {
            TextData textData = textDataList.get(i);
            // getTextBounds is relative to the baseline origin, so offsetting by xPos and yPos
            // places it as drawText does; the negative inset widens each side by the slop.
            textData.textPaint.getTextBounds(textData.message, 0, textData.message.length(), bounds);
            bounds.offset((int) textData.xPos, (int) textData.yPos);
            bounds.inset(-touchSlop, -touchSlop);
            if (bounds.contains((int) x, (int) y))
                return textData;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = textAt(p[0], p[1]);
                moved = false;
                downX = p[0];
                downY = p[1];
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger strays past the slop from the down point, moved stays true for
                // the rest of the gesture, which turns the UP into a non-tap.
                moved |= Math.hypot(p[0] - downX, p[1] - downY) > touchSlop;
                if (touched != null && moved) {
                    touched.xPos += p[0] - lastX;
                    touched.yPos += p[1] - lastY;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touched != null && !moved)
                    singleTap.onSingleTap(touched);
                touched = null;
                break;
        }
        // Recorded after every event, DOWN included, so each MOVE shifts the text by the distance
        // since the previous event.
        lastX = p[0];
        lastY = p[1];
        return true;
    }
}
