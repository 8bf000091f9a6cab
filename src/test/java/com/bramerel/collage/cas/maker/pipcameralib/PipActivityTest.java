/*
 * Drives PipActivity in Robolectric, opened on a 400 by 300 red photo with MAX_SIZE 600, and
 * checks what pipView paints: the photo in the mask and as background, replacing either layer
 * through the replace dialog and an activity result, frames moving the mask, and the shade over
 * the photo. Other tests check that Save writes a picture to the app folder and opens
 * CreationActivity, and that cancel and back ask before leaving. shot renders the view, at reads a
 * pixel at a float point, and answer presses a button of the latest dialog and idles the looper.
 */
package com.bramerel.collage.cas.maker.pipcameralib;

import static android.content.DialogInterface.*;
import static com.bramerel.collage.cas.maker.Pics.near;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.collage.cas.maker.Pics;
import com.bramerel.collage.cas.maker.R;
import com.bramerel.collage.cas.maker.appsoul.*;
import com.bramerel.collage.cas.maker.imagesavelib.ImageUtility;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PipActivityTest {
    PipActivity pip;
    /**
     * Source pictures go in this folder's parent, so the app folder holds only what the activity
     * saves, and listFiles gives null until then.
     */
    File saved = new File(Environment.getExternalStorageDirectory(), Constant.appFolderName);

    @Before
    public void start() throws Exception {
        File red = Pics.jpeg(new File(saved.getParent(), "red.jpg"), 400, 300, Color.RED);
        Intent open = new Intent().putExtra("selectedImagePath", red.getPath()).putExtra("MAX_SIZE", 600);
        pip = Robolectric.buildActivity(PipActivity.class, open).setup().get();
    }

    Bitmap shot() {
        // The view is drawn into a square bitmap as wide as its screen width; onDraw paints the
        // view itself, not its children.
        int w = (int) pip.pipView.screenWidth;
        Bitmap b = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        pip.pipView.onDraw(new Canvas(b));
        return b;
    }

    int at(Bitmap b, float[] p) {
        return b.getPixel((int) p[0], (int) p[1]);
    }

    void replace(int item, int color) throws Exception {
        replace(item, Pics.jpeg(new File(saved.getParent(), item + ".jpg"), 1000, 800, color));
    }

    /**
     * Replace takes three steps: the button opens a list dialog, the item picks the layer (0 the
     * mask photo, 1 the background, as the test shows), and onActivityResult is called with the
     * request code of the started activity and the file's URI.
     */
    void replace(int item, File f) {
        pip.findViewById(R.id.button_pip_replace).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        int code = shadowOf(pip).getNextStartedActivityForResult().requestCode;
        pip.onActivityResult(code, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoInMaskOverBackgroundUnderShadeFramesAndReplace() throws Exception {
        float[] centre = pip.pipView.getCenterOfMask().clone();
        float[] corner = {3, 3};
        // The photo's middle, mapped through matrixBitmap, lies within a pixel of the mask centre.
        float[] middle = {pip.bitmapSource.getWidth() / 2f, pip.bitmapSource.getHeight() / 2f};
        pip.matrixBitmap.mapPoints(middle);
        assertArrayEquals(centre, middle, 1);
        Bitmap b = shot();
        // At first red shows both in the mask and at the corner (3, 3), so the photo also fills
        // the background.
        near(Color.RED, at(b, centre));
        near(Color.RED, at(b, corner));
        replace(1, Color.BLUE);
        b = shot();
        near(Color.BLUE, at(b, corner));
        near(Color.RED, at(b, centre));
        // A background that does not decode leaves the old one, for drawing and for the filters.
        File broken = new File(saved.getParent(), "broken.jpg");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        replace(1, broken);
        pip.findViewById(R.id.button_pip_adj).performClick();
        near(Color.BLUE, at(shot(), corner));
        replace(0, Color.GREEN);
        // The 1000 by 800 file comes in 600 wide, the MAX_SIZE cap on its longer side, and
        // mutable.
        assertTrue(pip.bitmapSource.isMutable() && pip.bitmapSource.getWidth() == 600);
        near(Color.GREEN, at(shot(), centre));

        RecyclerView frames = pip.findViewById(R.id.pip_recyler);
        // Frame 3 becomes current and moves the mask more than 50 pixels down, the photo with it.
        frames.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(3, pip.currentIndex);
        float[] moved = pip.pipView.getCenterOfMask();
        assertTrue(moved[1] > centre[1] + 50);
        near(Color.GREEN, at(shot(), moved));
        Bitmap shade = pip.bitmapShade;
        // A solid yellow shade turns the mask centre yellow, so the shade is drawn over the photo.
        pip.bitmapShade = Bitmap.createBitmap(shade.getWidth(), shade.getHeight(), Bitmap.Config.ARGB_8888);
        pip.bitmapShade.eraseColor(Color.YELLOW);
        near(Color.YELLOW, at(shot(), moved));
    }

    @Test
    public void saveWritesThePictureAndOpensCreations() {
        float[] centre = pip.pipView.getCenterOfMask().clone();
        pip.findViewById(R.id.button_save_pip_image).performClick();
        Bitmap b = ImageUtility.decodeBitmapFromFile(saved.listFiles()[0].getPath(), 512);
        assertEquals(512, b.getWidth());
        // Screen points scale to the saved picture by 512 over the screen width: a 1024 wide
        // screen gives 0.5, so x = 600 reads pixel 300.
        float scale = 512 / pip.pipView.screenWidth;
        near(Color.RED, at(b, new float[]{centre[0] * scale, centre[1] * scale}));
        assertEquals(CreationActivity.class.getName(), shadowOf(pip).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelAndBackAskFirst() {
        pip.findViewById(R.id.button_cancel_pip_image).performClick();
        answer(BUTTON_NEUTRAL);
        assertFalse(pip.isFinishing());
        assertNull(saved.listFiles());
        // Two back presses, then the positive button of the latest dialog, save one picture and
        // show the saved message while the activity stays.
        pip.onBackPressed();
        pip.onBackPressed();
        answer(BUTTON_POSITIVE);
        assertEquals(1, saved.listFiles().length);
        assertEquals(pip.getString(R.string.msg_save_image), ShadowToast.getTextOfLatestToast());
        assertFalse(pip.isFinishing());
        pip.findViewById(R.id.button_cancel_pip_image).performClick();
        // Neutral and positive left it open; negative finishes it.
        answer(BUTTON_NEGATIVE);
        assertTrue(pip.isFinishing());
    }
}
