/*
 * Robolectric test of SetPhotoActivity's photo editor. It checks that one finger drags the picture
 * and two fingers turn it, reading both back from the ImageView's image matrix. It then checks
 * that the done button saves the picture as selectbg.png, stores its path and the image background
 * type, and opens a BackgroundActivity that shows the saved file.
 */
package com.garnoro.extralarge.keyboard.sg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.garnoro.extralarge.keyboard.sg.R;
import com.garnoro.extralarge.keyboard.sg.classes.AppHelper;
import com.garnoro.extralarge.keyboard.sg.classes.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SetPhotoActivityTest {

    /**
     * Builds and dispatches one MotionEvent from flat x,y pairs: pointer i gets id i at (xy[2i],
     * xy[2i+1]). For example, (0, 0, 10, 0) gives two pointers at (0,0) and (10,0); an odd last
     * value is dropped by the halving.
     */
    private static void touch(ImageView view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, states, device, source and flags are 0 and both precisions are 1;
        // dispatchTouchEvent hands the event to any touch listener on the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Copies the 3x3 image matrix into a row-major array, read with Matrix's index constants.
     */
    private static float[] values(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void imageMovesTurnsAndDoneSavesIt() {
        // Set before the activity is built, since the screen is expected to show this static
        // bitmap.
        AppHelper.selected_bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        SetPhotoActivity screen = Robolectric.buildActivity(SetPhotoActivity.class).setup().get();
        ImageView image = screen.findViewById(R.id.setphoto_image);

        touch(image, MotionEvent.ACTION_DOWN, 10, 10);
        touch(image, MotionEvent.ACTION_MOVE, 30, 25);
        touch(image, MotionEvent.ACTION_UP, 30, 25);
        // The drag from (10,10) to (30,25) moves the picture by 30-10 = 20 across and 25-10 = 15
        // down.
        assertEquals(20, values(image)[Matrix.MTRANS_X], 0.01f);
        assertEquals(15, values(image)[Matrix.MTRANS_Y], 0.01f);

        touch(image, MotionEvent.ACTION_DOWN, 0, 0);
        // The pointer index 1 is placed in the index bits, so a second finger lands while the
        // first stays down.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 10, 0);
        // The second finger moves from (10,0) to (0,10) around the first at (0,0). The vector
        // between them turns from 0° to atan2(10, 0) = 90°, giving cos 90° = 0 in MSCALE_X and sin
        // 90° = 1 in MSKEW_Y.
        touch(image, MotionEvent.ACTION_MOVE, 0, 0, 0, 10);
        // A quarter turn: the x axis now points down.
        assertEquals(0, values(image)[Matrix.MSCALE_X], 0.01f);
        assertEquals(1, values(image)[Matrix.MSKEW_Y], 0.01f);

        screen.findViewById(R.id.rl_done_btn).performClick();
        // The file is expected in the external files folder named by the Folder_name string; a
        // length above 0 shows the bitmap was written.
        File saved = new File(screen.getExternalFilesDir(screen.getString(R.string.Folder_name)), "selectbg.png");
        assertTrue(saved.length() > 0);
        assertEquals(saved.toString(), PrefManager.getSelectedImagePath(AppHelper.save_image_path_key, screen));
        assertEquals("image", PrefManager.getPrefBgType());

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BackgroundActivity.class.getName(), next.getComponent().getClassName());
        // Building BackgroundActivity from the started intent checks the hand-off: its preview
        // background must be decoded from the saved path.
        BackgroundActivity background = Robolectric.buildActivity(BackgroundActivity.class, next).setup().get();
        BitmapDrawable shown = (BitmapDrawable) background.findViewById(R.id.keboardbg).getBackground();
        assertEquals(saved.toString(), shadowOf(shown.getBitmap()).getCreatedFromPath());
    }
}
