/*
 * Robolectric tests of PipActivity's editing layers: filters aimed at the foreground, background
 * or both; stickers picked from the gallery, moved, scaled, turned, removed, stacked and kept
 * across recreation; text typed, moved, edited, cancelled and kept; and the parcel and
 * serialization round trips of sticker and text data. Each test starts the activity on a 400 by
 * 300 photo of PHOTO, and drag feeds touches through the decor view in window coordinates. Results
 * are read either from screen, the view drawn into a bitmap, or from saved, which presses Save,
 * decodes the newest file, deletes it and scales it to the view; window y values lose top(a) to
 * index those pictures.
 */
package com.bramerel.collage.cas.maker.pipcameralib;

import static android.view.MotionEvent.*;
import static com.bramerel.collage.cas.maker.Pics.assertColor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.collage.cas.maker.Pics;
import com.bramerel.collage.cas.maker.R;
import com.bramerel.collage.cas.maker.appsoul.Constant;
import com.bramerel.collage.cas.maker.canvastext.TextData;
import com.bramerel.collage.cas.maker.sticker.StickerData;
import com.bramerel.collage.cas.maker.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
public class PipEditTest {
    /**
     * NEGATIVE is 255 minus each channel of PHOTO, the colour a negative filter gives: 200, 100,
     * 50 becomes 55, 155, 205.
     */
    static final int PHOTO = Color.rgb(200, 100, 50), NEGATIVE = Color.rgb(55, 155, 205);
    /**
     * Kept so tests can recreate the activity and fetch the new instance.
     */
    ActivityController<PipActivity> controller;

    PipActivity start() throws Exception {
        File f = Pics.jpeg(new File(Environment.getExternalStorageDirectory(), "photo.jpg"), 400, 300, PHOTO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PipActivity.class)
                .putExtra("selectedImagePath", f.getPath()).putExtra("MAX_SIZE", 600);
        controller = Robolectric.buildActivity(PipActivity.class, intent).setup();
        return controller.get();
    }

