/*
 * Robolectric test of ThemesActivity. Its themes load through an AsyncTask behind a
 * CustomizeProgressBar dialog and then fill a grid of 24 key backgrounds with one row marked.
 * Tapping a row saves its position, moves the mark and restyles the preview keys.
 */
package com.garnoro.extralarge.keyboard.sg.activity;

import static com.garnoro.extralarge.keyboard.sg.activity.CustomizationActivityTest.resIdOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.garnoro.extralarge.keyboard.sg.R;
import com.garnoro.extralarge.keyboard.sg.classes.CustomizeProgressBar;
import com.garnoro.extralarge.keyboard.sg.classes.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ThemesActivityTest {

    /**
     * Inflates a fresh row for the position, with no view to reuse, so the result follows the
     * adapter's current selection.
     */
    private static boolean marked(GridView grid, int position) {
        View row = grid.getAdapter().getView(position, null, grid);
        return row.findViewById(R.id.themes_row_img_selected).getVisibility() == View.VISIBLE;
    }

    @Test
    public void gridShowsThemesAndATapSelectsOne() {
        // The themes load on the calling thread, so the progress dialog is seen before the grid.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // create() alone is enough, since the progress dialog is already showing once creation
        // ends.
        ThemesActivity screen = Robolectric.buildActivity(ThemesActivity.class).create().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CustomizeProgressBar);
        assertTrue(progress.isShowing());

        // Running the main looper delivers the task's result, which AsyncTask posts there; this
        // closes the dialog and fills the grid.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        GridView grid = screen.findViewById(R.id.themes_grid);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(24, adapter.getCount());
        View last = adapter.getView(23, null, grid);
        // Positions count from 0 and drawables from 1, so position 23 shows back_key_24.
        assertEquals(R.drawable.back_key_24, resIdOf(((ImageView) last.findViewById(R.id.themes_row_image)).getDrawable()));
        // With no saved choice, position 17 is marked and the preview key uses back_key_18.
        assertTrue(marked(grid, 17));
        assertEquals(R.drawable.back_key_18, resIdOf(screen.findViewById(R.id.lin_txt1_1).getBackground()));

        grid.performItemClick(null, 5, 0);
        assertEquals(5, PrefManager.getPrefThemePosition());
        assertTrue(marked(grid, 5));
        assertFalse(marked(grid, 17));
        // By the same offset of one, position 5 gives back_key_6.
        assertEquals(R.drawable.back_key_6, resIdOf(screen.findViewById(R.id.lin_txt6_5).getBackground()));
    }
}
