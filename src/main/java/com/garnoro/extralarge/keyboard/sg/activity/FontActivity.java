/*
 * Shows a live preview of a keyboard and lets the user restyle it, storing every choice through
 * PrefManager. The preview is a grid of key containers and labels. SetKeyboardPreview looks them
 * up and then applies, in order, the key image for the stored theme, the text colour, typeface and
 * size, and the keyboard background. Three option rows open a colour picker, a font list dialog
 * and a text size dialog. The colour and size dialogs write the preference first and then
 * re-render from it. On each resume, stored ad and consent flags decide whether a banner and an
 * interstitial load, and a back press may show that interstitial before the screen finishes.
 */
package com.garnoro.extralarge.keyboard.sg.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import com.garnoro.extralarge.keyboard.sg.EUGeneralClass;
import com.garnoro.extralarge.keyboard.sg.EUGeneralHelper;
import com.garnoro.extralarge.keyboard.sg.R;
import com.garnoro.extralarge.keyboard.sg.adapter.TypeFaceAdapter;
import com.garnoro.extralarge.keyboard.sg.classes.AppHelper;
import com.garnoro.extralarge.keyboard.sg.classes.PrefManager;
import com.garnoro.extralarge.keyboard.sg.classes.TypeFaceClass;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.Locale;

public class FontActivity extends AppCompatActivity {
    /**
     * Set only when at least one font was built, so it stays null until the font dialog has opened
     * with a non-empty list.
     */
    TypeFaceAdapter typeface_adapter;
    /**
     * Reused as the loop variable while the font list is built; each pass assigns a new instance,
     * so the list holds distinct objects.
     */
    TypeFaceClass fonts_data;
    String image_path;
    /**
     * Both are filled by SetKeyImage from the stored theme position; a position outside 0 to 23
     * leaves them at their previous value, which is null on the first call.
     */
    Bitmap key_bitmap;
    /**
     * selected_size is written by the number picker listener and read by the OK handlers; the
     * other two are refreshed from preferences each time they are used.
     */
    int selected_theme_position, selected_color, selected_size;
    String selected_font_path;
    Drawable key_drawable;
    RelativeLayout rl_font_color, rl_font_style, rl_font_size;
    /**
     * Non-null only while a loaded interstitial is waiting to be shown; cleared on load failure
     * and as soon as the ad is displayed.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest, banner_adRequest;
    /**
     * Looked up again each time it is hidden or filled, so it need not exist before onResume.
     */
    RelativeLayout rel_ad_layout;

    /**
     * Other classes reach the running instance through this static field, which is set in
     * onCreate and cleared in onDestroy.
     */
    public static Activity fontActivity;
    /**
     * Rebuilt from the asset fonts every time the font style dialog opens.
     */
    ArrayList<TypeFaceClass> array_fonts = new ArrayList<>();
    public static String font_path;
    /**
     * The container behind the key grid; SetBackground paints it with the stored image or colour.
     */
    public RoundedImageView keyboard_bg;

    /**
     * Key containers of the preview, six per row in rows one to three and five per row in rows
     * four to six, 33 in all; every one gets the same key drawable.
     */
    RelativeLayout lin_txt1_1, lin_txt1_2, lin_txt1_3, lin_txt1_4, lin_txt1_5, lin_txt1_6;
    RelativeLayout lin_txt2_1, lin_txt2_2, lin_txt2_3, lin_txt2_4, lin_txt2_5, lin_txt2_6;
    RelativeLayout lin_txt3_1, lin_txt3_2, lin_txt3_3, lin_txt3_4, lin_txt3_5, lin_txt3_6;
    RelativeLayout lin_txt4_1, lin_txt4_2, lin_txt4_3, lin_txt4_4, lin_txt4_5;
    RelativeLayout lin_txt5_1, lin_txt5_2, lin_txt5_3, lin_txt5_4, lin_txt5_5;
    RelativeLayout lin_txt6_1, lin_txt6_2, lin_txt6_3, lin_txt6_4, lin_txt6_5;

