package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for QuadFlask's colour picker library, which no registry here serves: a square view
 * that draws a hue/saturation wheel of dots in rings (the number of rings is the density). A touch
 * picks the colour under the finger: the angle from the centre gives the hue, the distance from
 * the centre the saturation (white in the middle, full colour at the rim). The picked colour is
 * remembered and handed to every {@link OnColorSelectedListener}.
 */
public class ColorPickerView extends View {

    /** How the wheel's dots are drawn: FLOWER grows them towards the rim, CIRCLE keeps one size. */
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Brightness stays at 1, so every colour has full value; the library's view can also take
     * lightness and alpha from its sliders.
     */
    private final float[] hsv = {0f, 0f, 1f};
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int density = 10;
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        invalidate();
    }

    /** Number of rings of dots, at least 2. */
    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    /** The last picked colour; white until the first touch. */
    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (300 * getResources().getDisplayMetrics().density);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? fallback : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : MeasureSpec.getSize(heightMeasureSpec);
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    /** Radius of the wheel's rim, leaving room for the outer dots. */
    private float wheelRadius() {
        return Math.min(getWidth(), getHeight()) / 2f * (1f - 1f / (density + 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = wheelRadius();
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float step = radius / (density - 1);
        for (int ring = 0; ring < density; ring++) {
            float ringRadius = step * ring;
            float saturation = (float) ring / (density - 1);
            int dots = Math.max(1, Math.round((float) (2 * Math.PI * ring)));
            float dotRadius = wheelType == WHEEL_TYPE.FLOWER
                    ? step * (0.25f + 0.35f * saturation) : step * 0.4f;
            for (int dot = 0; dot < dots; dot++) {
                double angle = 2 * Math.PI * dot / dots;
                paint.setColor(colorAt((float) Math.toDegrees(angle), saturation));
                canvas.drawCircle(cx + (float) (ringRadius * Math.cos(angle)),
                        cy + (float) (ringRadius * Math.sin(angle)), dotRadius, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float radius = wheelRadius();
        if (radius <= 0 || (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP)) {
            return super.onTouchEvent(event);
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) {
            hue += 360f;
        }
        // The colour comes from the exact touch point, whereas the library's view snaps to the
        // nearest drawn dot.
        float saturation = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        selectedColor = colorAt(hue, saturation);
        for (OnColorSelectedListener listener : listeners) {
            listener.onColorSelected(selectedColor);
        }
        return true;
    }

    private int colorAt(float hue, float saturation) {
        hsv[0] = hue;
        hsv[1] = saturation;
        return Color.HSVToColor(hsv);
    }
}
