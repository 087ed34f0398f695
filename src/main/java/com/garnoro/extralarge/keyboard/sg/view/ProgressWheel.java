/*
 * Draws a quarter-circle arc and, from inside onDraw, schedules its own next frame with a larger
 * start angle, so it spins for as long as the view is drawn.
 */
package com.garnoro.extralarge.keyboard.sg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The progress dialog's view: an arc that keeps turning, drawn in the bar colour.
 */
public class ProgressWheel extends View {

    private final Paint bar_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float start_angle = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar_paint.setStyle(Paint.Style.STROKE);
        bar_paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setBarColor(int bar_color) {
        bar_paint.setColor(bar_color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side: a 100 by 80 view gets 8 px, and the oval is
        // inset by that much so the stroke stays inside.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        bar_paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(bounds, start_angle, 90, false, bar_paint);
        // Moves the arc on a little for each frame.
        start_angle = (start_angle + 8) % 360;
        // About 16 ms a frame at 8 degrees a step makes a full turn in 45 frames, roughly three
        // quarters of a second.
        postInvalidateDelayed(16);
    }
}
