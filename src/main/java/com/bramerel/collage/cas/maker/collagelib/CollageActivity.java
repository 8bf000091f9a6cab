/*
 * onCreate turns the path extras into decoded bitmaps, finishes when none decode, adds a
 * CollageView and, per mode, prepares the blurred background or one StickerView child per photo.
 * drawPicture renders the background for a given square size and is shared by the on-screen
 * CollageView and saveBitmap, so the saved picture matches the screen; saveBitmap then draws the
 * stickers scaled from view size to output size.
 */
package com.bramerel.collage.cas.maker.collagelib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.collage.cas.maker.R;
import com.bramerel.collage.cas.maker.appsoul.Constant;
import com.bramerel.collage.cas.maker.appsoul.CreationActivity;
import com.bramerel.collage.cas.maker.imagesavelib.ImageUtility;
import com.bramerel.collage.cas.maker.sticker.StickerData;
import com.bramerel.collage.cas.maker.sticker.StickerView;
import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;

import java.util.ArrayList;

import stand.image.lib.imagetasklib.utils.ImageSet;

/**
 * Shows the chosen photos on a square: a grid of centre-cropped cells (collage), one photo whole
 * over a blurred copy of itself (blur), or movable photo stickers on a plain background
 * (scrapbook). Save writes the square and opens the creations screen.
 */
public class CollageActivity extends AppCompatActivity {
    public static final String EXTRA_PATHS = "selected_image_paths";
    public static final String EXTRA_MODE = "collage_mode";
    public static final int MODE_COLLAGE = 0;
    public static final int MODE_BLUR = 1;
    public static final int MODE_SCRAPBOOK = 2;
    static final int UPPER_SIZE_LIMIT = 1080;

