/*
 * Checks the two ways BackgroundActivity changes the keyboard background. The colour wheel stores
 * a colour and switches the stored type to "color". The camera and gallery rows send picker
 * intents, and the picked result is decoded into AppHelper.selected_bitmap before SetPhotoActivity
 * opens. The colour pick reuses FontActivityTest.pickColour.
 */
package com.garnoro.extralarge.keyboard.sg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.garnoro.extralarge.keyboard.sg.R;
import com.garnoro.extralarge.keyboard.sg.classes.AppHelper;
import com.garnoro.extralarge.keyboard.sg.classes.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class BackgroundActivityTest {

    @Test
    public void colourDialogOkStoresTheBackgroundColour() {
        // Starting from "image" shows that picking a colour changes the type to "color".
        PrefManager.setPrefBgType("image");
        BackgroundActivity screen = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        // The right edge of the wheel's middle row is expected to read as pure red, and
        // BUTTON_POSITIVE confirms the choice.
        FontActivityTest.pickColour(screen.findViewById(R.id.rl_color), 1, 0.5f, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.RED, PrefManager.getPrefBgColor());
        assertEquals("color", PrefManager.getPrefBgType());
        assertEquals(Color.RED, ((ColorDrawable) screen.findViewById(R.id.keboardbg).getBackground()).getColor());
    }

    @Test
    public void cameraAndGallerySendThePickerIntentsAndTheResultOpensThePhotoScreen() throws IOException {
        // Cleared first, so the later non-null check proves the gallery result set it.
        AppHelper.selected_bitmap = null;
        BackgroundActivity screen = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        screen.findViewById(R.id.rl_camera).performClick();
        // Each getNextStartedActivityForResult call consumes one request, so the camera request is
        // read before the gallery row is clicked.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent must name a target for the photo to be written to.
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        screen.findViewById(R.id.rl_gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("image/*", gallery.intent.getType());

        File picked = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result arrives as if the gallery had returned the 20 by 10 PNG just written, by its
        // file Uri.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertNotNull(AppHelper.selected_bitmap);
        assertEquals(SetPhotoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
