/*
 * Hosts a menu of keyboard customization screens and a live preview of the keyboard built from the
 * stored preferences. Six tappable rows each start another screen, or for languages the system's
 * input-method subtype settings. On every resume the preview views are looked up again, then the
 * key skin, text colour, typeface, text size and background are reapplied from PrefManager, so
 * changes made elsewhere appear on return. After that a chain of stored flags decides whether an
 * adaptive AdMob banner is loaded into the ad layout, the consent flow is started, or the ad
 * layout is hidden.
 */
package com.garnoro.extralarge.keyboard.sg.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.garnoro.extralarge.keyboard.sg.EUGeneralClass;
import com.garnoro.extralarge.keyboard.sg.EUGeneralHelper;
import com.garnoro.extralarge.keyboard.sg.R;
import com.garnoro.extralarge.keyboard.sg.classes.AppHelper;
import com.garnoro.extralarge.keyboard.sg.classes.PrefManager;

import java.util.List;

public class CustomizationActivity extends AppCompatActivity {


    /**
     * Obtained once in onCreate and used only to list installed input methods when opening the
     * language settings.
     */
    InputMethodManager mImm;
    /**
     * Text colour read from PrefManager in ChangeFont; it tints both the key labels and the four
     * icon bitmaps.
     */
    int selected_color;
    /**
     * Asset-relative font path read from PrefManager in ChangeFont.
     */
    String selected_font_path;
    RelativeLayout rl_background, rl_theme, rl_font, rl_language, rl_setting, rl_other_setting;
    /**
     * Label views of the preview keys, named by row and column: rows one to three hold six keys
     * and rows four to six hold five, 33 in total. They are filled in SetKeyboardPreview, not in
     * onCreate.
     */
    TextView txt1_1, txt1_2, txt1_3, txt1_4, txt1_5, txt1_6,
            txt2_1, txt2_2, txt2_3, txt2_4, txt2_5, txt2_6,
            txt3_1, txt3_2, txt3_3, txt3_4, txt3_5, txt3_6,
            txt4_1, txt4_2, txt4_3, txt4_4, txt4_5,
            txt5_1, txt5_2, txt5_3, txt5_4, txt5_5,
            txt6_1, txt6_2, txt6_3, txt6_4, txt6_5;
    /**
     * Containers behind each preview key label, laid out the same way as the txt fields; each one
     * receives the theme's key drawable as its background.
     */
    RelativeLayout lin_txt1_1, lin_txt1_2, lin_txt1_3, lin_txt1_4, lin_txt1_5, lin_txt1_6,
            lin_txt2_1, lin_txt2_2, lin_txt2_3, lin_txt2_4, lin_txt2_5, lin_txt2_6,
            lin_txt3_1, lin_txt3_2, lin_txt3_3, lin_txt3_4, lin_txt3_5, lin_txt3_6,
            lin_txt4_1, lin_txt4_2, lin_txt4_3, lin_txt4_4, lin_txt4_5,
            lin_txt5_1, lin_txt5_2, lin_txt5_3, lin_txt5_4, lin_txt5_5,
            lin_txt6_1, lin_txt6_2, lin_txt6_3, lin_txt6_4, lin_txt6_5;
    /**
     * Preview surface that receives either the chosen image or the chosen colour in SetBackground.
     */
    public RoundedImageView keyboard_bg;
    /**
     * Ad container; it is looked up again each time it is shown or hidden instead of once in
     * onCreate.
     */
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    String image_path;
    /**
     * Last theme index read from PrefManager; SetKeyImage maps it to a key skin.
     */
    int selected_theme_position;
    /**
     * Bitmap and drawable of the current key skin. They are fields, so an index outside 0 to 23
     * leaves the previous skin in place, or null on the first pass.
     */
    Bitmap key_bitmap;
    Drawable key_drawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the menu rows are wired here; the preview and ads are built in onResume, so they
        // refresh after every return from a child screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customization);

        mImm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        rl_background = findViewById(R.id.rl_background);
        rl_theme = findViewById(R.id.rl_theme);
        rl_font = findViewById(R.id.rl_font);
        rl_language = findViewById(R.id.rl_language);
        rl_setting = findViewById(R.id.rl_setting);
        rl_other_setting = findViewById(R.id.rl_other_setting);

