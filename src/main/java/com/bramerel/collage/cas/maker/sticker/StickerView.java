/*
 * Lets the user drag, scale, rotate and remove one sticker by touch. This view keeps all movement
 * in its StickerData's matrix and changes xPos and yPos only when first centring a new sticker.
 * ACTION_DOWN picks a mode by testing the remove handle, then the scale handle, then the sticker
 * body. Selecting deselects every StickerView sibling and reports this view to the listener. Moves
 * apply relative to the previous event's point, and lifting the finger hands the data to the
 * listener.
 */
package com.bramerel.collage.cas.maker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A sticker over the picture, filling its parent. It draws its bitmap at (xPos, yPos) of its
 * StickerData by that data's matrix, in this view's coordinates. When selected it shows the remove
 * handle at the bitmap's top-left corner and the scale/rotate handle at its bottom-right corner.
 * Touches that hit neither the sticker nor a handle are not consumed.
 */
public class StickerView extends View {

    public interface StickerViewSelectedListener {
        void setSelectedView(StickerView stickerView);

        void onTouchUp(StickerData stickerData);
    }

    static final int MODE_DRAG = 1, MODE_SCALE = 2, MODE_REMOVE = 3;

    public Bitmap stickerBitmap;
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    Bitmap removeBitmap;
    Bitmap scaleBitmap;
    StickerData stickerData;
    StickerViewSelectedListener listener;
    boolean placeInCentre;
    int mode;
    float lastX, lastY;
    /**
     * A reused buffer, so every mapCorners call overwrites the array returned by the previous
     * call.
     */
    float[] corners = new float[8];
    Matrix inverse = new Matrix();

    public StickerView(Context context, Bitmap bitmap, StickerData data, Bitmap removeBitmap, Bitmap scaleBitmap, int resId) {
        super(context);
        stickerBitmap = bitmap;
        this.removeBitmap = removeBitmap;
        this.scaleBitmap = scaleBitmap;
        if (data == null) {
            data = new StickerData(resId);
            // The sticker cannot be centred yet because the view has no size; onSizeChanged does
            // it once and clears the flag.
            placeInCentre = true;
            setSelected(true);
        }
        stickerData = data;
    }

    public void setStickerViewSelectedListener(StickerViewSelectedListener listener) {
        this.listener = listener;
    }

    public StickerData getStickerData() {
        return stickerData;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (placeInCentre) {
            placeInCentre = false;
            // Centres in untransformed coordinates. For example, a 200x100 bitmap in a 1000x800
            // view gets xPos 400 and yPos 350.
            stickerData.xPos = (w - stickerBitmap.getWidth()) / 2f;
            stickerData.yPos = (h - stickerBitmap.getHeight()) / 2f;
        }
    }

    /** Maps the bitmap's four corners (top-left, top-right, bottom-right, bottom-left) to view coordinates. */
    float[] mapCorners() {
        float l = stickerData.xPos, t = stickerData.yPos;
        float r = l + stickerBitmap.getWidth(), b = t + stickerBitmap.getHeight();
        float[] p = corners;
        p[0] = l; p[1] = t; p[2] = r; p[3] = t; p[4] = r; p[5] = b; p[6] = l; p[7] = b;
        stickerData.canvasMatrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The matrix applies to the sticker bitmap only. After restore, the handles are drawn
        // unscaled and unrotated at the mapped corners.
        canvas.concat(stickerData.canvasMatrix);
        canvas.drawBitmap(stickerBitmap, stickerData.xPos, stickerData.yPos, paint);
        canvas.restore();
        if (isSelected()) {
            float[] p = mapCorners();
            canvas.drawBitmap(removeBitmap, p[0] - removeBitmap.getWidth() / 2f, p[1] - removeBitmap.getHeight() / 2f, paint);
            canvas.drawBitmap(scaleBitmap, p[4] - scaleBitmap.getWidth() / 2f, p[5] - scaleBitmap.getHeight() / 2f, paint);
        }
    }

    static boolean onHandle(Bitmap handle, float x, float y, float cx, float cy) {
        // A handle hit is a circle around the corner whose radius is half the handle's longer
        // side, for example 24 px for a 48x40 image.
        return Math.hypot(x - cx, y - cy) <= Math.max(handle.getWidth(), handle.getHeight()) / 2f;
    }

    boolean onSticker(float x, float y) {
        float[] p = {x, y};
        // Maps the touch back into the bitmap's own space, so the rectangle test still holds after
        // rotation and scaling.
        stickerData.canvasMatrix.invert(inverse);
        inverse.mapPoints(p);
        return p[0] >= stickerData.xPos && p[0] <= stickerData.xPos + stickerBitmap.getWidth()
                && p[1] >= stickerData.yPos && p[1] <= stickerData.yPos + stickerBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = mapCorners();
                if (isSelected() && onHandle(removeBitmap, x, y, p[0], p[1])) {
                    mode = MODE_REMOVE;
                } else if (isSelected() && onHandle(scaleBitmap, x, y, p[4], p[5])) {
                    mode = MODE_SCALE;
                } else if (onSticker(x, y)) {
                    mode = MODE_DRAG;
                } else {
                    // Not consuming DOWN lets the touch reach views below, and this view then gets
                    // no MOVE or UP for that gesture.
                    return false;
                }
                ViewGroup parent = (ViewGroup) getParent();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i) instanceof StickerView)
                        parent.getChildAt(i).setSelected(false);
                }
                setSelected(true);
                if (listener != null)
                    listener.setSelectedView(this);
                break;
            case MotionEvent.ACTION_MOVE:
                Matrix m = stickerData.canvasMatrix;
                if (mode == MODE_DRAG) {
                    m.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_SCALE) {
                    // Scales by the change of the finger's distance from the sticker's centre and
                    // rotates by the change of its angle around it.
                    float[] c = mapCorners();
                    float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
                    double last = Math.hypot(lastX - cx, lastY - cy);
                    if (last > 0) {
                        // Example: the finger moving from 50 px to 100 px from the centre gives s
                        // = 2. last is 0 only when the previous point was exactly the centre,
                        // where no ratio exists.
                        float s = (float) (Math.hypot(x - cx, y - cy) / last);
                        m.postScale(s, s, cx, cy);
                    }
                    // The angle is in screen coordinates, where y grows downward. Moving the
                    // finger from right of the centre to directly below it therefore rotates the
                    // sticker 90 degrees clockwise.
                    m.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx)), cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_REMOVE) {
                    ((ViewGroup) getParent()).removeView(this);
                }
                mode = 0;
                if (listener != null)
                    listener.onTouchUp(stickerData);
                break;
        }
        // Saved after every event, including DOWN, so the first MOVE measures from the press
        // point.
        lastX = x;
        lastY = y;
        return true;
    }
}
