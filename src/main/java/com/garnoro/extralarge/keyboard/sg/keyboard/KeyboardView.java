/*
 * Renders a keyboard's keys onto a view: key backgrounds from a numbered theme, then labels, hint
 * labels and icons in a text color and font read from PrefManager. setKeyboard stores the layout,
 * derives the shared draw parameters and marks every key dirty. onMeasure sizes the view to the
 * keyboard's occupied area plus padding. On a hardware-accelerated canvas onDraw draws every key
 * directly. Otherwise it repaints an offscreen bitmap, either fully or only the keys queued by
 * invalidateKey, and blits it. The static color, font path, theme position and key background
 * fields are shared by every instance and refreshed in the constructor and on each key label draw.
 */
package com.garnoro.extralarge.keyboard.sg.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garnoro.extralarge.keyboard.sg.R;
import com.garnoro.extralarge.keyboard.sg.classes.AppHelper;
import com.garnoro.extralarge.keyboard.sg.classes.PrefManager;
import com.garnoro.extralarge.keyboard.sg.keyboard.internal.KeyDrawParams;
import com.garnoro.extralarge.keyboard.sg.keyboard.internal.KeyVisualAttributes;
import com.garnoro.extralarge.keyboard.sg.latin.utils.TypefaceUtils;

import java.util.HashSet;

public class KeyboardView extends View {

    /**
     * Sentinel radius; any value that is not greater than zero means no drop shadow, because
     * onDrawKeyTopVisuals calls setShadowLayer only for a positive radius.
     */
    private static final float KEY_TEXT_SHADOW_RADIUS_DISABLED = -1.0f;

    // Drawing
    /** Whether all keys need to be redrawn before the bitmap is blitted. **/
    private boolean mInvalidateAllKeys;
    /**
     * The keys that should be drawn for the next update. If mInvalidateAllKeys
     * is true, then any value in this set is not used and all keys are redrawn
     * as if they were all invalidated. We use a set here instead of a list so
     * that we don't have to search for duplicates.
     */
    private final HashSet<Key> mInvalidatedKeys = new HashSet<Key>();
    /** The keyboard bitmap for faster updates. */
    private Bitmap mOffscreenBuffer;
    /** Clip rectangle used when redrawing a single invalidated key. */
    private final Rect mClipRect = new Rect();
    /** The canvas for the above mutable keyboard bitmap */
    private final Canvas mOffscreenCanvas = new Canvas();
    /**
     * Null until setKeyboard is called; while null, onMeasure defers to the superclass and
     * onDrawKeyboard draws nothing.
     */
    private Keyboard mKeyboard;
    /**
     * Padding of the key background drawable, read once in the constructor; onDrawKeyBackground
     * grows the background by it and shifts it up and left so the padded area lies outside the key
     * rectangle.
     */
    private final Rect mKeyBackgroundPadding = new Rect();
    /**
     * Base draw parameters sized from the most common key height; each key gets its own copy or
     * update through mayCloneAndUpdateParams.
     */
    private final KeyDrawParams mKeyDrawParams = new KeyDrawParams();
    private final float mKeyTextShadowRadius;
    private final KeyVisualAttributes mKeyVisualAttributes;
    /**
     * Default label flags from the style, passed to Key when deciding whether to keep a
     * background's aspect ratio and whether to bottom-align a hint label.
     */
    private final int mDefaultKeyLabelFlags;
    private final float mVerticalCorrection;
    /**
     * Distance kept between a plain hint letter and the key's right edge, default 0.
     */
    private final float mKeyHintLetterPadding;
    /**
     * Distance kept between a shifted-letter hint and the key's right edge, default 0.
     */
    private final float mKeyShiftedLetterHintPadding;
    /**
     * Copied from font_color each time setKeyboard runs.
     */
    public int mCustomColor = 0;
    /**
     * Fraction of the key width given to a nine-patch space key icon; the default 1.0 stretches it
     * across the whole key.
     */
    private final float mSpacebarIconWidthRatio;
    // Paint for drawing font
    private final Paint mPaint = new Paint();
    /**
     * Reused holder for font metrics, so placing a shifted-letter hint allocates nothing per draw.
     */
    private final Paint.FontMetrics mFontMetrics = new Paint.FontMetrics();
    // Key drawables.
    public static Drawable mKeyBackground;
    public static Drawable mFunctionalKeyBackground;
    /**
     * Final, so it is fixed at construction from whatever spacebarBackground the theme held then;
     * later theme reloads change spacebarBackground but not this field.
     */
    private final Drawable mSpacebarBackground;
    /**
     * Asset path of the label font, read from preferences in the constructor and again before each
     * key label is drawn.
     */
    public static String selected_font_path;
    Typeface font_type;
    /**
     * Text color shared by labels, hints, icon tint and the keyboard background fill; reread from
     * preferences on each key label draw.
     */
    public static int font_color;
    /**
     * Theme index read by setThemeKeyboard; values 0 to 23 each select one key background.
     */
    public static int selected_theme_position;
    /**
     * Preference text size in pixels, applied to every label except the three mode-switch labels.
     */
    int text_size;
    Context mContext;
    /**
     * Largest share of the key width a label may take when auto-scaling; for a 100 px key and a
     * 120 px label the ratio is min(1, 90 / 120) = 0.75.
     */
    private static final float MAX_LABEL_RATIO = 0.90f;
    String image_path;
    /**
     * Space key background chosen by setThemeKeyboard; stays null if the theme index is outside 0
     * to 23 on the first call.
     */
    Drawable spacebarBackground;

