/*
 * Lets the user choose a keyboard background from the camera, the gallery or a color wheel, and
 * keeps a preview keyboard on screen that is redrawn from stored preferences. On every resume the
 * preview is rebuilt: key images from the theme position, the text color, font and size, and the
 * background image or color, all read through PrefManager. A picked photo is decoded into
 * AppHelper.selected_bitmap and SetPhotoActivity is started, while a picked color is saved as the
 * background color with type "color" and applied to the preview at once. After the preview, the
 * resume path runs the ad consent checks stored in FastSave, which may load a banner and an
 * interstitial; pressing back shows that interstitial, when it is ready, before the screen
 * finishes.
 */
package com.garnoro.extralarge.keyboard.sg.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.garnoro.extralarge.keyboard.sg.classes.AppHelper;
import com.garnoro.extralarge.keyboard.sg.classes.PrefManager;
import com.myhexaville.smartimagepicker.ImagePicker;

import java.util.ArrayList;

import petrov.kristiyan.colorpicker.ColorPicker;

/**
 * onCreate only wires the three choice buttons; every preview view is looked up in onResume, so
 * any code that touches the preview fields must run after the first resume.
 */
public class BackgroundActivity extends AppCompatActivity {

    /**
     * Rebuilt before each camera or gallery request and used again in onActivityResult; it stays
     * null until one of those requests has been made in this instance.
     */
    ImagePicker imagePicker;
    RelativeLayout rl_camera, rl_gallery, rl_color;
    /**
     * Last stored image path read by SetBackground, after trimming; it is only refreshed when the
     * background type is "image".
     */
    String image_path;
    /**
     * Looked up again on every resume.
     */
    public RoundedImageView keyboard_bg;

    //keyboard ids
    TextView txt1_1, txt1_2, txt1_3, txt1_4, txt1_5, txt1_6;//11-16
    TextView txt2_1, txt2_2, txt2_3, txt2_4, txt2_5, txt2_6;//21-26
    TextView txt3_1, txt3_2, txt3_3, txt3_4, txt3_5, txt3_6;//31-36
    TextView txt4_1, txt4_2, txt4_3, txt4_4, txt4_5;//41-45
    TextView txt5_1, txt5_2, txt5_3, txt5_4, txt5_5;//51-55
    TextView txt6_1, txt6_2, txt6_3, txt6_4, txt6_5;//61-65

    /**
     * Key containers whose backgrounds get the themed key image in SetKeyImage, while the
     * TextViews above get the color, font and size; the numbers in the trailing comments give row
     * and column.
     */
    RelativeLayout lin_txt1_1, lin_txt1_2, lin_txt1_3, lin_txt1_4, lin_txt1_5, lin_txt1_6;//11-16
    RelativeLayout lin_txt2_1, lin_txt2_2, lin_txt2_3, lin_txt2_4, lin_txt2_5, lin_txt2_6;//21-26
    RelativeLayout lin_txt3_1, lin_txt3_2, lin_txt3_3, lin_txt3_4, lin_txt3_5, lin_txt3_6;//31-36
    RelativeLayout lin_txt4_1, lin_txt4_2, lin_txt4_3, lin_txt4_4, lin_txt4_5;//41-45
    RelativeLayout lin_txt5_1, lin_txt5_2, lin_txt5_3, lin_txt5_4, lin_txt5_5;//51-55
    RelativeLayout lin_txt6_1, lin_txt6_2, lin_txt6_3, lin_txt6_4, lin_txt6_5;//61-65

    /**
     * Copies of the stored theme position and text color, read again on every preview rebuild, so
     * they always match PrefManager as of the last resume.
     */
    int selected_theme_position, selected_color;
    String selected_font_path;

    /**
     * Kept as fields on purpose: when the stored theme position matches no branch in SetKeyImage,
     * the drawable from the previous call is used again.
     */
    Drawable key_drawable;
    Bitmap key_bitmap;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
     * still points to this instance.
     */
    public static Activity change_background_activity;
    /**
     * The color chosen in the dialog; it is written to PrefManager before the preview reads it
     * back.
     */
    int selected_bg_color;