    /**
     * Read from EXTRA_MODE; any value other than blur or scrapbook draws the grid.
     */
    int mode;
    /**
     * Decoded photos in path order, with failed decodes left out; blur mode uses only the first.
     */
    final ArrayList<Bitmap> bitmaps = new ArrayList<>();
    Bitmap blurBitmap;
    CollageView collageView;
    final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        Intent intent = getIntent();
        String singlePath = intent.getStringExtra("selected_image_path");
        // A single "selected_image_path" extra wins over the EXTRA_PATHS array.
        String[] paths = singlePath != null ? new String[]{singlePath} : intent.getStringArrayExtra(EXTRA_PATHS);
        mode = intent.getIntExtra(EXTRA_MODE, MODE_COLLAGE);
        // Scrapbook photos start at most half the screen's shorter side, spread along a diagonal.
        int side = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        if (paths != null) {
            int maxSize = Utility.maxSizeForDimension(this, paths.length, 1500.0f);
            if (mode == MODE_SCRAPBOOK) maxSize = Math.min(maxSize, side / 2);
            for (String path : paths) {
                Bitmap bitmap = ImageUtility.decodeBitmapFromFile(path, maxSize);
                if (bitmap != null) bitmaps.add(bitmap);
            }
        }
        // Finishing here keeps later code, such as bitmaps.get(0) in blur mode, from running on an
        // empty list.
        if (bitmaps.isEmpty()) {
            finish();
            return;
        }
        collageView = new CollageView(this);
        ((FrameLayout) findViewById(R.id.collage_container)).addView(collageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (mode == MODE_BLUR) blurBitmap = createBlurBitmap(bitmaps.get(0));
        if (mode == MODE_SCRAPBOOK) {
            Bitmap removeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_sticker);
            Bitmap scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rotatation_sticker);
            int count = bitmaps.size();
            for (int i = 0; i < count; i++) {
                StickerView stickerView = new StickerView(this, bitmaps.get(i), null, removeBitmap, scaleBitmap, 0);
                // Example with 3 photos on a 1080 px side: offsets are -180, 0 and 180 on both
                // axes.
                float offset = (i - (count - 1) / 2f) * side / (2f * count);
                stickerView.getStickerData().getCanvasMatrix().postTranslate(offset, offset);
                // Only the last sticker, which is also the last child and so drawn on top, starts
                // selected.
                stickerView.setSelected(i == count - 1);
                stickerView.setStickerViewSelectedListener(new StickerView.StickerViewSelectedListener() {
                    // bringToFront moves the touched sticker to the end of the child list, so it
                    // draws on top and saveBitmap, which draws children in index order, keeps the
                    // same stacking.
                    public void setSelectedView(StickerView view) {
                        view.bringToFront();
                    }

                    public void onTouchUp(StickerData data) {
                    }
                });
                collageView.addView(stickerView);
            }
        }
    }

    public void myClickHandler(View view) {
        // Any other view wired to this handler closes the activity.
        if (view.getId() == R.id.collage_save) {
            // The picture is rendered on the calling thread before being handed to ImageSet.
            new ImageSet(this, Constant.appFolderName, Constant.strShareText).imageSetTask(saveBitmap(), "1");
            startActivity(new Intent(getApplicationContext(), CreationActivity.class));
        } else {
            finish();
        }
    }

    /** A centre-cropped square copy of the photo, at most 512 px, blurred in place. */
    static Bitmap createBlurBitmap(Bitmap source) {
        // Example: a 4000 by 3000 photo is cropped to a 3000 square from x 500, scaled to 512 and
        // blurred with radius 20, since 512 / 25 is 20.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        int size = Math.min(side, 512);
        // The copy gives a mutable ARGB_8888 bitmap that the blur can write into.
        Bitmap blur = Bitmap.createScaledBitmap(square, size, size, true).copy(Bitmap.Config.ARGB_8888, true);
        EffectFragment.functionToBlur(blur, Math.max(2, size / 25));
        return blur;
    }

    /** Renders the square at up to maxSizeForSave pixels, stickers where the user left them. */
    Bitmap saveBitmap() {
        int size = Utility.maxSizeForSave(this, UPPER_SIZE_LIMIT);
        Bitmap canvasBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        drawPicture(canvas, size);
        // Ratio of output to screen square: a 720 px view saved at 1080 gives 1.5, applied after
        // each sticker's own matrix.
        float scaleFactor = (float) size / collageView.getWidth();
        // Children exist only in scrapbook mode, so the loop draws nothing for the other modes.
        for (int index = 0; index < collageView.getChildCount(); index++) {
            StickerView stickerView = (StickerView) collageView.getChildAt(index);
            StickerData data = stickerView.getStickerData();
            Matrix matrix = new Matrix(data.getCanvasMatrix());
            matrix.postScale(scaleFactor, scaleFactor);
            // setMatrix replaces the previous sticker's matrix instead of stacking on it.
            canvas.setMatrix(matrix);
            canvas.drawBitmap(stickerView.stickerBitmap, data.xPos, data.yPos, stickerView.paint);
        }
        return canvasBitmap;
    }

    void drawPicture(Canvas canvas, int size) {
        if (mode == MODE_SCRAPBOOK) {
            canvas.drawColor(Color.WHITE);
        } else if (mode == MODE_BLUR) {
            // The blurred square is stretched over the whole output.
            canvas.drawBitmap(blurBitmap, null, new Rect(0, 0, size, size), paint);
            Bitmap bitmap = bitmaps.get(0);
            // Fit-inside scale: a 1000 px square and an 800 by 400 photo give 1.25, so the photo
            // fills 1000 by 500 at top 250, over the blur.
            float scale = Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
            float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
            canvas.drawBitmap(bitmap, null, new RectF((size - w) / 2, (size - h) / 2, (size + w) / 2, (size + h) / 2), paint);
        } else {
            // Rows of cols cells; the last row's fewer cells share its whole width.
            int count = bitmaps.size();
            // Example with 5 photos: cols 3, rows 2; row 0 has three cells of size / 3 wide, row 1
            // two cells of size / 2, each row size / 2 high.
            int cols = (int) Math.ceil(Math.sqrt(count));
            int rows = (count + cols - 1) / cols;
            float cellHeight = (float) size / rows;
            for (int i = 0; i < count; i++) {
                int row = i / cols, col = i % cols;
                float cellWidth = (float) size / Math.min(cols, count - row * cols);
                drawCropped(canvas, bitmaps.get(i), new RectF(col * cellWidth, row * cellHeight, (col + 1) * cellWidth, (row + 1) * cellHeight));
            }
        }
    }

    void drawCropped(Canvas canvas, Bitmap bitmap, RectF cell) {
        // The larger ratio makes the source cover the cell; w and h are the source region in
        // bitmap pixels. A 1000 by 500 bitmap in a 500 px cell gives scale 1 and a 500 px square
        // from left 250.
        float scale = Math.max(cell.width() / bitmap.getWidth(), cell.height() / bitmap.getHeight());
        float w = cell.width() / scale, h = cell.height() / scale;
        int left = Math.round((bitmap.getWidth() - w) / 2), top = Math.round((bitmap.getHeight() - h) / 2);
        canvas.drawBitmap(bitmap, new Rect(left, top, left + Math.round(w), top + Math.round(h)), cell, paint);
    }

    /** The square on screen; scrapbook stickers are its children. */
    class CollageView extends FrameLayout {
        CollageView(Context context) {
            super(context);
            // Needed for onDraw to run on a FrameLayout.
            setWillNotDraw(false);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The smaller offered side, forced exact for both dimensions, keeps the view square.
            int side = MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.EXACTLY);
            super.onMeasure(side, side);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Uses the view's width as the square size; the sticker children are drawn after this
            // by the framework, over the picture.
            drawPicture(canvas, getWidth());
        }
    }
}