    /**
     * Delegates to the three-argument constructor with the keyboard view style attribute.
     */
    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.keyboardViewStyle);
    }

    /**
     * Reads the style attributes, loads the preference theme and font, then derives the fields
     * that depend on the key background.
     */
    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mContext = context;

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
        final Drawable functionalKeyBackground = a.getDrawable(
                R.styleable.KeyboardView_kbFunctionalKeyBackground);

        // setThemeKeyboard below replaces this value whenever the theme index is 0 to 23, so the
        // styled drawable survives only for other indexes.
        mFunctionalKeyBackground = functionalKeyBackground != null
                ? functionalKeyBackground : mKeyBackground;

        selected_theme_position = PrefManager.getPrefThemePosition();
        font_color = PrefManager.getPrefTextColor();
        selected_font_path = PrefManager.getPrefFontStyle();
        // Loads the preference font before any key is drawn; newLabelPaint also relies on it.
        font_type = Typeface.createFromAsset(mContext.getAssets(), selected_font_path);

        // Must run before the next line reads padding from mKeyBackground and before the space key
        // background is chosen.
        setThemeKeyboard();

        mKeyBackground.getPadding(mKeyBackgroundPadding);

        // Falls back to the ordinary key background when the theme did not supply a space key
        // background.
        mSpacebarBackground = spacebarBackground != null ? spacebarBackground : mKeyBackground;
        mSpacebarIconWidthRatio = a.getFloat(R.styleable.KeyboardView_kbSpacebarIconWidthRatio, 1.0f);

        mKeyHintLetterPadding = a.getDimension(R.styleable.KeyboardView_kbKeyHintLetterPadding, 0.0f);
        mKeyShiftedLetterHintPadding = a.getDimension(
                R.styleable.KeyboardView_kbKeyShiftedLetterHintPadding, 0.0f);
        mKeyTextShadowRadius = a.getFloat(R.styleable.KeyboardView_kbKeyTextShadowRadius,
                KEY_TEXT_SHADOW_RADIUS_DISABLED);
        mVerticalCorrection = a.getDimension(R.styleable.KeyboardView_kbVerticalCorrection, 0.0f);
        // Releases the first attribute set before a second one is obtained for the key attributes.
        a.recycle();

        // Key-level attributes are read with the same default style, so the view style can supply
        // label flags and visual attributes.
        a = context.obtainStyledAttributes(attrs,
                R.styleable.Keyboard_Key, defStyle, R.style.KeyboardView);
        mDefaultKeyLabelFlags = a.getInt(R.styleable.Keyboard_Key_kbKeyLabelFlags, 0);
        mKeyVisualAttributes = KeyVisualAttributes.newInstance(a);
        a.recycle();


        // The shared paint draws every label and hint, so anti-aliasing is set once here.
        mPaint.setAntiAlias(true);
    }

    /**
     * Scales the paint's alpha by alpha / 255 and resets its RGB to font_color; with alpha 255, as
     * onDrawKey always sets, a paint alpha of 128 stays 128.
     */
    private static void blendAlpha(final Paint paint, final int alpha) {
        paint.setARGB((paint.getAlpha() * alpha) / 255
                , Color.red(KeyboardView.font_color), Color.green(KeyboardView.font_color), Color.blue(KeyboardView.font_color));
    }

    /**
     * Drawing height is the most common key height minus the vertical gap, for example 120 - 10 =
     * 110; the view's attributes are applied first and the keyboard's second.
     */
    public void setKeyboard(Keyboard keyboard) {

        mKeyboard = keyboard;
        final int keyHeight = mKeyboard.mMostCommonKeyHeight - mKeyboard.mVerticalGap;
        mKeyDrawParams.updateParams(keyHeight, mKeyVisualAttributes);
        mKeyDrawParams.updateParams(keyHeight, mKeyboard.mKeyVisualAttributes);

        mCustomColor = KeyboardView.font_color;

        // A new layout makes every cached pixel stale, and its occupied size may differ, so a full
        // redraw and a new measure are both requested.
        invalidateAllKeys();
        requestLayout();
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    /**
     * Dimension from the style, 0 when unset.
     */
    protected float getVerticalCorrection() {
        return mVerticalCorrection;
    }

    protected KeyDrawParams getKeyDrawParams() {
        return mKeyDrawParams;
    }

    /**
     * Ignores the parent's measure specs; a 1080 x 600 occupied area with 10 px padding on each
     * side measures 1100 x 620.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        final int width = keyboard.mOccupiedWidth + getPaddingLeft()
                + getPaddingRight();
        final int height = keyboard.mOccupiedHeight + getPaddingTop()
                + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    /**
     * Hardware canvases are redrawn in full each time, while the software path reuses the
     * offscreen bitmap unless keys are dirty or it has not been drawn yet.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas.isHardwareAccelerated()) {

            onDrawKeyboard(canvas);
            return;
        }
        boolean needInvalidateAllKeys = mInvalidateAllKeys || !mInvalidatedKeys.isEmpty();

        if (needInvalidateAllKeys || mOffscreenBuffer == null) {
            // A newly created or resized bitmap is blank, so a full redraw is forced and the
            // offscreen canvas is bound to it.
            if (maybeAllocateOffscreenBuffer()) {
                mInvalidateAllKeys = true;
                mOffscreenCanvas.setBitmap(mOffscreenBuffer);
            }

            onDrawKeyboard(mOffscreenCanvas);
        }

        Paint paint = new Paint();
        paint.setColor(KeyboardView.font_color);



        canvas.drawBitmap(mOffscreenBuffer, 0, 0, paint);
    }

    /**
     * Returns true only when a new bitmap was created; if the existing bitmap already matches the
     * view size, for example 1080 x 600, it is kept along with its contents.
     */
    private boolean maybeAllocateOffscreenBuffer() {
        final int width = getWidth();
        final int height = getHeight();
        // Never allocate buffer if width or height is zero. It will be allocated later when width or
        // height is positive.
        if (width == 0 || height == 0)
            return false;
        if (mOffscreenBuffer != null && mOffscreenBuffer.getWidth() == width
                && mOffscreenBuffer.getHeight() == height) {
            // Already allocated. Needs nothing to do.
            return false;
        }
        freeOffscreenBuffer();
        mOffscreenBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return true;
    }

    /**
     * Detaches the canvas before recycling so it never points at a recycled bitmap; the null check
     * lets this run more than once.
     */
    private void freeOffscreenBuffer() {
        mOffscreenCanvas.setBitmap(null);
        mOffscreenCanvas.setMatrix(null);
        if (mOffscreenBuffer != null) {
            mOffscreenBuffer.recycle();
            mOffscreenBuffer = null;
        }
    }

    /**
     * Draws either the whole keyboard or only the queued keys, then clears both dirty markers so
     * the next software draw can reuse the bitmap.
     */
    private void onDrawKeyboard(Canvas canvas) {
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) return;
        final Paint paint = mPaint;
        // Captured before the preference background is applied below, so a background set in this
        // pass shows only once setBackground has triggered another draw.
        final Drawable background = getBackground();


        // The preference background is applied only when the keyboard has a key with code 32, the
        // space key, and only on a full redraw: setting it invalidates the view, so setting it on
        // every hardware draw would redraw without end.
        Key spaceKey = keyboard.getKey(32);
        if (spaceKey != null && mInvalidateAllKeys) {

            // The font color is the fallback background; it stays only when the background type is
            // neither color nor image.
            setBackgroundColor(KeyboardView.font_color);

            if (PrefManager.getPrefBgType().equals("color")) {
                setBackgroundColor(PrefManager.getPrefBgColor());
            } else if (PrefManager.getPrefBgType().equals("image")) {
                // An empty path after trimming selects the bundled drawable instead of a decoded
                // file.
                image_path = PrefManager.getSelectedImagePath(AppHelper.save_image_path_key, mContext).trim();

                if (image_path.equals("") || image_path.length() <= 0) {
                    setBackground(getResources().getDrawable(R.drawable.kb_bg_5));
                } else {
                    Bitmap bMap = BitmapFactory.decodeFile(image_path);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bMap);
                    setBackground(bitmapDrawable);
                }
            }
        }

        // Partial redraw needs a non-empty queue and no pending full redraw.
        final boolean hasInvalidatedKey = !mInvalidateAllKeys && !mInvalidatedKeys.isEmpty();
        final boolean isHardwareAccelerated = canvas.isHardwareAccelerated();
        if (!hasInvalidatedKey || isHardwareAccelerated) {
            // On hardware the framework has already drawn the background before onDraw; the
            // offscreen bitmap has none, so it is filled here first.
            if (!isHardwareAccelerated && background != null) {

                canvas.drawColor(KeyboardView.font_color);

                background.draw(canvas);
            }

            // Draw all keys.
            for (final Key key : keyboard.getSortedKeys()) {
                onDrawKey(key, canvas, paint);
            }
        } else {
            // Each key is redrawn inside its own clip, so neighboring keys in the bitmap keep
            // their pixels.
            for (final Key key : mInvalidatedKeys) {
                // Skips queued keys that do not belong to the current keyboard.
                if (!keyboard.hasKey(key)) continue;
                if (background != null) {
                    final int keyX = key.getX() + getPaddingLeft();
                    final int keyY = key.getY() + getPaddingTop();
                    mClipRect.set(keyX, keyY, keyX + key.getWidth(), keyY + key.getHeight());
                    canvas.save();
                    canvas.clipRect(mClipRect);
                    // Clears the key area to transparent before repainting the background, so old
                    // key pixels do not show through a translucent background.
                    canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                    background.draw(canvas);
                    canvas.restore();
                }

                onDrawKey(key, canvas, paint);
            }
        }
        mInvalidatedKeys.clear();
        mInvalidateAllKeys = false;
    }

    /**
     * Moves the canvas to the key's origin so the background and top visuals draw in key-local
     * coordinates; the translation is undone at the end and must stay balanced.
     */
    private void onDrawKey(Key key, Canvas canvas, Paint paint) {
        final int kx = key.getDrawX() + getPaddingLeft();
        final int ky = key.getY() + getPaddingTop();
        canvas.translate(kx, ky);

        final KeyVisualAttributes attr = key.getVisualAttributes();
        final KeyDrawParams params = mKeyDrawParams.mayCloneAndUpdateParams(
                key.getHeight(), attr);

        // Full opacity for the icon lookup and for the label and hint alpha blend.
        params.mAnimAlpha = 255;

        // Spacers get no background but still go through top visuals.
        if (!key.isSpacer()) {
            final Drawable background = key.selectBackgroundDrawable(
                    mKeyBackground, mFunctionalKeyBackground, mSpacebarBackground);
            // Draw key background.
            if (background != null) {
                onDrawKeyBackground(key, canvas, background);
            }
        }


        // Draw key top visuals.
        paint.setColor(KeyboardView.font_color);

        onDrawKeyTopVisuals(key, canvas, paint, params);

        canvas.translate(-kx, -ky);
    }

    /**
     * Either fits the background inside the key at its own aspect ratio or stretches it over the
     * key plus its padding.
     */
    protected void onDrawKeyBackground(Key key, Canvas canvas, Drawable background) {
        final int keyWidth = key.getDrawWidth();
        final int keyHeight = key.getHeight();
        final int width;
        final int height;
        final int x;
        final int y;
        if (key.needsToKeepBackgroundAspectRatio(mDefaultKeyLabelFlags)
                && !key.hasCustomActionLabel()) {
            // Scale the background to fit the key while keeping its aspect ratio, centered.
            final float intrinsicWidth = background.getIntrinsicWidth();
            final float intrinsicHeight = background.getIntrinsicHeight();
            // Key 100 x 80 and drawable 50 x 50 give scale min(2, 1.6) = 1.6, size 80 x 80 at x =
            // 10, y = 0.
            final float scale = Math.min(keyWidth / intrinsicWidth, keyHeight / intrinsicHeight);
            width = (int) (intrinsicWidth * scale);
            height = (int) (intrinsicHeight * scale);
            x = (keyWidth - width) / 2;
            y = (keyHeight - height) / 2;
        } else {
            // With 4 px padding on each side, a 100 x 80 key gets a 108 x 88 background drawn from
            // (-4, -4).
            width = keyWidth + mKeyBackgroundPadding.left + mKeyBackgroundPadding.right;
            height = keyHeight + mKeyBackgroundPadding.top + mKeyBackgroundPadding.bottom;
            x = -mKeyBackgroundPadding.left;
            y = -mKeyBackgroundPadding.top;
        }
        final Rect bounds = background.getBounds();
        // Background drawables are shared between keys, so bounds are reset only when this key
        // needs a different size; left and top are always 0.
        if (width != bounds.right || height != bounds.bottom) {
            background.setBounds(0, 0, width, height);
        }
        canvas.translate(x, y);

        background.draw(canvas);
        canvas.translate(-x, -y);
    }

    /**
     * Rereads size, color, font and theme from preferences on every call, once per key, so a
     * preference change shows on the next redraw; the theme reload also replaces the backgrounds
     * that later keys in the same pass use.
     */
    protected void onDrawKeyTopVisuals(Key key, Canvas canvas, Paint paint, KeyDrawParams params) {
        text_size = PrefManager.getPrefTextSize();

        font_color = PrefManager.getPrefTextColor();
        selected_font_path = PrefManager.getPrefFontStyle();

        font_type = Typeface.createFromAsset(mContext.getAssets(), selected_font_path);

        selected_theme_position = PrefManager.getPrefThemePosition();

        setThemeKeyboard();

        final int keyWidth = key.getDrawWidth();
        final int keyHeight = key.getHeight();
        float centerX = keyWidth * 0.5f;
        final float centerY = keyHeight * 0.5f;

        final Keyboard keyboard = getKeyboard();
        final Drawable icon = keyboard == null ? null :
                key.getIcon(keyboard.mIconsSet, params.mAnimAlpha);
        String label = key.getLabel();
        float labelBaseline;
        if (label != null) {
            paint.setColor(KeyboardView.font_color);
            paint.setTypeface(font_type);
            paint.setTextSize(key.selectTextSize(params));
            final float labelCharHeight = TypefaceUtils.getReferenceCharHeight(paint);
            final float labelCharWidth = TypefaceUtils.getReferenceCharWidth(paint);
            // Baseline puts the reference character's middle at the key's middle; a key 80 px tall
            // with 30 px characters gets 40 + 15 = 55.
            labelBaseline = centerY + (labelCharHeight / 2.0f);
            // Off-center labels start to the right of the center by a ratio of the character width
            // and are drawn left-aligned from there.
            if (key.isAlignLabelOffCenter()) {
                centerX += params.mLabelOffCenterRatio * labelCharWidth;
                paint.setTextAlign(Paint.Align.LEFT);
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
            }
            // Auto-scaling either shrinks the text size or compresses it horizontally by the ratio
            // from MAX_LABEL_RATIO.
            if (key.needsAutoXScale()) {
                final float ratio = Math.min(1.0f,
                        (keyWidth * MAX_LABEL_RATIO) / TypefaceUtils.getStringWidth(label, paint));
                if (key.needsAutoScale()) {
                    final float newTextSize = paint.getTextSize() * ratio;
                    paint.setTextSize(newTextSize);
                } else {
                    paint.setTextScaleX(ratio);
                }
            }
            // Enabled and disabled keys get the same color; only enabled keys can carry a drop
            // shadow.
            if (key.isEnabled()) {

                paint.setColor(KeyboardView.font_color);

                // Set a drop shadow for the text if the shadow radius is positive value.
                if (mKeyTextShadowRadius > 0.0f) {
                    paint.setShadowLayer(mKeyTextShadowRadius, 0, 0, params.mTextShadowColor);
                } else {
                    paint.clearShadowLayer();
                }
            } else {

                paint.setColor(KeyboardView.font_color);
                paint.clearShadowLayer();
            }
            Log.e("TAG", key.getLabel());

            // The three mode-switch labels get a fixed 60 px size and every other label the
            // preference size; this replaces the size set above, while any horizontal scale set
            // above stays.
            if (key.getLabel().equals("?123") || key.getLabel().equals("ABC") || key.getLabel().equals("= \\ <")) {
                paint.setTextSize(60f);
            } else
                paint.setTextSize(text_size);

            paint.setColor(font_color);
            paint.setTypeface(font_type);


            // Reapplies font_color's RGB; with alpha 255 the paint keeps font_color's own alpha.
            blendAlpha(paint, params.mAnimAlpha);
            canvas.drawText(label, 0, label.length(), centerX, labelBaseline, paint);
            // Turn off drop shadow
            paint.clearShadowLayer();
            // Restore original text scale.
            paint.setTextScaleX(1.0f);
        } else {
            labelBaseline = centerY;
        }

        // Hint labels have three placements: right of the center, top-right for shifted letters,
        // or top-right bottom-aligned for other hints.
        final String hintLabel = key.getHintLabel();
        if (hintLabel != null) {
            paint.setTextSize(key.selectHintTextSize(params));
            paint.setColor(KeyboardView.font_color);
            paint.setTypeface(font_type);
            blendAlpha(paint, params.mAnimAlpha);
            final float hintLabelCharHeight = TypefaceUtils.getReferenceCharHeight(paint);
            final float hintLabelCharWidth = TypefaceUtils.getReferenceCharWidth(paint);
            final float hintX, hintY;
            if (key.hasHintLabel()) {
                // The hint label is placed just right of the center.
                hintX = centerX + params.mHintLabelOffCenterRatio * hintLabelCharWidth;
                // Bottom-aligned hints share the main label's baseline, which is the key center
                // when there is no label.
                hintY = key.isAlignHintLabelToBottom(mDefaultKeyLabelFlags)
                        ? labelBaseline
                        : centerY + (hintLabelCharHeight / 2.0f);
                paint.setTextAlign(Paint.Align.LEFT);
            } else if (key.hasShiftedLetterHint()) {
                // The shift letter hint is placed at the right corner of the key.
                hintX = keyWidth - mKeyShiftedLetterHintPadding - hintLabelCharWidth / 2.0f;
                paint.getFontMetrics(mFontMetrics);
                // Note: The shift letter hint is top aligned. This is why we need to use -top, not
                // -ascent here.
                hintY = -mFontMetrics.top;
                paint.setTextAlign(Paint.Align.CENTER);
            } else {
                // The hint is centered on the wider of a reference digit and its own text; with
                // key width 100, padding 5, digit 12 and hint 20, hintX = 100 - 5 - 10 = 85.
                final float labelWidth = TypefaceUtils.getReferenceDigitWidth(paint);
                final float hintIconWidth = TypefaceUtils.getStringWidth(hintLabel, paint);
                hintX = keyWidth - mKeyHintLetterPadding
                        - (Math.max(labelWidth, hintIconWidth) / 2.0f);
                // Note: The hint letter is bottom aligned. This is why we need to use -ascent here.
                hintY = -paint.ascent();
                paint.setTextAlign(Paint.Align.CENTER);
            }
            // Vertical shift is a ratio of the hint character height taken from the draw params.
            final float adjustment = hintLabelCharHeight * params.mHintLabelVerticalAdjustment;
            canvas.drawText(hintLabel, 0, hintLabel.length(), hintX, hintY + adjustment, paint);
        }

        // Icons are drawn only for keys without a label.
        if (label == null && icon != null) {
            final int iconWidth;
            // 32 is the space key code.
            if (key.getCode() == 32
                    && icon instanceof NinePatchDrawable) {
                // A nine-patch space icon is stretched to a share of the key width; other icons
                // use their own width capped at the key width, so a 60 px icon on a 100 px key
                // sits at x = 20.
                iconWidth = (int)(keyWidth * mSpacebarIconWidthRatio);
            } else {
                iconWidth = Math.min(icon.getIntrinsicWidth(), keyWidth);
            }
            final int iconHeight = icon.getIntrinsicHeight();
            final int iconX = (keyWidth - iconWidth) / 2;
            final int iconY;
            // Bottom-aligned icons touch the key's lower edge; others are centered vertically.
            if (key.isAlignIconToBottom()) {
                iconY = keyHeight - iconHeight;
            } else {
                iconY = (keyHeight - iconHeight) / 2;
            }
            drawIcon(canvas, icon, iconX, iconY, iconWidth, iconHeight);
        }

    }

    /**
     * Theme indexes 0 to 23 map in order to back_key_1 to back_key_24, using one drawable for
     * ordinary, functional and space keys; any other index leaves all three unchanged. Each call
     * loads new drawable instances.
     */
    private void setThemeKeyboard() {

        if (KeyboardView.selected_theme_position == 0) {

            mKeyBackground = getResources().getDrawable(R.drawable.back_key_1);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_1);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_1);

        } else if (KeyboardView.selected_theme_position == 1) {
            mKeyBackground = getResources().getDrawable(R.drawable.back_key_2);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_2);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_2);

        } else if (KeyboardView.selected_theme_position == 2) {
            mKeyBackground = getResources().getDrawable(R.drawable.back_key_3);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_3);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_3);

        } else if (KeyboardView.selected_theme_position == 3) {

            mKeyBackground = getResources().getDrawable(R.drawable.back_key_4);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_4);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_4);

        } else if (KeyboardView.selected_theme_position == 4) {
            mKeyBackground = getResources().getDrawable(R.drawable.back_key_5);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_5);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_5);

        } else if (KeyboardView.selected_theme_position == 5) {
            mKeyBackground = getResources().getDrawable(R.drawable.back_key_6);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_6);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_6);

        } else if (KeyboardView.selected_theme_position == 6) {
            mKeyBackground = getResources().getDrawable(R.drawable.back_key_7);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_7);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_7);

        } else if (KeyboardView.selected_theme_position == 7) {

            mKeyBackground = getResources().getDrawable(R.drawable.back_key_8);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_8);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_8);

        } else if (KeyboardView.selected_theme_position == 8) {
            mKeyBackground = getResources().getDrawable(R.drawable.back_key_9);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_9);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_9);

        } else if (KeyboardView.selected_theme_position == 9) {
            mKeyBackground = getResources().getDrawable(R.drawable.back_key_10);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_10);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_10);

        } else if (KeyboardView.selected_theme_position == 10) {
            mKeyBackground = getResources().getDrawable(R.drawable.back_key_11);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_11);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_11);

        } else if (KeyboardView.selected_theme_position == 11) {
            mKeyBackground = getResources().getDrawable(R.drawable.back_key_12);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_12);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_12);

        } else if (KeyboardView.selected_theme_position == 12) {
            mKeyBackground = getResources().getDrawable(R.drawable.back_key_13);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_13);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_13);

        } else if (KeyboardView.selected_theme_position == 13) {
            mKeyBackground = getResources().getDrawable(R.drawable.back_key_14);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_14);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_14);

        } else if (KeyboardView.selected_theme_position == 14) {
            mKeyBackground = getResources().getDrawable(R.drawable.back_key_15);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_15);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_15);

        } else if (KeyboardView.selected_theme_position == 15) {

            mKeyBackground = getResources().getDrawable(R.drawable.back_key_16);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_16);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_16);

        } else if (KeyboardView.selected_theme_position == 16) {

            mKeyBackground = getResources().getDrawable(R.drawable.back_key_17);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_17);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_17);

        } else if (KeyboardView.selected_theme_position == 17) {

            mKeyBackground = getResources().getDrawable(R.drawable.back_key_18);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_18);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_18);

        } else if (KeyboardView.selected_theme_position == 18) {
            mKeyBackground = getResources().getDrawable(R.drawable.back_key_19);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_19);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_19);

        } else if (KeyboardView.selected_theme_position == 19) {
            mKeyBackground = getResources().getDrawable(R.drawable.back_key_20);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_20);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_20);

        } else if (KeyboardView.selected_theme_position == 20) {
            mKeyBackground = getResources().getDrawable(R.drawable.back_key_21);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_21);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_21);

        } else if (KeyboardView.selected_theme_position == 21) {
            mKeyBackground = getResources().getDrawable(R.drawable.back_key_22);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_22);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_22);

        } else if (KeyboardView.selected_theme_position == 22) {
            mKeyBackground = getResources().getDrawable(R.drawable.back_key_23);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_23);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_23);

        } else if (KeyboardView.selected_theme_position == 23) {
            mKeyBackground = getResources().getDrawable(R.drawable.back_key_24);
            mFunctionalKeyBackground = getResources().getDrawable(R.drawable.back_key_24);
            spacebarBackground = getResources().getDrawable(R.drawable.back_key_24);

        }


    }

    /**
     * Draws an icon with its top-left at x, y in the current coordinates, tinted by multiplying
     * with font_color; the filter stays set on the drawable after drawing.
     */
    protected static void drawIcon(Canvas canvas, Drawable icon, int x, int y,
                                   int width, int height) {
        canvas.translate(x, y);
        icon.setBounds(0, 0, width, height);
        icon.setColorFilter(new PorterDuffColorFilter(KeyboardView.font_color, PorterDuff.Mode.MULTIPLY));
        icon.draw(canvas);

        canvas.translate(-x, -y);
    }

    /**
     * A null key gets the base label size; otherwise the key picks its size from the base params.
     * Both use font_color and the preference font, not the preference text size.
     */
    public Paint newLabelPaint(Key key) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (key == null) {
            paint.setColor(KeyboardView.font_color);
            paint.setTypeface(font_type);
            paint.setTextSize(mKeyDrawParams.mLabelSize);
        } else {
            paint.setColor(KeyboardView.font_color);
            paint.setTypeface(font_type);

            paint.setTextSize(key.selectTextSize(mKeyDrawParams));
        }
        return paint;
    }

    /**
     * A full redraw covers every key, so the partial queue is dropped.
     */
    public void invalidateAllKeys() {
        mInvalidatedKeys.clear();
        mInvalidateAllKeys = true;
        invalidate();
    }

    public void invalidateKey(Key key) {
        // Ignored while a full redraw is pending, since that redraw already includes the key.
        if (mInvalidateAllKeys || key == null) return;
        mInvalidatedKeys.add(key);
        // The dirty area uses the key's position, not its drawing position; a key at (40, 10)
        // sized 100 x 80 with 5 px padding dirties (45, 15) to (145, 95).
        final int x = key.getX() + getPaddingLeft();
        final int y = key.getY() + getPaddingTop();
        invalidate(x, y, x + key.getWidth(), y + key.getHeight());
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the offscreen bitmap; onDraw creates a new one the next time it draws in
        // software.
        freeOffscreenBuffer();
    }

    /**
     * Same bitmap release as on detach, for callers that want it freed while the view is still
     * attached.
     */
    public void deallocateMemory() {
        freeOffscreenBuffer();
    }

}