        // Each row simply forwards to a method that starts the matching screen; none of them waits
        // for a result.
        rl_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeBackgroundScreen();
            }
        });

        rl_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThemesScreen();
            }
        });

        rl_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FontScreen();
            }
        });

        rl_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeLanguageScreen();
            }
        });

        rl_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSettingScreen();
            }
        });

        rl_other_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OtherSettingScreen();
            }
        });
    }


    /**
     * Opens the system page where the user picks input languages (subtypes) for this app's own
     * keyboard, identified by the input method id the system assigned it.
     */
    private void ChangeLanguageScreen() {
        InputMethodInfo myImi = getInputMethodInfoOf(getPackageName(), mImm);
        // If no installed input method belongs to this package, for example when the keyboard is
        // not installed as an input method, the tap does nothing and no error is shown.
        if (myImi == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS);
        // The input method id extra limits the settings page to this keyboard's subtypes instead
        // of listing every keyboard.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Settings.EXTRA_INPUT_METHOD_ID, myImi.getId());
        startActivity(intent);
    }


    /**
     * Walks the installed input methods in the order the manager returns them and gives back the
     * first one whose package matches packageName, or null when none matches. A package with
     * several input methods therefore always yields the first listed.
     */
    static InputMethodInfo getInputMethodInfoOf(String packageName,
                                                InputMethodManager imm) {
        final List<InputMethodInfo> imis = imm.getInputMethodList();
        for (InputMethodInfo imi : imis) {
            final String targetPackage = imi.getPackageName();
            if (packageName.equals(targetPackage)) {
                return imi;
            }
        }
        return null;
    }

    private void ChangeBackgroundScreen() {
        Intent intent = new Intent(this, BackgroundActivity.class);
        startActivity(intent);
    }

    private void ThemesScreen() {
        Intent intent = new Intent(this, ThemesActivity.class);
        startActivity(intent);
    }

    private void FontScreen() {
        Intent intent = new Intent(this, FontActivity.class);
        startActivity(intent);
    }

    /**
     * Protected, unlike the other launchers, so a subclass can replace the general settings
     * target.
     */
    protected void GeneralSettingScreen() {
        Intent intent = new Intent(this, NormalSettingActivity.class);
        startActivity(intent);
    }

    private void OtherSettingScreen() {
        Intent intent = new Intent(this, OtherSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }


    /**
     * The action-bar home arrow is routed through onBackPressed so that it closes the screen the
     * same way the back key does; the item is then still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebinds every preview view and then repaints it. The lookups must come first, because
     * SetKeyImage, ChangeFont and SetBackground all read these fields and would fail on nulls
     * otherwise.
     */
    private void SetKeyboardPreview() {

        keyboard_bg = this.findViewById(R.id.keboardbg);

        lin_txt1_1 = this.findViewById(R.id.lin_txt1_1);
        lin_txt1_2 = this.findViewById(R.id.lin_txt1_2);
        lin_txt1_3 = this.findViewById(R.id.lin_txt1_3);
        lin_txt1_4 = this.findViewById(R.id.lin_txt1_4);
        lin_txt1_5 = this.findViewById(R.id.lin_txt1_5);
        lin_txt1_6 = this.findViewById(R.id.lin_txt1_6);

        lin_txt2_1 = this.findViewById(R.id.lin_txt2_1);
        lin_txt2_2 = this.findViewById(R.id.lin_txt2_2);
        lin_txt2_3 = this.findViewById(R.id.lin_txt2_3);
        lin_txt2_4 = this.findViewById(R.id.lin_txt2_4);
        lin_txt2_5 = this.findViewById(R.id.lin_txt2_5);
        lin_txt2_6 = this.findViewById(R.id.lin_txt2_6);

        lin_txt3_1 = this.findViewById(R.id.lin_txt3_1);
        lin_txt3_2 = this.findViewById(R.id.lin_txt3_2);
        lin_txt3_3 = this.findViewById(R.id.lin_txt3_3);
        lin_txt3_4 = this.findViewById(R.id.lin_txt3_4);
        lin_txt3_5 = this.findViewById(R.id.lin_txt3_5);
        lin_txt3_6 = this.findViewById(R.id.lin_txt3_6);

        lin_txt4_1 = this.findViewById(R.id.lin_txt4_1);
        lin_txt4_2 = this.findViewById(R.id.lin_txt4_2);
        lin_txt4_3 = this.findViewById(R.id.lin_txt4_3);
        lin_txt4_4 = this.findViewById(R.id.lin_txt4_4);
        lin_txt4_5 = this.findViewById(R.id.lin_txt4_5);

        lin_txt5_1 = this.findViewById(R.id.lin_txt5_1);
        lin_txt5_2 = this.findViewById(R.id.lin_txt5_2);
        lin_txt5_3 = this.findViewById(R.id.lin_txt5_3);
        lin_txt5_4 = this.findViewById(R.id.lin_txt5_4);
        lin_txt5_5 = this.findViewById(R.id.lin_txt5_5);

        lin_txt6_1 = this.findViewById(R.id.lin_txt6_1);
        lin_txt6_2 = this.findViewById(R.id.lin_txt6_2);
        lin_txt6_3 = this.findViewById(R.id.lin_txt6_3);
        lin_txt6_4 = this.findViewById(R.id.lin_txt6_4);
        lin_txt6_5 = this.findViewById(R.id.lin_txt6_5);

        txt1_1 = this.findViewById(R.id.txt1_1);
        txt1_2 = this.findViewById(R.id.txt1_2);
        txt1_3 = this.findViewById(R.id.txt1_3);
        txt1_4 = this.findViewById(R.id.txt1_4);
        txt1_5 = this.findViewById(R.id.txt1_5);
        txt1_6 = this.findViewById(R.id.txt1_6);

        txt2_1 = this.findViewById(R.id.txt2_1);
        txt2_2 = this.findViewById(R.id.txt2_2);
        txt2_3 = this.findViewById(R.id.txt2_3);
        txt2_4 = this.findViewById(R.id.txt2_4);
        txt2_5 = this.findViewById(R.id.txt2_5);
        txt2_6 = this.findViewById(R.id.txt2_6);

        txt3_1 = this.findViewById(R.id.txt3_1);
        txt3_2 = this.findViewById(R.id.txt3_2);
        txt3_3 = this.findViewById(R.id.txt3_3);
        txt3_4 = this.findViewById(R.id.txt3_4);
        txt3_5 = this.findViewById(R.id.txt3_5);
        txt3_6 = this.findViewById(R.id.txt3_6);

        txt4_1 = this.findViewById(R.id.txt4_1);
        txt4_2 = this.findViewById(R.id.txt4_2);
        txt4_3 = this.findViewById(R.id.txt4_3);
        txt4_4 = this.findViewById(R.id.txt4_4);
        txt4_5 = this.findViewById(R.id.txt4_5);

        txt5_1 = this.findViewById(R.id.txt5_1);
        txt5_2 = this.findViewById(R.id.txt5_2);
        txt5_3 = this.findViewById(R.id.txt5_3);
        txt5_4 = this.findViewById(R.id.txt5_4);
        txt5_5 = this.findViewById(R.id.txt5_5);

        txt6_1 = this.findViewById(R.id.txt6_1);
        txt6_2 = this.findViewById(R.id.txt6_2);
        txt6_3 = this.findViewById(R.id.txt6_3);
        txt6_4 = this.findViewById(R.id.txt6_4);
        txt6_5 = this.findViewById(R.id.txt6_5);

        // Key skin first, then labels, icons and size, then the background; each step touches its
        // own views, so the order only matters in that all lookups precede it.
        SetKeyImage();
        ChangeFont();
        SetBackground();
    }

    /**
     * Turns the stored theme index into a key skin: index n from 0 to 23 loads drawable
     * back_key_(n+1), so index 4 gives back_key_5. The one resulting drawable is then set as the
     * background of all 33 key containers.
     */
    private void SetKeyImage() {
        selected_theme_position = PrefManager.getPrefThemePosition();
        // An index outside 0 to 23 matches no branch, so key_drawable keeps whatever it held
        // before; on the first call that is null, and setBackground(null) leaves the keys with no
        // background.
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

        // The same drawable instance is shared by every key container rather than one copy per
        // key.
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
     * Applies the stored text colour and font to the preview. The shift, delete, space and return
     * icons are decoded, tinted with changeBitmapColor and set as backgrounds of txt5_1, txt5_5,
     * txt6_3 and txt6_5. Every label then gets the colour and typeface, and setTextSizeKeyboard
     * runs last.
     */
    protected void ChangeFont() {
        selected_color = PrefManager.getPrefTextColor();

        // Each icon is decoded fresh on every call, so repeated resumes do not tint an already
        // tinted bitmap twice.
        Bitmap shift_bitmap_orignal = BitmapFactory.decodeResource(getResources(), R.drawable.sym_keyboard_shift_holo_dark);
        Bitmap shift_bitmap = changeBitmapColor(shift_bitmap_orignal, selected_color);
        BitmapDrawable shift_drawable = new BitmapDrawable(getResources(), shift_bitmap);
        txt5_1.setBackground(shift_drawable);

        Bitmap delete_bitmap_orignal = BitmapFactory.decodeResource(getResources(), R.drawable.sym_keyboard_delete_holo_dark);
        Bitmap delete_bitmap = changeBitmapColor(delete_bitmap_orignal, selected_color);
        BitmapDrawable delete_drawable = new BitmapDrawable(getResources(), delete_bitmap);
        txt5_5.setBackground(delete_drawable);

        Bitmap space_bitmap_orignal = BitmapFactory.decodeResource(getResources(), R.drawable.sym_keyboard_space_holo_dark);
        Bitmap space_bitmap = changeBitmapColor(space_bitmap_orignal, selected_color);
        BitmapDrawable space_drawable = new BitmapDrawable(getResources(), space_bitmap);
        txt6_3.setBackground(space_drawable);

        Bitmap return_bitmap_orignal = BitmapFactory.decodeResource(getResources(), R.drawable.sym_keyboard_return_holo_dark);
        Bitmap return_bitmap = changeBitmapColor(return_bitmap_orignal, selected_color);
        BitmapDrawable return_drawable = new BitmapDrawable(getResources(), return_bitmap);
        txt6_5.setBackground(return_drawable);

        // Text colour goes on all 33 labels, including the four that show tinted icons as
        // backgrounds.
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

        // The stored value is a path inside the app's assets folder; Typeface.createFromAsset
        // resolves it there and throws if no font exists at that path.
        selected_font_path = PrefManager.getPrefFontStyle();
        Typeface font = Typeface.createFromAsset(getAssets(), selected_font_path);

        txt1_1.setTypeface(font);
        txt1_2.setTypeface(font);
        txt1_3.setTypeface(font);
        txt1_4.setTypeface(font);
        txt1_5.setTypeface(font);
        txt1_6.setTypeface(font);

        txt2_1.setTypeface(font);
        txt2_2.setTypeface(font);
        txt2_3.setTypeface(font);
        txt2_4.setTypeface(font);
        txt2_5.setTypeface(font);
        txt2_6.setTypeface(font);

        txt3_1.setTypeface(font);
        txt3_2.setTypeface(font);
        txt3_3.setTypeface(font);
        txt3_4.setTypeface(font);
        txt3_5.setTypeface(font);
        txt3_6.setTypeface(font);

        txt4_1.setTypeface(font);
        txt4_2.setTypeface(font);
        txt4_3.setTypeface(font);
        txt4_4.setTypeface(font);
        txt4_5.setTypeface(font);

        txt5_1.setTypeface(font);
        txt5_2.setTypeface(font);
        txt5_3.setTypeface(font);
        txt5_4.setTypeface(font);
        txt5_5.setTypeface(font);

        txt6_1.setTypeface(font);
        txt6_2.setTypeface(font);
        txt6_3.setTypeface(font);
        txt6_4.setTypeface(font);
        txt6_5.setTypeface(font);

        setTextSizeKeyboard();
    }

    /**
     * Converts the stored text-size percentage into a text size in scaled pixels by subtracting an
     * offset chosen by band. Examples: 97 minus 65 gives 32, 92 minus 60 gives 32, 85 minus 55
     * gives 30, 72 minus 50 gives 22, 67 minus 42 gives 25, 62 minus 37 gives 25, 57 minus 32
     * gives 25 and 52 minus 32 gives 20. Any value below 50, or 100 and above, falls to the last
     * branch and is used unchanged, so 45 gives 45.
     */
    private void setTextSizeKeyboard() {
        int size;

        // The bands are tested from the top down and each has an exclusive upper bound, so a value
        // such as 95 lands in the first band and 90 in the second.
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
            // Unchanged fallback: the stored percentage itself becomes the text size.
            size = PrefManager.getPrefTextSize();}

        // The size reaches rows one to four and the middle three keys of row five; txt5_1, txt5_5
        // and row six are not resized here.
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

        txt5_2.setTextSize(size);
        txt5_3.setTextSize(size);
        txt5_4.setTextSize(size);
    }


    /**
     * Tints an icon by copying the source bitmap and redrawing the copy onto itself through a
     * LightingColorFilter. Each colour channel is multiplied by the matching channel of color
     * divided by 255, and the add value 1 adds one to the blue channel only, with clamping at 255.
     * Example: a white pixel with color 0xFF2196F3 becomes 0x21, 0x96 and 0xF4. Black pixels stay
     * black apart from blue, and alpha is not changed by this filter.
     */
    private Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1);
        Paint paint = new Paint();
        ColorFilter filter = new LightingColorFilter(color, 1);
        paint.setColorFilter(filter);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, paint);

        return resultBitmap;
    }

    /**
     * Paints the preview background from the stored background type. Type image loads the saved
     * file path and decodes it; a blank path after trimming falls back to the bundled
     * keyboard_bg_1. Type color applies the stored colour, and any other type leaves keyboard_bg
     * as it was.
     */
    protected void SetBackground() {
        if (PrefManager.getPrefBgType().equals("image")) {
            // The path is looked up under the shared AppHelper key, the same key the background
            // chooser is expected to write under.
            image_path = PrefManager.getSelectedImagePath(AppHelper.save_image_path_key, this);
            image_path = image_path.trim();
            if (!image_path.equals("") && image_path.length() > 0) {
                // BitmapFactory.decodeFile returns null when the file is missing or cannot be
                // decoded; the result is wrapped and set without a further check.
                Bitmap theBitmap = BitmapFactory.decodeFile(image_path);
                Drawable thedrawable = new BitmapDrawable(getResources(), theBitmap);
                keyboard_bg.setBackground(thedrawable);
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_bg_1);
                Drawable list_bg_drawable = new BitmapDrawable(getResources(), bitmap);
                keyboard_bg.setBackground(list_bg_drawable);
            }
        } else if (PrefManager.getPrefBgType().equals("color")) {
            // Stores the colour read back into the same preference, then applies it to the
            // preview.
            PrefManager.setPrefBgColor(PrefManager.getPrefBgColor());    // background color
            keyboard_bg.setBackgroundColor(PrefManager.getPrefBgColor());
        }
    }

    /**
     * Rebuilding the preview here rather than in onCreate is what makes choices made on the child
     * screens visible as soon as the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SetKeyboardPreview();
        // Ad handling runs after the preview, on every resume, so a banner is rebuilt each time
        // the screen returns to the foreground.
        AdMobConsent();
    }

    /**
     * Chooses the ad path from stored flags, each defaulting to false when unset. If REMOVE_ADS is
     * set or the device is offline, the ad layout is hidden. An EEA_USER without ADS_CONSENT_SET
     * goes to the consent process and the layout is left unchanged; any other online user proceeds
     * to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else
                        EUGeneralClass.DoConsentProcess(this, this);
                } else {
                    AdsProcess();
                }
            } else
                HideViews();
        } else
            HideViews();
    }

    /**
     * A banner is loaded only when GOOGLE_PLAY_STORE_USER_ONLY is set; otherwise the ad layout is
     * hidden, so an unset flag means no ads.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else
            HideViews();

    }

    /**
     * GONE rather than INVISIBLE, so the hidden ad area takes no space in the layout.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds an ad request, makes the ad container visible, creates a new adaptive AdView and
     * swaps it into the container. Because it runs on each resume, a fresh banner and request are
     * built every time.
     */
    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // "npa" set to "1" is the AdMob network extra that asks for non-personalized ads; the
        // bundle is attached only when SHOW_NON_PERSONALIZE_ADS is set, and the plain request is
        // used otherwise.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        else
            banner_adRequest = new AdRequest.Builder().build();

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        // The AdView is created in code, so its size and unit id must be set before loadAd is
        // called.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);

        // Clears the banner of an earlier resume, so the new one replaces it instead of stacking.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);

    }

    /**
     * Picks the banner width in density-independent pixels for an anchored adaptive banner in the
     * current orientation. On API 30 and later the configuration's screenWidthDp is used directly
     * and the method returns at once. Older versions divide the default display's width in pixels
     * by its density, for example 1080 px at density 2.625 gives 411 dp.
     */
    private AdSize getAdSize() {

        int adWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                    getResources().getConfiguration().screenWidthDp);
        } else {
            Display display = this.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // The cast to int drops the fraction, so the width is rounded down.
            adWidth = (int) (widthPixels / density);
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    /**
     * Lets the superclass handle back first, then finishes the activity explicitly through
     * BackScreen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Ends this activity, returning to whichever screen started it.
     */
    private void BackScreen() {
        finish();
    }


}