    /**
     * Key labels matching the containers above; txt5_1, txt5_5, txt6_3 and txt6_5 also carry the
     * tinted shift, delete, space and return icons as backgrounds.
     */
    TextView txt1_1, txt1_2, txt1_3, txt1_4, txt1_5, txt1_6;
    TextView txt2_1, txt2_2, txt2_3, txt2_4, txt2_5, txt2_6;
    TextView txt3_1, txt3_2, txt3_3, txt3_4, txt3_5, txt3_6;
    TextView txt4_1, txt4_2, txt4_3, txt4_4, txt4_5;
    TextView txt5_1, txt5_2, txt5_3, txt5_4, txt5_5;
    TextView txt6_1, txt6_2, txt6_3, txt6_4, txt6_5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call here or in SetKeyboardPreview, or
        // those lookups return null.
        setContentView(R.layout.activity_font);

        fontActivity = this;

        // A builder with nothing enabled, so the VM policy that gets installed enables no checks.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        rl_font_color = findViewById(R.id.rl_font_color);
        rl_font_style = findViewById(R.id.rl_font_style);
        rl_font_size = findViewById(R.id.rl_font_size);

        // Each option row only opens its dialog; nothing is stored until that dialog's confirm
        // button is pressed.
        rl_font_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openColorPicker();
            }
        });

        rl_font_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFontStyleDialog();
            }
        });

        rl_font_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetTextDialog();
            }
        });

        // Runs last, after the listeners, and draws the preview once from the stored preferences.
        SetKeyboardPreview();
    }

    /**
     * Lists every bundled font in a dialog that only the OK or Cancel button can close.
     */
    private void openFontStyleDialog() {
        final Dialog dialog_font_style = new Dialog(FontActivity.this);
        // The transparent window background lets the dialog layout's own shape show without the
        // default frame.
        dialog_font_style.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        dialog_font_style.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With the dialog not cancelable, back presses and outside touches do nothing, so only the
        // two buttons close it.
        dialog_font_style.setCancelable(false);
        dialog_font_style.setContentView(R.layout.dialog_font_style);

        ListView rv_font_style = dialog_font_style.findViewById(R.id.fontstyle_listview);
        RelativeLayout rl_ok = dialog_font_style.findViewById(R.id.rl_ok);
        RelativeLayout rl_cancel = dialog_font_style.findViewById(R.id.rl_cancel);

        // OK stores selected_size, so it starts at the stored size.
        selected_size = PrefManager.getPrefTextSize();
        // Clearing first keeps the list from growing by a full set of fonts every time the dialog
        // is reopened.
        array_fonts.clear();
        // Builds asset names from the index: i = 0 gives "style1.ttf" at "font/style1.ttf", named
        // by fonts_name[0]. fonts_name needs at least total_fonts entries, and each asset must
        // exist or createFromAsset throws.
        for (int i = 0; i < AppHelper.total_fonts; i++) {
            fonts_data = new TypeFaceClass();
            String font_file = "style" + (i + 1) + ".ttf";
            String font_name = AppHelper.fonts_name[i].trim();
            String font_new_path = "font/" + font_file.trim();
            final Typeface typeface = Typeface.createFromAsset(getAssets(), font_new_path);
            fonts_data.font_name = font_name;
            fonts_data.font_typeface_name = font_file;
            fonts_data.typeface = typeface;
            fonts_data.font_path = font_new_path;
            array_fonts.add(fonts_data);
        }

        // With zero fonts no adapter is attached and the list shows empty.
        if (array_fonts.size() > 0) {
            typeface_adapter = new TypeFaceAdapter(this, R.layout.adapter_font, array_fonts);
            rv_font_style.setAdapter(typeface_adapter);
        }

        // Writes back the size read when the dialog opened, then closes; the preview is not
        // redrawn here.
        rl_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefManager.setPrefTextSize(selected_size);
                dialog_font_style.dismiss();
            }
        });

        // Closes without writing any preference.
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_font_style.dismiss();
            }
        });

        dialog_font_style.show();
    }

    /**
     * Only delegates, so the size row and any other caller share one dialog path.
     */
    private void SetTextDialog() {
        openTextSizeDialog();
    }

    /**
     * Lets the user choose a text size with a number picker and applies it to the preview only on
     * OK.
     */
    private void openTextSizeDialog() {
        final Dialog dialog_text_size = new Dialog(FontActivity.this);
        dialog_text_size.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_text_size.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_text_size.setCancelable(false);
        dialog_text_size.setContentView(R.layout.dialog_text_size);

        final NumberPicker picker = dialog_text_size.findViewById(R.id.number_picker);
        RelativeLayout rl_ok = dialog_text_size.findViewById(R.id.rl_ok);
        RelativeLayout rl_cancel = dialog_text_size.findViewById(R.id.rl_cancel);

        // The picker and selected_size both start at the stored size, so pressing OK without
        // turning the picker stores the same value again.
        picker.setValue(PrefManager.getPrefTextSize());
        selected_size = PrefManager.getPrefTextSize();
        // Tracks the latest value on every turn; the value reaches preferences only when OK is
        // pressed.
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.d("TAG", String.format(Locale.US, "oldVal: %d, newVal: %d", oldVal, newVal));
                selected_size = newVal;
            }
        });

        // The size is stored before setTextSizeKeyboard runs because that method reads the
        // preference, not selected_size.
        rl_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefManager.setPrefTextSize(selected_size);
                setTextSizeKeyboard();
                dialog_text_size.dismiss();
            }
        });

        // selected_size may keep the turned value, but nothing is stored and the preview keeps its
        // current size.
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_text_size.dismiss();
            }
        });

        dialog_text_size.show();
    }

    /**
     * Opens a flower-style colour wheel with density 12 and stores the chosen text colour only on
     * the positive button.
     */
    protected void openColorPicker() {
        ColorPickerDialogBuilder
                .with(this)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    // Live selection changes are ignored; the preview changes only after
                    // confirming.
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    // The colour is stored first because ChangeFont reads it back from preferences
                    // to recolour labels and icons.
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        Log.e("whitecolor", selectedColor + "");
                        PrefManager.setPrefTextColor(selectedColor);
                        ChangeFont();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    // Stores nothing, so the stored colour and the preview stay as they were.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })

                .build()
                .show();
    }

    /**
     * Looks up every key container and label, then styles them; the three calls at the end depend
     * on these fields and would throw on null views if they ran before the lookups.
     */
    private void SetKeyboardPreview() {

        keyboard_bg = findViewById(R.id.keboardbg);

        lin_txt1_1 = findViewById(R.id.lin_txt1_1);
        lin_txt1_2 = findViewById(R.id.lin_txt1_2);
        lin_txt1_3 = findViewById(R.id.lin_txt1_3);
        lin_txt1_4 = findViewById(R.id.lin_txt1_4);
        lin_txt1_5 = findViewById(R.id.lin_txt1_5);
        lin_txt1_6 = findViewById(R.id.lin_txt1_6);

        lin_txt2_1 = findViewById(R.id.lin_txt2_1);
        lin_txt2_2 = findViewById(R.id.lin_txt2_2);
        lin_txt2_3 = findViewById(R.id.lin_txt2_3);
        lin_txt2_4 = findViewById(R.id.lin_txt2_4);
        lin_txt2_5 = findViewById(R.id.lin_txt2_5);
        lin_txt2_6 = findViewById(R.id.lin_txt2_6);

        lin_txt3_1 = findViewById(R.id.lin_txt3_1);
        lin_txt3_2 = findViewById(R.id.lin_txt3_2);
        lin_txt3_3 = findViewById(R.id.lin_txt3_3);
        lin_txt3_4 = findViewById(R.id.lin_txt3_4);
        lin_txt3_5 = findViewById(R.id.lin_txt3_5);
        lin_txt3_6 = findViewById(R.id.lin_txt3_6);

        lin_txt4_1 = findViewById(R.id.lin_txt4_1);
        lin_txt4_2 = findViewById(R.id.lin_txt4_2);
        lin_txt4_3 = findViewById(R.id.lin_txt4_3);
        lin_txt4_4 = findViewById(R.id.lin_txt4_4);
        lin_txt4_5 = findViewById(R.id.lin_txt4_5);

        lin_txt5_1 = findViewById(R.id.lin_txt5_1);
        lin_txt5_2 = findViewById(R.id.lin_txt5_2);
        lin_txt5_3 = findViewById(R.id.lin_txt5_3);
        lin_txt5_4 = findViewById(R.id.lin_txt5_4);
        lin_txt5_5 = findViewById(R.id.lin_txt5_5);

        lin_txt6_1 = findViewById(R.id.lin_txt6_1);
        lin_txt6_2 = findViewById(R.id.lin_txt6_2);
        lin_txt6_3 = findViewById(R.id.lin_txt6_3);
        lin_txt6_4 = findViewById(R.id.lin_txt6_4);
        lin_txt6_5 = findViewById(R.id.lin_txt6_5);

        txt1_1 = findViewById(R.id.txt1_1);
        txt1_2 = findViewById(R.id.txt1_2);
        txt1_3 = findViewById(R.id.txt1_3);
        txt1_4 = findViewById(R.id.txt1_4);
        txt1_5 = findViewById(R.id.txt1_5);
        txt1_6 = findViewById(R.id.txt1_6);

        txt2_1 = findViewById(R.id.txt2_1);
        txt2_2 = findViewById(R.id.txt2_2);
        txt2_3 = findViewById(R.id.txt2_3);
        txt2_4 = findViewById(R.id.txt2_4);
        txt2_5 = findViewById(R.id.txt2_5);
        txt2_6 = findViewById(R.id.txt2_6);

        txt3_1 = findViewById(R.id.txt3_1);
        txt3_2 = findViewById(R.id.txt3_2);
        txt3_3 = findViewById(R.id.txt3_3);
        txt3_4 = findViewById(R.id.txt3_4);
        txt3_5 = findViewById(R.id.txt3_5);
        txt3_6 = findViewById(R.id.txt3_6);

        txt4_1 = findViewById(R.id.txt4_1);
        txt4_2 = findViewById(R.id.txt4_2);
        txt4_3 = findViewById(R.id.txt4_3);
        txt4_4 = findViewById(R.id.txt4_4);
        txt4_5 = findViewById(R.id.txt4_5);

        txt5_1 = findViewById(R.id.txt5_1);
        txt5_2 = findViewById(R.id.txt5_2);
        txt5_3 = findViewById(R.id.txt5_3);
        txt5_4 = findViewById(R.id.txt5_4);
        txt5_5 = findViewById(R.id.txt5_5);

        txt6_1 = findViewById(R.id.txt6_1);
        txt6_2 = findViewById(R.id.txt6_2);
        txt6_3 = findViewById(R.id.txt6_3);
        txt6_4 = findViewById(R.id.txt6_4);
        txt6_5 = findViewById(R.id.txt6_5);

        SetKeyImage();
        ChangeFont();
        SetBackground();
    }

    /**
     * Maps the stored theme position to a key image: position n from 0 to 23 uses back_key_(n+1),
     * so position 5 decodes back_key_6.
     */
    private void SetKeyImage() {
        selected_theme_position = PrefManager.getPrefThemePosition();
        if (selected_theme_position == 0) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_1);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 1) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_2);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 2) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_3);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 3) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_4);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 4) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_5);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 5) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_6);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 6) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_7);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 7) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_8);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 8) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_9);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 9) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_10);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 10) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_11);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 11) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_12);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 12) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_13);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 13) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_14);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 14) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_15);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 15) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_16);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 16) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_17);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 17) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_18);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 18) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_19);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 19) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_20);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 20) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_21);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 21) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_22);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 22) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_23);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        } else if (selected_theme_position == 23) {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_24);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }

        // One drawable object is set on all 33 key containers rather than a copy per key.
        lin_txt1_1.setBackground(key_drawable);
        lin_txt1_2.setBackground(key_drawable);
        lin_txt1_3.setBackground(key_drawable);
        lin_txt1_4.setBackground(key_drawable);
        lin_txt1_5.setBackground(key_drawable);
        lin_txt1_6.setBackground(key_drawable);

        lin_txt2_1.setBackground(key_drawable);
        lin_txt2_2.setBackground(key_drawable);
        lin_txt2_3.setBackground(key_drawable);
        lin_txt2_4.setBackground(key_drawable);
        lin_txt2_5.setBackground(key_drawable);
        lin_txt2_6.setBackground(key_drawable);

        lin_txt3_1.setBackground(key_drawable);
        lin_txt3_2.setBackground(key_drawable);
        lin_txt3_3.setBackground(key_drawable);
        lin_txt3_4.setBackground(key_drawable);
        lin_txt3_5.setBackground(key_drawable);
        lin_txt3_6.setBackground(key_drawable);

        lin_txt4_1.setBackground(key_drawable);
        lin_txt4_2.setBackground(key_drawable);
        lin_txt4_3.setBackground(key_drawable);
        lin_txt4_4.setBackground(key_drawable);
        lin_txt4_5.setBackground(key_drawable);

        lin_txt5_1.setBackground(key_drawable);
        lin_txt5_2.setBackground(key_drawable);
        lin_txt5_3.setBackground(key_drawable);
        lin_txt5_4.setBackground(key_drawable);
        lin_txt5_5.setBackground(key_drawable);

        lin_txt6_1.setBackground(key_drawable);
        lin_txt6_2.setBackground(key_drawable);
        lin_txt6_3.setBackground(key_drawable);
        lin_txt6_4.setBackground(key_drawable);
        lin_txt6_5.setBackground(key_drawable);

    }

    /**
     * Re-renders the colour and font parts of the preview from preferences, then reapplies the
     * size.
     */
    protected void ChangeFont() {
        selected_color = PrefManager.getPrefTextColor();

        // Each icon is decoded fresh and tinted with the stored colour, then set as the background
        // of its key label.
        Bitmap orignalShiftValue = BitmapFactory.decodeResource(this.getResources(), R.drawable.sym_keyboard_shift_holo_dark);
        Bitmap shiftValue = changeBitmapColor(orignalShiftValue, selected_color);
        BitmapDrawable shiftDrawable = new BitmapDrawable(getResources(), shiftValue);
        txt5_1.setBackground(shiftDrawable);

        Bitmap orignalDeleteValue = BitmapFactory.decodeResource(this.getResources(), R.drawable.sym_keyboard_delete_holo_dark);
        Bitmap deleteValue = changeBitmapColor(orignalDeleteValue, selected_color);
        BitmapDrawable deleteDrawable = new BitmapDrawable(getResources(), deleteValue);
        txt5_5.setBackground(deleteDrawable);

        Bitmap orignalSpaceValue = BitmapFactory.decodeResource(this.getResources(), R.drawable.sym_keyboard_space_holo_dark);
        Bitmap spaceValue = changeBitmapColor(orignalSpaceValue, selected_color);
        BitmapDrawable spaceDrawable = new BitmapDrawable(getResources(), spaceValue);
        txt6_3.setBackground(spaceDrawable);

        Bitmap orignalReturnValue = BitmapFactory.decodeResource(this.getResources(), R.drawable.sym_keyboard_return_holo_dark);
        Bitmap returnValue = changeBitmapColor(orignalReturnValue, selected_color);
        BitmapDrawable returnDrawable = new BitmapDrawable(getResources(), returnValue);
        txt6_5.setBackground(returnDrawable);

        // Every label takes the same stored colour.
        txt1_1.setTextColor(selected_color);
        txt1_2.setTextColor(selected_color);
        txt1_3.setTextColor(selected_color);
        txt1_4.setTextColor(selected_color);
        txt1_5.setTextColor(selected_color);
        txt1_6.setTextColor(selected_color);

        txt2_1.setTextColor(selected_color);
        txt2_2.setTextColor(selected_color);
        txt2_3.setTextColor(selected_color);
        txt2_4.setTextColor(selected_color);
        txt2_5.setTextColor(selected_color);
        txt2_6.setTextColor(selected_color);

        txt3_1.setTextColor(selected_color);
        txt3_2.setTextColor(selected_color);
        txt3_3.setTextColor(selected_color);
        txt3_4.setTextColor(selected_color);
        txt3_5.setTextColor(selected_color);
        txt3_6.setTextColor(selected_color);

        txt4_1.setTextColor(selected_color);
        txt4_2.setTextColor(selected_color);
        txt4_3.setTextColor(selected_color);
        txt4_4.setTextColor(selected_color);
        txt4_5.setTextColor(selected_color);

        txt5_1.setTextColor(selected_color);
        txt5_2.setTextColor(selected_color);
        txt5_3.setTextColor(selected_color);
        txt5_4.setTextColor(selected_color);
        txt5_5.setTextColor(selected_color);

        txt6_1.setTextColor(selected_color);
        txt6_2.setTextColor(selected_color);
        txt6_3.setTextColor(selected_color);
        txt6_4.setTextColor(selected_color);
        txt6_5.setTextColor(selected_color);

        // The stored value is an asset path such as "font/style1.ttf", the form built in the font
        // dialog; a path with no matching asset makes createFromAsset throw.
        selected_font_path = PrefManager.getPrefFontStyle();
        final Typeface typeface = Typeface.createFromAsset(getAssets(), selected_font_path);

        txt1_1.setTypeface(typeface);
        txt1_2.setTypeface(typeface);
        txt1_3.setTypeface(typeface);
        txt1_4.setTypeface(typeface);
        txt1_5.setTypeface(typeface);
        txt1_6.setTypeface(typeface);

        txt2_1.setTypeface(typeface);
        txt2_2.setTypeface(typeface);
        txt2_3.setTypeface(typeface);
        txt2_4.setTypeface(typeface);
        txt2_5.setTypeface(typeface);
        txt2_6.setTypeface(typeface);

        txt3_1.setTypeface(typeface);
        txt3_2.setTypeface(typeface);
        txt3_3.setTypeface(typeface);
        txt3_4.setTypeface(typeface);
        txt3_5.setTypeface(typeface);
        txt3_6.setTypeface(typeface);

        txt4_1.setTypeface(typeface);
        txt4_2.setTypeface(typeface);
        txt4_3.setTypeface(typeface);
        txt4_4.setTypeface(typeface);
        txt4_5.setTypeface(typeface);

        txt5_1.setTypeface(typeface);
        txt5_2.setTypeface(typeface);
        txt5_3.setTypeface(typeface);
        txt5_4.setTypeface(typeface);
        txt5_5.setTypeface(typeface);

        txt6_1.setTypeface(typeface);
        txt6_2.setTypeface(typeface);
        txt6_3.setTypeface(typeface);
        txt6_4.setTypeface(typeface);
        txt6_5.setTypeface(typeface);

        // Called last so a colour or font change also reapplies the current size mapping.
        setTextSizeKeyboard();
    }

    /**
     * Turns the stored size into the label size by subtracting a band-dependent offset. Traced: 97
     * gives 32, 92 gives 32, 85 gives 30, 77 gives 27, 72 gives 22, 67 gives 25, 62 gives 25, 57
     * gives 25 and 52 gives 20. Values below 50 or from 100 upward are used as they are, so 40
     * stays 40.
     */
    private void setTextSizeKeyboard() {

        int size;
        if (PrefManager.getPrefTextSize() >= 95 && PrefManager.getPrefTextSize() < 100) {
            Log.e("percentageval between", "90--100");
            size = PrefManager.getPrefTextSize() - 65;
        } else if (PrefManager.getPrefTextSize() >= 90 && PrefManager.getPrefTextSize() < 95) {
            Log.e("percentageval between", "90--100");
            size = PrefManager.getPrefTextSize() - 60;
        } else if (PrefManager.getPrefTextSize() >= 80 && PrefManager.getPrefTextSize() < 90) {
            Log.e("percentageval between", "80--90");
            size = PrefManager.getPrefTextSize() - 55;
        } else if (PrefManager.getPrefTextSize() >= 75 && PrefManager.getPrefTextSize() < 80) {
            Log.e("percentageval between", "70--75");
            size = PrefManager.getPrefTextSize() - 50;
        } else if (PrefManager.getPrefTextSize() >= 70 && PrefManager.getPrefTextSize() < 75) {
            Log.e("percentageval between", "70--75");
            size = PrefManager.getPrefTextSize() - 50;
        } else if (PrefManager.getPrefTextSize() >= 75 && PrefManager.getPrefTextSize() < 60) {
            Log.e("percentageval between", "75--60");
            size = PrefManager.getPrefTextSize() - 50;
        } else if (PrefManager.getPrefTextSize() >= 65 && PrefManager.getPrefTextSize() < 70) {
            Log.e("percentageval between", "60--70");
            size = PrefManager.getPrefTextSize() - 42;
        } else if (PrefManager.getPrefTextSize() >= 60 && PrefManager.getPrefTextSize() < 65) {
            Log.e("percentageval between", "60--70");
            size = PrefManager.getPrefTextSize() - 37;
        } else if (PrefManager.getPrefTextSize() >= 55 && PrefManager.getPrefTextSize() < 60) {
            Log.e("percentageval between", "50--60");
            size = PrefManager.getPrefTextSize() - 32;
        } else if (PrefManager.getPrefTextSize() >= 50 && PrefManager.getPrefTextSize() < 55) {
            Log.e("percentageval between", "50--60");
            size = PrefManager.getPrefTextSize() - 32;
        } else {
            size = PrefManager.getPrefTextSize();
        }

        // The int overload of setTextSize uses scaled pixels, so the number is in sp.
        txt1_1.setTextSize(size);
        txt1_2.setTextSize(size);
        txt1_3.setTextSize(size);
        txt1_4.setTextSize(size);
        txt1_5.setTextSize(size);
        txt1_6.setTextSize(size);

        txt2_1.setTextSize(size);
        txt2_2.setTextSize(size);
        txt2_3.setTextSize(size);
        txt2_4.setTextSize(size);
        txt2_5.setTextSize(size);
        txt2_6.setTextSize(size);

        txt3_1.setTextSize(size);
        txt3_2.setTextSize(size);
        txt3_3.setTextSize(size);
        txt3_4.setTextSize(size);
        txt3_5.setTextSize(size);
        txt3_6.setTextSize(size);

        txt4_1.setTextSize(size);
        txt4_2.setTextSize(size);
        txt4_3.setTextSize(size);
        txt4_4.setTextSize(size);
        txt4_5.setTextSize(size);

        // Only the middle keys of row five are resized; txt5_1, txt5_5 and all of row six keep
        // their layout size.
        txt5_2.setTextSize(size);
        txt5_3.setTextSize(size);
        txt5_4.setTextSize(size);

    }

    /**
     * Tints a bitmap by copying it without its last column and last row, then drawing the copy
     * onto itself through a lighting filter.
     */
    private Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {
        // The copy is one pixel narrower and shorter than the source; a 100 by 80 icon becomes 99
        // by 79.
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1);
        Paint p = new Paint();
        // Each RGB channel is multiplied by the colour's channel divided by 255, and 1 is added to
        // blue; alpha is unchanged. A white pixel tinted with opaque red becomes red 255, green 0,
        // blue 1.
        ColorFilter filter = new LightingColorFilter(color, 1);
        p.setColorFilter(filter);

        Canvas canvasResult = new Canvas(resultBitmap);
        // Drawing the copy onto its own canvas through the filtered paint replaces its pixels with
        // the tinted ones.
        canvasResult.drawBitmap(resultBitmap, 0, 0, p);
        return resultBitmap;
    }

    /**
     * Paints the preview background from preferences; any type other than "image" or "color"
     * leaves the background as it is.
     */
    protected void SetBackground() {
        if (PrefManager.getPrefBgType().equals("image")) {
            // The saved path is trimmed, so a path made only of spaces counts as empty below.
            image_path = PrefManager.getSelectedImagePath(AppHelper.save_image_path_key, this).trim();
            // Both tests hold only for an empty path, which falls back to the bundled
            // keyboard_bg_1 image.
            if (image_path.equals("") && image_path.length() <= 0) {
                Bitmap bg_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_bg_1);
                BitmapDrawable bg_drawable = new BitmapDrawable(getResources(), bg_bitmap);
                keyboard_bg.setBackground(bg_drawable);
            } else {
                // decodeFile returns null for a file it cannot read or decode, and the drawable
                // then shows no image.
                Bitmap bg_bitmap = BitmapFactory.decodeFile(image_path);
                BitmapDrawable bg_drawable = new BitmapDrawable(getResources(), bg_bitmap);
                keyboard_bg.setBackground(bg_drawable);
            }

        } else if (PrefManager.getPrefBgType().equals("color")) {
            PrefManager.setPrefBgColor(PrefManager.getPrefBgColor());
            // The colour is read from preferences once more and applied as a plain background
            // colour.
            keyboard_bg.setBackgroundColor(PrefManager.getPrefBgColor());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a consent or remove-ads change takes effect when the user
        // returns to the screen.
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may have replaced this one already; only this instance is let go.
        if (fontActivity == this) {
            fontActivity = null;
        }
    }

    /**
     * Ads load only when ads are not removed, the device is online, and either the user is outside
     * the EEA or EEA consent is already set. An EEA user without consent goes through the consent
     * process, and the offline and remove-ads cases hide the ad area.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(FontActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(FontActivity.this, FontActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    /**
     * A second gate: without the play-store-only flag, the ad area is hidden even after consent.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    /**
     * GONE removes the ad area from layout, so the preview takes its space.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Loads a fresh adaptive banner into the ad area and makes that area visible.
     */
    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The "npa" extra of value "1" asks AdMob for non-personalized ads; it is attached only
        // when that flag is set.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView ad_mob_banner_ad_view = new AdView(this);
        ad_mob_banner_ad_view.setAdSize(getAdSize());
        ad_mob_banner_ad_view.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        ad_mob_banner_ad_view.loadAd(banner_adRequest);
        // Clears the banner of an earlier resume, so the new one replaces it instead of stacking.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(ad_mob_banner_ad_view);
    }

    /**
     * Returns an anchored adaptive banner size for the screen width in dp.
     */
    private AdSize getAdSize() {
        if (Build.VERSION.SDK_INT >= 30) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                    getResources().getConfiguration().screenWidthDp);
        } else {
            // Older APIs derive the width from display metrics; 1080 pixels at density 2.75 gives
            // 392.7, cast down to 392 dp.
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }

    /**
     * Starts an asynchronous interstitial load; the result only arrives later in the callbacks, so
     * a back press before then finds no ad and closes at once.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The interstitial path is tried only for play-store-only users who have not removed ads;
     * everyone else finishes straight away.
     */
    @Override
    public void onBackPressed() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Shows the ad only when one is loaded and the app process is at least STARTED; otherwise the
     * screen finishes without an ad.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Sets callbacks so the screen finishes after the ad closes; the ad is shown only from
     * ShowAdMobInterstitialAd, which has already checked it is non-null.
     */
    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Nothing is shown, so the screen closes at once.
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared once shown, so a later back press cannot show the same ad a second
                    // time and finishes directly.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(this);
    }

    /**
     * Every exit path of the ad flow ends here, closing the screen with finish.
     */
    private void BackScreen() {
        finish();
    }
}
