/*
 * Moves or rotates an ImageView's picture by rewriting its image matrix on each move, always
 * starting from a matrix saved when the first or second finger went down. The first finger also
 * switches the view to matrix scaling; a second finger starts rotation.
 */
package com.garnoro.extralarge.keyboard.sg.view;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Touch handler of an ImageView: one finger moves the image and two fingers turn it about their
 * midpoint, through the view's image matrix, so the view draws the image as it was left.
 */
public class TouchWithRotate implements View.OnTouchListener {

    private final Matrix matrix = new Matrix();
    private final Matrix saved_matrix = new Matrix();
    private float start_x, start_y, start_angle;
    private boolean rotating;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView image = (ImageView) view;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The matrix starts from what the view shows now, whatever its scale type was.
                saved_matrix.set(image.getImageMatrix());
                image.setScaleType(ImageView.ScaleType.MATRIX);
                start_x = event.getX();
                start_y = event.getY();
                rotating = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                saved_matrix.set(image.getImageMatrix());
                start_angle = angle(event);
                rotating = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move rebuilds from the saved matrix, so offsets and angles are totals since
                // the start, not steps that add up.
                matrix.set(saved_matrix);
                if (rotating && event.getPointerCount() > 1) {
                    // For example, a start angle of 10 and a current one of 40 turn the image 30
                    // degrees clockwise on screen, since y grows downward.
                    matrix.postRotate(angle(event) - start_angle,
                            (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                } else if (!rotating) {
                    // For example, down at (50, 50) and a move to (80, 40) shift the image 30
                    // right and 10 up.
                    matrix.postTranslate(event.getX() - start_x, event.getY() - start_y);
                }
                image.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                break;
        }
        // Returning true on the down event is what makes the view keep sending the moves.
        return true;
    }

    /**
     * Angle in degrees of the line from the first finger to the second.
     */
    private float angle(MotionEvent event) {
        // atan2 gives -180 to 180 degrees; fingers at (0, 0) and (100, 100) give 45.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