    /**
     * Null until a load succeeds, and set to null again when a load fails or once the ad has been
     * shown, so a single loaded ad is shown at most once.
     */
    InterstitialAd ad_mob_interstitial;
    /**
     * Rebuilt on every resume because the non-personalized flag in FastSave can change between
     * loads.
     */
    AdRequest banner_adRequest, interstitial_adRequest;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, here and in the preview and ad
        // helpers.
        setContentView(R.layout.activity_background);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Set before any listener exists, so other code that reads this handle sees the instance
        // as soon as it is created.
        change_background_activity = this;
        rl_camera = findViewById(R.id.rl_camera);
        rl_gallery = findViewById(R.id.rl_gallery);
        rl_color = findViewById(R.id.rl_color);

        // Both image sources go through refreshImagePicker, so a camera request and a gallery
        // request each get their own picker and result callback.
        rl_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        rl_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
        rl_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openColorPicker_2();
            }
        });
    }

    private void openColorPicker_2() {

        // A flower wheel with density 12 for the background color; the color is only taken when
        // the user presses ok.
        ColorPickerDialogBuilder
                .with(BackgroundActivity.this)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    // Colors picked while dragging are ignored, so the preview and the preferences
                    // change only on ok.
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                        Log.e("whitecolor", "" + selectedColor);
                        // The preferences are written before SetBackground because it reads the
                        // type and color back from PrefManager rather than from this field.
                        selected_bg_color = selectedColor;
                        PrefManager.setPrefBgColor(selected_bg_color);
                        // Setting the type to "color" makes SetBackground take the color branch,
                        // even when an image was chosen earlier.
                        PrefManager.setPrefBgType("color");
                        // Relies on keyboard_bg having been looked up by SetKeyboardPreview; the
                        // dialog can only open after a resume has done that.
                        SetBackground();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    // Cancel leaves both the preferences and the preview untouched.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }


    private void openColorPicker() {
        ColorPicker colorPicker = new ColorPicker(this);

        ArrayList<String> colors = new ArrayList<>();
        colors.add("#0E60AB");
        colors.add("#4AAEB6");
        colors.add("#F9B641");
        colors.add("#E53E49");
        colors.add("#C388AC");
        colors.add("#5787BB");
        colors.add("#49BD36");
        colors.add("#EF713D");
        colors.add("#FF4D47");
        colors.add("#9040F4");
        colors.add("#3AC0EB");
        colors.add("#86C560");
        colors.add("#C5987F");
        colors.add("#D47778");
        colors.add("#9185B7");
        colors.add("#212F3C");
        colors.add("#AEB6BF");
        colors.add("#27AE60");
        colors.add("#4A235A");
        colors.add("#8E44AD");
        colors.add("#17A589");
        colors.add("#212F3C");
        colors.add("#BA4A00");
        colors.add("#138D75");
        colors.add("#2471A3");
        colors.add("#FFA935");
        colors.add("#63B9FB");
        colors.add("#931730");

        String selected_text_color_1 = "#FF4D47";

        colorPicker.setDefaultColorButton(Color.parseColor(selected_text_color_1))
                .setColors(colors)
                .setColumns(5)
                .setRoundColorButton(false)
                .setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
                    @Override
                    public void onChooseColor(int position, int selectColor) {

                        selected_bg_color = selectColor;
                        PrefManager.setPrefBgColor(selected_bg_color);
                        PrefManager.setPrefBgType("color");
                        SetBackground();
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .show();
    }

    /**
     * Opens the camera through a fresh picker; the photo comes back through onActivityResult and
     * the picker callback.
     */
    protected void openCamera() {
        refreshImagePicker();
        // Must follow refreshImagePicker, which is what makes imagePicker non-null here.
        imagePicker.openCamera();
    }

    private void refreshImagePicker() {

        // A new picker is built on every open, so the result is always delivered to the callback
        // of the latest request. The decoded image is handed on through AppHelper.selected_bitmap,
        // which is set before SetPhotoActivity is started. If decoding fails, the exception is
        // logged, the user is warned and no screen is opened.
        imagePicker = new ImagePicker(BackgroundActivity.this, null, imageUri -> {

            try {
                AppHelper.selected_bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                SetPhotoScreen();
            } catch (Exception e) {
                e.printStackTrace();
                EUGeneralClass.ShowWarningToast(this, "Could not open this image!");
            }
        });
    }

    /**
     * Same flow as openCamera, but the image comes from the gallery.
     */
    protected void openGallery() {
        refreshImagePicker();
        imagePicker.choosePicture(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker needs the raw result to deliver the image URI to its callback, which then
        // decodes it and opens SetPhotoActivity.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Get Bitmap after choosing
            imagePicker.handleActivityResult(resultCode,requestCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);

        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Carries no extras; SetPhotoActivity gets the image only through AppHelper.selected_bitmap,
     * which the picker callback sets just before this call.
     */
    private void SetPhotoScreen() {
        Intent intent = new Intent(BackgroundActivity.this, SetPhotoActivity.class);
        startActivity(intent);
    }

    /**
     * Called from onResume so that each return to this screen shows the current preferences; it
     * looks up every preview view, then redraws the keys, the text and the background.
     */
    private void SetKeyboardPreview() {

        // Must come before SetBackground, which writes to keyboard_bg; the color dialogs also
        // depend on this lookup.
        keyboard_bg = findViewById(R.id.keboardbg);
        //key image
        //11-16
        lin_txt1_1 = findViewById(R.id.lin_txt1_1);
        lin_txt1_2 = findViewById(R.id.lin_txt1_2);
        lin_txt1_3 = findViewById(R.id.lin_txt1_3);
        lin_txt1_4 = findViewById(R.id.lin_txt1_4);
        lin_txt1_5 = findViewById(R.id.lin_txt1_5);
        lin_txt1_6 = findViewById(R.id.lin_txt1_6);
        //21-26
        lin_txt2_1 = findViewById(R.id.lin_txt2_1);
        lin_txt2_2 = findViewById(R.id.lin_txt2_2);
        lin_txt2_3 = findViewById(R.id.lin_txt2_3);
        lin_txt2_4 = findViewById(R.id.lin_txt2_4);
        lin_txt2_5 = findViewById(R.id.lin_txt2_5);
        lin_txt2_6 = findViewById(R.id.lin_txt2_6);
        //31-36
        lin_txt3_1 = findViewById(R.id.lin_txt3_1);
        lin_txt3_2 = findViewById(R.id.lin_txt3_2);
        lin_txt3_3 = findViewById(R.id.lin_txt3_3);
        lin_txt3_4 = findViewById(R.id.lin_txt3_4);
        lin_txt3_5 = findViewById(R.id.lin_txt3_5);
        lin_txt3_6 = findViewById(R.id.lin_txt3_6);
        //41-45
        lin_txt4_1 = findViewById(R.id.lin_txt4_1);
        lin_txt4_2 = findViewById(R.id.lin_txt4_2);
        lin_txt4_3 = findViewById(R.id.lin_txt4_3);
        lin_txt4_4 = findViewById(R.id.lin_txt4_4);
        lin_txt4_5 = findViewById(R.id.lin_txt4_5);
        //51-55
        lin_txt5_1 = findViewById(R.id.lin_txt5_1);
        lin_txt5_2 = findViewById(R.id.lin_txt5_2);
        lin_txt5_3 = findViewById(R.id.lin_txt5_3);
        lin_txt5_4 = findViewById(R.id.lin_txt5_4);
        lin_txt5_5 = findViewById(R.id.lin_txt5_5);
        //61-65
        lin_txt6_1 = findViewById(R.id.lin_txt6_1);
        lin_txt6_2 = findViewById(R.id.lin_txt6_2);
        lin_txt6_3 = findViewById(R.id.lin_txt6_3);
        lin_txt6_4 = findViewById(R.id.lin_txt6_4);
        lin_txt6_5 = findViewById(R.id.lin_txt6_5);


        //text id's
        //11-16
        txt1_1 = findViewById(R.id.txt1_1);
        txt1_2 = findViewById(R.id.txt1_2);
        txt1_3 = findViewById(R.id.txt1_3);
        txt1_4 = findViewById(R.id.txt1_4);
        txt1_5 = findViewById(R.id.txt1_5);
        txt1_6 = findViewById(R.id.txt1_6);
        //21-26
        txt2_1 = findViewById(R.id.txt2_1);
        txt2_2 = findViewById(R.id.txt2_2);
        txt2_3 = findViewById(R.id.txt2_3);
        txt2_4 = findViewById(R.id.txt2_4);
        txt2_5 = findViewById(R.id.txt2_5);
        txt2_6 = findViewById(R.id.txt2_6);
        //31-36
        txt3_1 = findViewById(R.id.txt3_1);
        txt3_2 = findViewById(R.id.txt3_2);
        txt3_3 = findViewById(R.id.txt3_3);
        txt3_4 = findViewById(R.id.txt3_4);
        txt3_5 = findViewById(R.id.txt3_5);
        txt3_6 = findViewById(R.id.txt3_6);
        //41-45
        txt4_1 = findViewById(R.id.txt4_1);
        txt4_2 = findViewById(R.id.txt4_2);
        txt4_3 = findViewById(R.id.txt4_3);
        txt4_4 = findViewById(R.id.txt4_4);
        txt4_5 = findViewById(R.id.txt4_5);
        //51-55
        txt5_1 = findViewById(R.id.txt5_1);
        txt5_2 = findViewById(R.id.txt5_2);
        txt5_3 = findViewById(R.id.txt5_3);
        txt5_4 = findViewById(R.id.txt5_4);
        txt5_5 = findViewById(R.id.txt5_5);
        //61-65
        txt6_1 = findViewById(R.id.txt6_1);
        txt6_2 = findViewById(R.id.txt6_2);
        txt6_3 = findViewById(R.id.txt6_3);
        txt6_4 = findViewById(R.id.txt6_4);
        txt6_5 = findViewById(R.id.txt6_5);

        // Order matters: ChangeFont tints the icon keys and sets colors, and ends by applying the
        // text size. SetBackground needs keyboard_bg from above. The color pickers call
        // SetBackground later and rely on this lookup, which onResume always does before any click
        // can arrive.
        SetKeyImage();
        ChangeFont();
        SetBackground();

    }


    /**
     * Reads the stored theme position and gives all 33 key containers the same key image.
     */
    private void SetKeyImage() {
        selected_theme_position = PrefManager.getPrefThemePosition();

        // Positions 0 to 23 map in order to back_key_1 through back_key_24; for example, position
        // 5 decodes back_key_6.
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


        // If no branch matched, the drawable from an earlier call is used; on the first call of
        // this instance it is still null, and setBackground(null) removes the key backgrounds.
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
     * Applies the stored text color, the font and the text size to the preview keys; it has to run
     * after SetKeyboardPreview has looked up the TextViews.
     */
    protected void ChangeFont() {

        // The same color value tints the four icon keys and colors the text of every key, so icons
        // and letters always match.
        selected_color = PrefManager.getPrefTextColor();
        //shift key replace image
        Bitmap shift_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sym_keyboard_shift_holo_dark);
        Bitmap bitmap_change_color = changeBitmapColor(shift_bitmap, selected_color);
        BitmapDrawable shift_drawable = new BitmapDrawable(getResources(), bitmap_change_color);
        txt5_1.setBackground(shift_drawable);

        //delete key replace image
        Bitmap del_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sym_keyboard_delete_holo_dark);
        Bitmap bitmap_change_color_del = changeBitmapColor(del_bitmap, selected_color);
        BitmapDrawable del_drawable = new BitmapDrawable(getResources(), bitmap_change_color_del);
        txt5_5.setBackground(del_drawable);

        //space key replace image
        Bitmap space_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sym_keyboard_space_holo_dark);
        Bitmap bitmap_change_color_space = changeBitmapColor(space_bitmap, selected_color);
        BitmapDrawable space_drawable = new BitmapDrawable(getResources(), bitmap_change_color_space);
        txt6_3.setBackground(space_drawable);

        //enter key replace image
        Bitmap enter_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sym_keyboard_return_holo_dark);
        Bitmap bitmap_change_color_enter = changeBitmapColor(enter_bitmap, selected_color);
        BitmapDrawable enter_drawable = new BitmapDrawable(getResources(), bitmap_change_color_enter);
        txt6_5.setBackground(enter_drawable);

        // All 33 key labels, including the icon keys, get the color, so text on an icon key stays
        // in the same color as its icon.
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

        // The stored value is an asset path; Typeface.createFromAsset throws a RuntimeException
        // when no font exists at that path, which would stop the preview rebuild here.
        selected_font_path = PrefManager.getPrefFontStyle();
        // One Typeface object is shared by every key label.
        Typeface typeface = Typeface.createFromAsset(getAssets(), selected_font_path);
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

        // Runs last, so the size is applied after the font on the same views.
        setTextSizeKeyboard();

    }

    /**
     * Turns the stored text-size percentage into a size in sp through a chain of ranges, each with
     * its own offset. The first range that matches wins.
     */
    private void setTextSizeKeyboard() {

        int selected_text_size;
        // Worked values: 97 gives 97 - 65 = 32, 92 gives 92 - 60 = 32, 85 gives 85 - 55 = 30, 77
        // gives 27, 72 gives 22, 67 gives 67 - 42 = 25, 62 gives 62 - 37 = 25, 57 gives 57 - 32 =
        // 25, and 52 gives 20.
        if (PrefManager.getPrefTextSize() >= 95 && PrefManager.getPrefTextSize() < 100) {
            Log.e("percentageval between", "90--100");
            selected_text_size = PrefManager.getPrefTextSize() - 65;
        } else if (PrefManager.getPrefTextSize() >= 90 && PrefManager.getPrefTextSize() < 95) {
            Log.e("percentageval between", "90--100");
            selected_text_size = PrefManager.getPrefTextSize() - 60;
        } else if (PrefManager.getPrefTextSize() >= 80 && PrefManager.getPrefTextSize() < 90) {
            Log.e("percentageval between", "80--90");
            selected_text_size = PrefManager.getPrefTextSize() - 55;
        } else if (PrefManager.getPrefTextSize() >= 75 && PrefManager.getPrefTextSize() < 80) {
            Log.e("percentageval between", "70--75");
            selected_text_size = PrefManager.getPrefTextSize() - 50;
        } else if (PrefManager.getPrefTextSize() >= 70 && PrefManager.getPrefTextSize() < 75) {
            Log.e("percentageval between", "70--75");
            selected_text_size = PrefManager.getPrefTextSize() - 50;
        } else if (PrefManager.getPrefTextSize() >= 75 && PrefManager.getPrefTextSize() < 60) {
            Log.e("percentageval between", "75--60");
            selected_text_size = PrefManager.getPrefTextSize() - 50;
        } else if (PrefManager.getPrefTextSize() >= 65 && PrefManager.getPrefTextSize() < 70) {
            Log.e("percentageval between", "60--70");
            selected_text_size = PrefManager.getPrefTextSize() - 42;
        } else if (PrefManager.getPrefTextSize() >= 60 && PrefManager.getPrefTextSize() < 65) {
            Log.e("percentageval between", "60--70");
            selected_text_size = PrefManager.getPrefTextSize() - 37;
        } else if (PrefManager.getPrefTextSize() >= 55 && PrefManager.getPrefTextSize() < 60) {
            Log.e("percentageval between", "50--60");
            selected_text_size = PrefManager.getPrefTextSize() - 32;
        } else if (PrefManager.getPrefTextSize() >= 50 && PrefManager.getPrefTextSize() < 55) {
            Log.e("percentageval between", "50--60");
            selected_text_size = PrefManager.getPrefTextSize() - 32;
        } else {
            // Values below 50, and values of 100 or more, are used as the size unchanged, so 100
            // gives 100 sp.
            selected_text_size = PrefManager.getPrefTextSize();
        }

        // The int overload of setTextSize takes the value in sp.
        txt1_1.setTextSize(selected_text_size);
        txt1_2.setTextSize(selected_text_size);
        txt1_3.setTextSize(selected_text_size);
        txt1_4.setTextSize(selected_text_size);
        txt1_5.setTextSize(selected_text_size);
        txt1_6.setTextSize(selected_text_size);
        txt2_1.setTextSize(selected_text_size);
        txt2_2.setTextSize(selected_text_size);
        txt2_3.setTextSize(selected_text_size);
        txt2_4.setTextSize(selected_text_size);
        txt2_5.setTextSize(selected_text_size);
        txt2_6.setTextSize(selected_text_size);

        txt3_1.setTextSize(selected_text_size);
        txt3_2.setTextSize(selected_text_size);
        txt3_3.setTextSize(selected_text_size);
        txt3_4.setTextSize(selected_text_size);
        txt3_5.setTextSize(selected_text_size);
        txt3_6.setTextSize(selected_text_size);

        txt4_1.setTextSize(selected_text_size);
        txt4_2.setTextSize(selected_text_size);
        txt4_3.setTextSize(selected_text_size);
        txt4_4.setTextSize(selected_text_size);
        txt4_5.setTextSize(selected_text_size);
        // Only txt5_2 to txt5_4 are sized in row 5, and none of row 6, so txt5_1, txt5_5 and all
        // of row 6 keep the text size set in the layout.
        txt5_2.setTextSize(selected_text_size);
        txt5_3.setTextSize(selected_text_size);
        txt5_4.setTextSize(selected_text_size);
    }

    /**
     * ChangeFont calls this once for each icon key with the stored text color, and the returned
     * bitmap becomes that key's background.
     */
    private Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1);
        Paint p = new Paint();
        ColorFilter filter = new LightingColorFilter(color, 1);
        p.setColorFilter(filter);

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, p);
        return resultBitmap;
    }

    /**
     * Draws the preview background from the stored type: "image" uses a file path or a bundled
     * default, "color" uses the stored color, and any other type leaves keyboard_bg as it was.
     */
    protected void SetBackground() {

        // The type is read again on each call, so the color dialogs only need to update
        // PrefManager before they call this method.
        if (PrefManager.getPrefBgType().equals("image")) {
            image_path = PrefManager.getSelectedImagePath(AppHelper.save_image_path_key, BackgroundActivity.this).trim();
            // An empty or blank stored path falls back to the bundled keyboard_bg_1 image, because
            // trim has already turned a blank value into "".
            if (image_path.equals("") && image_path.length() <= 0) {

                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_bg_1);
                BitmapDrawable d = new BitmapDrawable(getResources(), bmp);
                keyboard_bg.setBackground(d);

            } else {
                // Decodes the full file at its stored path with no scaling;
                // BitmapFactory.decodeFile returns null when the file is missing or cannot be
                // decoded.
                Bitmap bmp = BitmapFactory.decodeFile(image_path);
                BitmapDrawable d = new BitmapDrawable(getResources(), bmp);
                keyboard_bg.setBackground(d);
            }
        } else if (PrefManager.getPrefBgType().equals("color")) {

            PrefManager.setPrefBgColor(PrefManager.getPrefBgColor());
            // Uses the same stored color that the dialogs wrote, so the preview matches what was
            // just chosen.
            keyboard_bg.setBackgroundColor(PrefManager.getPrefBgColor());
        }

    }

    /**
     * Both steps run on every resume: the preview so that changes made on other screens show on
     * return, and the ad checks so that flags changed in the meantime take effect.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs before AdMobConsent, so the preview is drawn even when the ad setup goes to the
        // consent process or hides the ad area.
        SetKeyboardPreview();
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may have replaced this one already; only this instance is let go.
        if (change_background_activity == this) {
            change_background_activity = null;
        }
    }

    /**
     * Decides whether ads load. If ads are removed or the device is offline, the ad area is
     * hidden. An EEA user who has not yet given consent goes through the consent process, and
     * every other user goes on to AdsProcess.
     */
    private void AdMobConsent() {

        // Every FastSave flag defaults to false when missing, so by default ads are not removed
        // and the user is not treated as an EEA user.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(BackgroundActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        // On this path no ad is loaded and the ad area is neither shown nor hidden
                        // here; ads are only tried again on a later resume, once the consent flag
                        // is set.
                        EUGeneralClass.DoConsentProcess(BackgroundActivity.this, BackgroundActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                // With no connection nothing is requested, and the ad area is collapsed with GONE
                // so it takes up no room.
                HideViews();
            }
        } else {
            HideViews();
        }

    }

    /**
     * Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is set; if it is missing it reads as false,
     * which hides the ad area.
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
     * Looks the ad layout up again on every call, so it does not depend on which ad path ran
     * first.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh adaptive banner on every resume and puts it in the ad layout, making the
     * layout visible in case an earlier call hid it.
     */
    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The "npa" value of "1" asks the AdMob adapter for non-personalized ads; the extras are
        // only attached when SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        // Becomes visible right away, before the ad has loaded, so the area is shown as soon as
        // the request starts.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView mAdView = new AdView(BackgroundActivity.this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);

        // Clears the banner of an earlier resume, so the new one replaces it instead of stacking.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }

    /**
     * Computes the width in dp for an anchored adaptive banner in the current orientation.
     */
    private AdSize getAdSize() {
        // From Android R on, the configuration gives the screen width in dp directly, without
        // reading the display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            // Pixels divided by density gives dp, truncated by the cast; for example, 1080 px at
            // density 2.75 gives 392.7, so 392 dp.
            int adWidth = (int) (widthPixels / density);

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }

    /**
     * Starts an async load; the result only shows up later in the callback, so a back press made
     * before then finds no ad and simply finishes.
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

            // Each resume starts a new load, and the ad that finishes loading last is the one
            // stored in ad_mob_interstitial.
            InterstitialAd.load(BackgroundActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // Stored for onBackPressed; it stays ready until it is shown or
                            // replaced.
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // A failed load clears any ad from an earlier load, so back presses
                            // just finish the screen.
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the default back handling: the screen closes through BackScreen, either at once or
     * after the interstitial is dismissed.
     */
    @Override
    public void onBackPressed() {
        // The ad is only tried for users flagged as Play Store users who have not removed ads,
        // which matches the flags AdsProcess uses to load it.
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
     * Finishes at once unless an ad is loaded and the app process is in the foreground.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // ProcessLifecycleOwner reports the whole app process, so when no activity of the app
            // is at least started, no ad is shown.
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
     * The callback is attached before show so that dismissal, and any failure to show, both lead
     * to BackScreen.
     */
    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The screen closes only after the user dismisses the ad, so back takes effect
                    // once the ad is gone.
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Nothing is shown, so the screen closes at once.
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared as soon as the ad appears, so a later back press, or a resume that
                    // reloads, never shows this same ad again.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(BackgroundActivity.this);
    }

    /**
     * Every exit path funnels through here, whether directly, after an ad, or when an ad fails, so
     * finish is the single exit.
     */
    private void BackScreen() {
        finish();
    }

}