    static void idle() {
        // Runs all work queued on the main looper, so what clicks and touches posted is done
        // before checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    /** A finger going down at (x, y), moving by (dx, dy) and lifting, on the whole window. */
    static void drag(PipActivity a, float x, float y, float dx, float dy) {
        View root = a.getWindow().getDecorView();
        // Down, a midway move, a move to the end and up there; with dx and dy both zero the moves
        // are skipped and the gesture is a tap.
        float[][] steps = {{DOWN_, x, y}, {ACTION_MOVE, x + dx / 2, y + dy / 2}, {ACTION_MOVE, x + dx, y + dy}, {ACTION_UP, x + dx, y + dy}};
        for (float[] s : steps) {
            if (s[0] == ACTION_MOVE && dx == 0 && dy == 0) continue;
            // Coordinates are in window space, since the decor view receives the events.
            MotionEvent e = MotionEvent.obtain(0, 0, (int) s[0], s[1], s[2], 0);
            root.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    static final int DOWN_ = ACTION_DOWN;

    static Bitmap screen(PipActivity a) {
        Bitmap b = Bitmap.createBitmap(a.pipView.getWidth(), a.pipView.getHeight(), Bitmap.Config.ARGB_8888);
        // draw, unlike onDraw, includes the view's background and children.
        a.pipView.draw(new Canvas(b));
        return b;
    }

    /** Presses Save and returns the newest saved picture, scaled back to the picture's size on screen. */
    static Bitmap saved(PipActivity a) {
        click(a.findViewById(R.id.button_save_pip_image));
        File newest = null;
        // The name that sorts last is taken as newest; it is deleted after decoding so the next
        // call sees only its own picture.
        for (File f : new File(Environment.getExternalStorageDirectory(), Constant.appFolderName).listFiles())
            if (newest == null || f.getName().compareTo(newest.getName()) > 0) newest = f;
        Bitmap b = BitmapFactory.decodeFile(newest.getPath());
        newest.delete();
        // Scaled to the view's size, so window coordinates minus top index it.
        return Bitmap.createScaledBitmap(b, a.pipView.getWidth(), a.pipView.getHeight(), true);
    }

    static int top(PipActivity a) {
        int[] loc = new int[2];
        // loc[1] is the view's top on screen, part of drag coordinates but not of saved pictures.
        a.pipView.getLocationOnScreen(loc);
        return loc[1];
    }

    @Test
    public void filterAppliesToForegroundBackgroundOrBoth() throws Exception {
        PipActivity a = start();
        click(a.findViewById(R.id.button_pip_adj));
        RecyclerView filters = a.findViewById(R.id.pip_filter_recycler_view);
        click(filters.findViewHolderForAdapterPosition(3).itemView);
        // The mask centre samples the foreground and (280, 280), outside it, the background.
        int fgX = (int) a.pipView.maskRect.centerX(), fgY = (int) a.pipView.maskRect.centerY();
        // Each row: the target button, then the colours expected in the mask and on the
        // background.
        int[][] cases = {{R.id.button_pip_fx_fg, NEGATIVE, PHOTO}, {R.id.button_pip_fx_bg, PHOTO, NEGATIVE}, {R.id.button_pip_fx_both, NEGATIVE, NEGATIVE}};
        for (int[] c : cases) {
            click(a.findViewById(c[0]));
            Bitmap s = screen(a);
            assertColor(c[1], s.getPixel(fgX, fgY));
            assertColor(c[2], s.getPixel(280, 280));
        }
    }

    /**
     * Opens the gallery, checks it lists seven categories, picks a category row and a grid cell,
     * and returns the container's last child, the newest sticker; the gallery is hidden
     * afterwards.
     */
    StickerView pickSticker(PipActivity a, int category, int index) {
        click(a.findViewById(R.id.button_pip_sticker));
        View gallery = a.galleryFragment.getView();
        ListView categories = gallery.findViewById(R.id.sticker_category_list);
        assertEquals(7, categories.getAdapter().getCount());
        categories.performItemClick(null, category, category);
        GridView grid = gallery.findViewById(R.id.sticker_grid);
        grid.performItemClick(null, index, index);
        idle();
        assertTrue(a.galleryFragment.isHidden());
        return (StickerView) a.stickerViewContainer.getChildAt(a.stickerViewContainer.getChildCount() - 1);
    }

    @Test
    public void stickerIsPickedMovedScaledSavedKeptAndRemoved() throws Exception {
        PipActivity a = start();
        StickerView sticker = pickSticker(a, 2, 0);
        assertEquals(R.drawable.animal_001, sticker.getStickerData().getResId());
        // A pixel of the sticker's own bitmap, whose colour marks where the sticker lands in saved
        // pictures.
        int color = sticker.stickerBitmap.getPixel(32, 40);
        float cx = a.stickerViewContainer.getWidth() / 2f, cy = a.stickerViewContainer.getHeight() / 2f;
        // The sticker starts at the container's centre; after this drag its centre is (cx - 60, cy
        // - 100).
        drag(a, cx, cy, -60, -100);
        cx -= 60;
        cy -= 100;
        assertColor(color, saved(a).getPixel((int) cx, (int) cy - top(a)));
        // The scale handle sits on the bottom-right corner: pulling it twice as far from the centre
        // doubles the sticker; going round a quarter turn turns it.
        drag(a, cx + 32, cy + 32, 32, 32);
        // mapRadius(1) of the canvas matrix gives the scale, 2 once doubled.
        assertEquals(2, sticker.getStickerData().getCanvasMatrix().mapRadius(1), 0.01);
        // From the doubled corner at (+64, +64) the handle moves to (-64, +64), a quarter turn
        // about the centre.
        drag(a, cx + 64, cy + 64, -128, 0);
        float[] p = {0, 1};
        // A scale of 2 and a quarter turn send (0, 1) to (-2, 0).
        sticker.getStickerData().getCanvasMatrix().mapVectors(p);
        assertEquals(-2, p[0], 0.01);
        // 50 px off the centre lies beyond the unscaled sticker but within the doubled one.
        assertColor(color, saved(a).getPixel((int) cx - 50, (int) cy - top(a)));

        // recreate goes through saved state; the only sticker comes back with its drawable, scale
        // and place.
        controller.recreate();
        a = controller.get();
        idle();
        sticker = (StickerView) a.stickerViewContainer.getChildAt(0);
        assertEquals(R.drawable.animal_001, sticker.getStickerData().getResId());
        assertEquals(2, sticker.getStickerData().getCanvasMatrix().mapRadius(1), 0.01);
        assertColor(color, saved(a).getPixel((int) cx - 50, (int) cy - top(a)));

        // A touch selects it and shows its handles; its remove handle (top-left corner, now at
        // the top-right after the turn) deletes it.
        drag(a, cx, cy, 0, 0);
        // The remove handle began at (-32, -32) from the centre; doubled to (-64, -64) and turned
        // a quarter it lies at (+64, -64).
        drag(a, cx + 64, cy - 64, 0, 0);
        assertEquals(0, a.stickerViewContainer.getChildCount());
        // Where the sticker was, the saved picture shows the photo again.
        assertColor(PHOTO, saved(a).getPixel((int) cx - 50, (int) cy - top(a)));
    }

    @Test
    public void stickerTouchPassesThroughToTheOneBeneathAndGalleryCloses() throws Exception {
        PipActivity a = start();
        StickerView beneath = pickSticker(a, 0, 0);
        pickSticker(a, 1, 1);
        float cx = a.stickerViewContainer.getWidth() / 2f, cy = a.stickerViewContainer.getHeight() / 2f;
        // With the top sticker dragged 40 right, a tap 25 left of centre misses it but hits the
        // one beneath, which moves to the front as the last child.
        drag(a, cx, cy, 40, 0);
        drag(a, cx - 25, cy, 0, 0);
        assertSame(beneath, a.stickerViewContainer.getChildAt(1));
        // The gallery closes by its cancel button and by back, and back with it open removes no
        // sticker.
        click(a.findViewById(R.id.button_pip_sticker));
        click(a.galleryFragment.getView().findViewById(R.id.sticker_gallery_cancel));
        assertTrue(a.galleryFragment.isHidden());
        click(a.findViewById(R.id.button_pip_sticker));
        assertTrue(a.galleryFragment.isVisible());
        a.onBackPressed();
        idle();
        assertTrue(a.galleryFragment.isHidden());
        assertEquals(2, a.stickerViewContainer.getChildCount());
    }

    /**
     * Fills the font panel, clicks the colour swatch at colorIndex unless it is negative, and
     * confirms with OK.
     */
    static void type(PipActivity a, String text, int colorIndex) {
        View f = a.fontFragment.getView();
        ((EditText) f.findViewById(R.id.font_edit_text)).setText(text);
        if (colorIndex >= 0) click(((ViewGroup) f.findViewById(R.id.font_colors)).getChildAt(colorIndex));
        click(f.findViewById(R.id.font_ok));
    }

    /** Pixels near the colour in the given box of the picture. */
    static int count(Bitmap b, int color, int left, int top, int right, int bottom) {
        int n = 0;
        for (int x = left; x < right; x++)
            for (int y = top; y < bottom; y++) {
                int c = b.getPixel(x, y), d = 0;
                for (int shift = 0; shift <= 16; shift += 8) d = Math.max(d, Math.abs((c >> shift & 255) - (color >> shift & 255)));
                if (d < 60) n++;
            }
        return n;
    }

    @Test
    public void textIsTypedDraggedEditedSavedAndKept() throws Exception {
        PipActivity a = start();
        click(a.findViewById(R.id.button_pip_text));
        type(a, "WWWW", -1);
        ViewGroup overlay = a.canvasText;
        int cx = overlay.getWidth() / 2, cy = overlay.getHeight() / 2;
        // Presses 10 pixels above the centre and drags up 100, carrying the text.
        drag(a, cx, cy - 10, 0, -100);
        // A tap opens the text again: it becomes five yellow letters, still one text.
        drag(a, cx, cy - 110, 0, 0);
        type(a, "WWWWW", 3);
        // Child 1 of canvasText closes editing and keeps the text; child 0, as the next test
        // shows, drops texts added since opening.
        click(overlay.getChildAt(1));
        assertEquals(1, a.textDataList.size());
        assertEquals("WWWWW", a.textDataList.get(0).message);
        // y is the dragged text's height in saved pictures: over 200 yellow pixels in the 30 rows
        // above it and none in rows 70 to 100 below, near where it started.
        int y = cy - 100 - top(a);
        assertTrue(count(saved(a), Color.YELLOW, cx - 60, y - 30, cx + 60, y) > 200);
        assertEquals(0, count(saved(a), Color.YELLOW, cx - 60, y + 70, cx + 60, y + 100));
        controller.recreate();
        a = controller.get();
        idle();
        assertTrue(count(saved(a), Color.YELLOW, cx - 60, y - 30, cx + 60, y) > 200);
    }

    @Test
    public void emptyTextAddsNothingAndCancelDropsOnlyNewTexts() throws Exception {
        PipActivity a = start();
        click(a.findViewById(R.id.button_pip_text));
        // A blank message closes the font panel and adds nothing.
        type(a, " ", 3);
        assertFalse(a.fontFragment.isAdded());
        click(a.canvasText.getChildAt(1));
        assertEquals(0, a.textDataList.size());
        click(a.findViewById(R.id.button_pip_text));
        type(a, "A", -1);
        click(a.canvasText.getChildAt(1));
        click(a.findViewById(R.id.button_pip_text));
        type(a, "B", -1);
        // Child 0 drops B, added in this session, and keeps A.
        click(a.canvasText.getChildAt(0));
        assertEquals(1, a.textDataList.size());
        assertEquals("A", a.textDataList.get(0).message);
    }

    @Test
    public void recreationWithFontPanelOrStickerGalleryOpenLeavesBothWorking() throws Exception {
        PipActivity a = start();
        click(a.findViewById(R.id.button_pip_text));
        type(a, "A", -1);
        click(a.canvasText.getChildAt(1));
        click(a.findViewById(R.id.button_pip_text));
        // Recreated with the font panel open; a later text still lands after A, at index 1.
        controller.recreate();
        a = controller.get();
        idle();
        click(a.findViewById(R.id.button_pip_text));
        type(a, "B", -1);
        click(a.canvasText.getChildAt(1));
        assertEquals("B", a.textDataList.get(1).message);

        click(a.findViewById(R.id.button_pip_sticker));
        // Recreated with the gallery open; a pick still adds a sticker and hides the gallery.
        controller.recreate();
        a = controller.get();
        idle();
        View gallery = a.galleryFragment.getView();
        ((ListView) gallery.findViewById(R.id.sticker_category_list)).performItemClick(null, 0, 0);
        ((GridView) gallery.findViewById(R.id.sticker_grid)).performItemClick(null, 0, 0);
        idle();
        assertTrue(a.galleryFragment.isHidden());
        assertEquals(1, a.stickerViewContainer.getChildCount());
    }

    @Test
    public void savedStateKeepsStickerMatrixAndTextPaint() throws Exception {
        StickerData sticker = new StickerData(R.drawable.bird_012);
        sticker.xPos = 5;
        sticker.getCanvasMatrix().setRotate(30);
        sticker.getCanvasMatrix().postScale(2, 3);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelableArray(new StickerData[]{sticker}, 0);
        // Rewinds so reading starts where writing began.
        parcel.setDataPosition(0);
        // toStickerData converts the read array and gives null for null.
        StickerData back = StickerData.toStickerData(parcel.readParcelableArray(getClass().getClassLoader()))[0];
        assertEquals(R.drawable.bird_012, back.getResId());
        assertEquals(5, back.xPos, 0);
        assertEquals(sticker.getCanvasMatrix(), back.getCanvasMatrix());
        assertNull(StickerData.toStickerData(null));

        TextData text = new TextData();
        text.message = "A";
        text.textPaint.setColor(Color.GREEN);
        text.textPaint.setTextSize(33);
        text.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        text.imageSaveMatrix.setTranslate(4, 6);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A Java serialization round trip that must bring back the paint's colour, size and bold
        // typeface and the save matrix.
        new ObjectOutputStream(bytes).writeObject(text);
        TextData read = (TextData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(Color.GREEN, read.textPaint.getColor());
        assertEquals(33, read.textPaint.getTextSize(), 0);
        assertTrue(read.textPaint.getTypeface().isBold());
        assertEquals(text.imageSaveMatrix, read.imageSaveMatrix);
    }
}
