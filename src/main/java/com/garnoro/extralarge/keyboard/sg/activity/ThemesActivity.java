/*
 * Drives a keyboard-customization screen: it shows a keyboard preview built from stored
 * preferences and a grid of key-background themes the user can pick from. onCreate binds the
 * preview views and paints them, then starts GetThemesTask, which decodes each theme image on a
 * worker thread and posts a message to data_handler so the adapter is installed on the UI thread.
 * Tapping a grid item saves its position and repaints the preview keys and background. Each
 * onResume runs the ad consent chain, and a back press may show an interstitial before the screen
 * finishes.
 */
package com.garnoro.extralarge.keyboard.sg.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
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
import com.garnoro.extralarge.keyboard.sg.adapter.ThemesAdapter;
import com.garnoro.extralarge.keyboard.sg.classes.AppHelper;
import com.garnoro.extralarge.keyboard.sg.classes.CustomizeProgressBar;
import com.garnoro.extralarge.keyboard.sg.classes.PrefManager;
import com.garnoro.extralarge.keyboard.sg.classes.ThemesClass;

import java.util.ArrayList;

public class ThemesActivity extends AppCompatActivity
{
    String TAG = "ThemesActivity ::";
    /**
     * Text and icon tint for the preview, reread from PrefManager in ChangeFont rather than kept
     * in sync here.
     */
    int selected_color;
    Bitmap key_bitmap;
    Drawable key_drawable;
    /**
     * Zero-based theme index from PrefManager; index p maps to drawable back_key_(p+1) both here
     * and in GetThemesTask.
     */
    int selected_theme_position;
    String selected_font_path;
    String image_path;
    RelativeLayout rel_ad_layout;
    Boolean show_ad;
    /**
     * Filled by GetThemesTask on a worker thread and handed to ThemesAdapter by data_handler, so
     * the adapter and the task share this one list instance.
     */
    ArrayList<ThemesClass> array_themes = new ArrayList<ThemesClass>();
    ThemesClass themes_data;
    ThemesAdapter themes_adapter;
    CustomizeProgressBar customize_progress;
    GetThemesTask get_themes_task;
    /**
     * Static handle on the running instance, set in onCreate and cleared in onDestroy only when it
     * still points at that same instance.
     */
    public static Activity themes_activity;
    SharedPreferences sharedPreferences;
    AdRequest interstitial_adRequest;
    AdRequest banner_adRequest;
    InterstitialAd ad_mob_interstitial;

    RelativeLayout lin_txt1_1,lin_txt1_2,lin_txt1_3,lin_txt1_4,lin_txt1_5,lin_txt1_6;
    RelativeLayout lin_txt2_1,lin_txt2_2,lin_txt2_3,lin_txt2_4,lin_txt2_5,lin_txt2_6;
    RelativeLayout lin_txt3_1,lin_txt3_2,lin_txt3_3,lin_txt3_4,lin_txt3_5,lin_txt3_6;
    RelativeLayout lin_txt4_1,lin_txt4_2,lin_txt4_3,lin_txt4_4,lin_txt4_5;
    RelativeLayout lin_txt5_1,lin_txt5_2,lin_txt5_3,lin_txt5_4,lin_txt5_5;
    RelativeLayout lin_txt6_1,lin_txt6_2,lin_txt6_3,lin_txt6_4,lin_txt6_5;

    TextView txt1_1,txt1_2,txt1_3,txt1_4,txt1_5,txt1_6;
    TextView txt2_1,txt2_2,txt2_3,txt2_4,txt2_5,txt2_6;
    TextView txt3_1,txt3_2,txt3_3,txt3_4,txt3_5,txt3_6;
    TextView txt4_1,txt4_2,txt4_3,txt4_4,txt4_5;
    TextView txt5_1,txt5_2,txt5_3,txt5_4,txt5_5;
    TextView txt6_1,txt6_2,txt6_3,txt6_4,txt6_5;

    public RoundedImageView keyboard_bg;
    GridView list_themes;
    public static final String THEME_KEY = "theme_key";

    /**
     * Paints the preview from stored preferences before the theme list exists, so the preview is
     * correct even while the grid is still loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        // Published before any other setup, so the static handle is valid for the whole time this
        // instance is alive.
        themes_activity = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        customize_progress = new CustomizeProgressBar(this);

        selected_color = PrefManager.getPrefTextColor();
        selected_font_path = PrefManager.getPrefFontStyle();
        image_path = PrefManager.getSelectedImagePath(AppHelper.save_image_path_key, this).trim();

        // Must run before any repaint call, because SetKeyImage, ChangeFont, SetBackground and
        // setTextSizeKeyboard all dereference the view fields bound here.
        SetKeyboardPreview();

        list_themes = findViewById(R.id.themes_grid);
        get_themes_task = new GetThemesTask();
        // Runs asynchronously; the grid stays empty until data_handler receives message 0 and sets
        // the adapter.
        get_themes_task.execute();
        // The listener can only fire once items exist, and items only exist after data_handler has
        // created themes_adapter, so themes_adapter is set whenever this runs.
        list_themes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Log.e("Select Theme ::", String.valueOf(position));
                // The position is saved first because SetKeyImage reads the theme back from
                // PrefManager instead of taking it as a parameter.
                PrefManager.setPrefThemePosition(position);
                // Tells the grid to redraw its items so the adapter can reflect the newly saved
                // position.
                themes_adapter.notifyDataSetChanged();
                // Only key images and background are refreshed; text color, font and size do not
                // depend on the theme and stay as they are.
                SetKeyImage();
                SetBackground();
            }
        });
    }

    /**
     * Looks up every key container and label of the six-row preview, then applies key image, color
     * and font, background, and text size in that order.
     */
    private void SetKeyboardPreview()
    {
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

        // Each setter below writes to the fields bound above, so these calls cannot be moved
        // before the lookups.
        SetKeyImage();
        ChangeFont();
        SetBackground();
        setTextSizeKeyboard();

    }

    /**
     * Maps the stored text size percentage to a text size by subtracting a band-specific offset,
     * then applies it to a subset of the preview labels.
     */
    private void setTextSizeKeyboard()
    {

        int size =0;
        // Worked values: 97 gives 32, 92 gives 32, 85 gives 30, 77 gives 27, 72 gives 22, 67 gives
        // 25, 62 gives 25, 57 gives 25, 52 gives 20.
        if (PrefManager.getPrefTextSize() >= 95 && PrefManager.getPrefTextSize() < 100)
        {
            Log.e("percentageval between","90--100");
            size= PrefManager.getPrefTextSize() - 65;
        }
        else if (PrefManager.getPrefTextSize() >= 90 && PrefManager.getPrefTextSize() < 95)
        {
            Log.e("percentageval between","90--100");
            size= PrefManager.getPrefTextSize() - 60;

        }
        else if (PrefManager.getPrefTextSize() >= 80 && PrefManager.getPrefTextSize() < 90)
        {
            Log.e("percentageval between","80--90");
            size= PrefManager.getPrefTextSize() - 55;
        }
        else if (PrefManager.getPrefTextSize() >= 75 && PrefManager.getPrefTextSize() < 80)
        {
            Log.e("percentageval between","70--75");
            size= PrefManager.getPrefTextSize() - 50;
        }
        else if (PrefManager.getPrefTextSize() >= 70 && PrefManager.getPrefTextSize() < 75)
        {
            Log.e("percentageval between","70--75");
            size= PrefManager.getPrefTextSize() - 50;
        }
        else if (PrefManager.getPrefTextSize() >= 75 && PrefManager.getPrefTextSize() < 60)
        {
            Log.e("percentageval between","75--60");
            size= PrefManager.getPrefTextSize() - 50;
        }
        else if (PrefManager.getPrefTextSize() >= 65 && PrefManager.getPrefTextSize() < 70)
        {
            Log.e("percentageval between","60--70");
            size= PrefManager.getPrefTextSize() - 42;
        }
        else if (PrefManager.getPrefTextSize() >= 60 && PrefManager.getPrefTextSize() < 65)
        {
            Log.e("percentageval between","60--70");
            size= PrefManager.getPrefTextSize() - 37;
        }
        else if (PrefManager.getPrefTextSize() >= 55 && PrefManager.getPrefTextSize() < 60)
        {
            Log.e("percentageval between","50--60");
            size= PrefManager.getPrefTextSize() - 32;
        }
        else if (PrefManager.getPrefTextSize() >= 50 && PrefManager.getPrefTextSize() < 55)
        {
            Log.e("percentageval between","50--60");
            size= PrefManager.getPrefTextSize() - 32;
        }
        else
        {
            // Values of 100 or more and below 50 match no band and pass through unchanged, so 40
            // gives 40 and 100 gives 100.
            size= PrefManager.getPrefTextSize();
        }

        // TextView.setTextSize(float) treats the number as scaled pixels.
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
        // Only rows one to four and txt5_2 to txt5_4 are resized; the remaining labels keep the
        // size set in the layout.
        txt5_2.setTextSize(size);
        txt5_3.setTextSize(size);
        txt5_4.setTextSize(size);
    }

    /**
     * Decodes the key image for the saved theme and sets the same drawable as the background of
     * all 33 key containers.
     */
    private void SetKeyImage()
    {

        selected_theme_position = PrefManager.getPrefThemePosition();

        // Positions 0 to 23 map to back_key_1 to back_key_24; any other position leaves key_bitmap
        // and key_drawable as they were after the previous call.
        if(selected_theme_position==0)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_1);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==1)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_2);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==2)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_3);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==3)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_4);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==4)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_5);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==5)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_6);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==6)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_7);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==7)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_8);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==8)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_9);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==9)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_10);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==10)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_11);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==11)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_12);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==12)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_13);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==13)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_14);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==14)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_15);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==15)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_16);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==16)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_17);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==17)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_18);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==18)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_19);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==19)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_20);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==20)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_21);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==21)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_22);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==22)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_23);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }
        else if(selected_theme_position==23)
        {
            key_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_key_24);
            key_drawable = new BitmapDrawable(getResources(), key_bitmap);
        }


        // All 33 containers share one Drawable instance rather than each receiving its own copy.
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
     * Tints the four icon keys (shift, delete, space, return) with the stored text color, then
     * applies that color and the stored asset font to every preview label.
     */
    protected void ChangeFont()
    {
        // Reread here, so later calls pick up a color changed elsewhere without restarting the
        // screen.
        selected_color = PrefManager.getPrefTextColor();
        // For Shift Button
        Bitmap shift_btn = BitmapFactory.decodeResource(getResources(), R.drawable.sym_keyboard_shift_holo_dark);
        // Shift, delete, space and return carry icons as their backgrounds, so they are tinted
        // through changeBitmapColor instead of through setTextColor.
        Bitmap shiftimage = changeBitmapColor(shift_btn,selected_color);
        BitmapDrawable uppershift = new BitmapDrawable(getResources(), shiftimage);
        txt5_1.setBackground(uppershift);

        // For Delete Button
        Bitmap delete_btn = BitmapFactory.decodeResource(getResources(), R.drawable.sym_keyboard_delete_holo_dark);
        Bitmap deleteimage = changeBitmapColor(delete_btn,selected_color);
        BitmapDrawable delete = new BitmapDrawable(getResources(), deleteimage);
        txt5_5.setBackground(delete);

        // For Space Button

        Bitmap space_btn = BitmapFactory.decodeResource(getResources(), R.drawable.sym_keyboard_space_holo_dark);
        Bitmap spaceimage = changeBitmapColor(space_btn,selected_color);
        BitmapDrawable space = new BitmapDrawable(getResources(), spaceimage);
        txt6_3.setBackground(space);

        // For Return Button

        Bitmap return_btn = BitmapFactory.decodeResource(getResources(), R.drawable.sym_keyboard_return_holo_dark);
        Bitmap returnimage = changeBitmapColor(return_btn,selected_color);
        BitmapDrawable next = new BitmapDrawable(getResources(), returnimage);
        txt6_5.setBackground(next);


        // All 33 labels get the color, including the four icon keys, so any text they hold matches
        // their tinted icons.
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

        selected_font_path = PrefManager.getPrefFontStyle();

        // The font path is resolved inside the app's assets folder, so it must name a file
        // packaged there.
        Typeface typeFace=Typeface.createFromAsset(getAssets(),selected_font_path);

        txt1_1.setTypeface(typeFace);
        txt1_2.setTypeface(typeFace);
        txt1_3.setTypeface(typeFace);
        txt1_4.setTypeface(typeFace);
        txt1_5.setTypeface(typeFace);
        txt1_6.setTypeface(typeFace);
        txt2_1.setTypeface(typeFace);
        txt2_2.setTypeface(typeFace);
        txt2_3.setTypeface(typeFace);
        txt2_4.setTypeface(typeFace);
        txt2_5.setTypeface(typeFace);
        txt2_6.setTypeface(typeFace);
        txt3_1.setTypeface(typeFace);
        txt3_2.setTypeface(typeFace);
        txt3_3.setTypeface(typeFace);
        txt3_4.setTypeface(typeFace);
        txt3_5.setTypeface(typeFace);
        txt3_6.setTypeface(typeFace);
        txt4_1.setTypeface(typeFace);
        txt4_2.setTypeface(typeFace);
        txt4_3.setTypeface(typeFace);
        txt4_4.setTypeface(typeFace);
        txt4_5.setTypeface(typeFace);
        txt5_1.setTypeface(typeFace);
        txt5_2.setTypeface(typeFace);
        txt5_3.setTypeface(typeFace);
        txt5_4.setTypeface(typeFace);
        txt5_5.setTypeface(typeFace);
        txt6_1.setTypeface(typeFace);
        txt6_2.setTypeface(typeFace);
        txt6_3.setTypeface(typeFace);
        txt6_4.setTypeface(typeFace);
        txt6_5.setTypeface(typeFace);

    }

    /**
     * Returns a tinted copy of a bitmap by drawing a cropped copy of it onto itself through a
     * LightingColorFilter.
     */
    private Bitmap changeBitmapColor(Bitmap sourceBitmap, int color)
    {
        // Copies the region from (0,0) that is one pixel narrower and one pixel shorter than the
        // source, so a 64x64 icon gives a 63x63 result.
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1);
        Paint p = new Paint();
        // LightingColorFilter multiplies each RGB channel by the matching channel of color divided
        // by 255 and leaves alpha alone. A white pixel under 0xFF0000 becomes red, and a black
        // pixel stays black.
        ColorFilter filter = new LightingColorFilter(color, 1);
        p.setColorFilter(filter);

        Canvas canvas = new Canvas(resultBitmap);
        // The canvas target and the drawn bitmap are the same object, so the filter is applied in
        // place and resultBitmap itself is returned.
        canvas.drawBitmap(resultBitmap, 0, 0, p);

        return resultBitmap;
    }

    /**
     * Sets the preview background from the stored type: a custom image, a default image, or a
     * solid color.
     */
    protected void SetBackground()
    {
        // Any type other than "image" or "color" leaves the current background untouched.
        if(PrefManager.getPrefBgType().equals("image"))
        {
            image_path = PrefManager.getSelectedImagePath(AppHelper.save_image_path_key,ThemesActivity.this).trim();

            // An empty stored path falls back to the bundled keyboard_bg_1 drawable.
            if(image_path.equals("") && image_path.length()<=0)
            {
                Bitmap bg_image = BitmapFactory.decodeResource(getResources(),R.drawable.keyboard_bg_1);
                BitmapDrawable bg_drawable = new BitmapDrawable(getResources(),bg_image);
                keyboard_bg.setBackground(bg_drawable);
            }
            else
            {
                // BitmapFactory.decodeFile reads straight from the stored file path, so the image
                // is re-decoded from disk on every call.
                Bitmap bg_image = BitmapFactory.decodeFile(image_path);
                BitmapDrawable bg_drawable = new BitmapDrawable(getResources(),bg_image);
                keyboard_bg.setBackground(bg_drawable);
            }
        }
        else if(PrefManager.getPrefBgType().equals("color"))
        {
            // Writes the stored color back unchanged before applying it to the preview.
            PrefManager.setPrefBgColor(PrefManager.getPrefBgColor());
            keyboard_bg.setBackgroundColor(PrefManager.getPrefBgColor());
        }
    }

    /**
     * Clears the static handle only if it still refers to this instance, so a newer instance
     * created first keeps its own reference.
     */
    @Override
    protected void onDestroy()
    {
        show_ad = false;
        if (themes_activity == this)
        {
            themes_activity = null;
        }
        super.onDestroy();
    }

    /**
     * Get Themes Task
     */
    public class GetThemesTask extends AsyncTask<String, Void, String>
    {
        /**
         * Shows the loading dialog on the UI thread before doInBackground starts.
         */
        @Override
        protected void onPreExecute()
        {
            showProgressBar();
        }

        /**
         * Rebuilds array_themes with one entry per theme, looking each drawable up by name, then
         * signals data_handler. Any exception is printed and no message is sent.
         */
        @Override
        public String doInBackground(String... params)
        {
            try
            {
                // Cleared before filling, so running the task again replaces the list rather than
                // doubling it.
                array_themes.clear();
                // Counts from 1 to match the drawable names back_key_1 upward, while each entry's
                // theme_position is stored zero-based.
                for(int i=1;i<=AppHelper.total_themes;i++)
                {
                    String key_name = "back_key_"+i;
                    // getIdentifier resolves the drawable ID from its name at runtime, so
                    // AppHelper.total_themes must not exceed the number of back_key_N drawables
                    // that exist.
                    int id = getResources().getIdentifier(key_name, "drawable", getPackageName());
                    Bitmap key_img = BitmapFactory.decodeResource(getResources(), id);

                    themes_data = new ThemesClass();
                    // The zero-based position matches the grid position that onItemClick saves and
                    // that SetKeyImage reads back.
                    themes_data.theme_position = i-1;
                    themes_data.key_bitmap = key_img;

                    array_themes.add(themes_data);
                }
                // The list is handed over through the handler rather than touched here, because
                // adapter and view changes must happen on the UI thread.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Dismisses the dialog again on the UI thread, which also covers the case where an
         * exception meant no message reached data_handler.
         */
        @Override
        protected void onPostExecute(String result)
        {
            dismissProgressBar();
        }
    }

    /**
     * Created as a field initializer during construction on the UI thread, so the no-argument
     * Handler binds to that thread's looper and handleMessage runs there.
     */
    private Handler data_handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // success
                case 0:
                    Log.e(TAG,"Data Success...");
                    // An empty list leaves the grid without an adapter, but the dialog is
                    // dismissed either way.
                    if(array_themes.size()>0)
                    {
                        // The adapter receives array_themes itself, so later clears or additions
                        // to that list show up in the grid after notifyDataSetChanged.
                        themes_adapter = new ThemesAdapter(ThemesActivity.this, R.layout.adapter_theme, array_themes);
                        list_themes.setAdapter(themes_adapter);
                    }
                    dismissProgressBar();
                    break;
                // failure
                case 99:
                    dismissProgressBar();
                    break;
            }
        }
    };

    /**
     * Shows the dialog, creating it first if the field is null.
     */
    private void showProgressBar()
    {
        if(customize_progress!=null)
        {
            customize_progress.show();
        }
        else
        {
            customize_progress = new CustomizeProgressBar(this);
            customize_progress.show();
        }
    }

    /**
     * The null check covers calls made before customize_progress is created.
     */
    private void dismissProgressBar()
    {
        if(customize_progress!=null)
        {
            customize_progress.dismiss();
        }
    }

    /**
     * The toolbar home button goes through onBackPressed, so it follows the same interstitial path
     * as the system back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The consent and ad chain runs on every resume, not only on the first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Decides whether ads load. Ads removed or no network hides the ad area. An EEA user with
     * consent already recorded, or any non-EEA user, goes to AdsProcess. An EEA user without
     * recorded consent starts the consent process.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        // On this path nothing here shows or hides the ad area; its visibility
                        // stays as the layout or an earlier resume left it.
                        EUGeneralClass.DoConsentProcess(ThemesActivity.this, this);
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
     * Loads both banner and interstitial only when the GOOGLE_PLAY_STORE_USER_ONLY flag is set;
     * otherwise the ad area is hidden.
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
     * Collapses the ad container with GONE, so it takes no layout space.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds a banner request, non-personalized when the stored flag asks for it, and puts a new
     * adaptive banner into the ad container.
     */
    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // AdMob treats the "npa" extra set to "1" as a request for non-personalized ads, and it is
        // only attached when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest =
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        // Clears the banner of an earlier resume, so the new one replaces it instead of stacking.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }

    /**
     * Returns an anchored adaptive banner size for the current orientation, using the screen width
     * in dp.
     */
    private AdSize getAdSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Configuration configuration = getResources().getConfiguration();
            // On API 30 and above, screenWidthDp from the configuration already gives the width in
            // dp.
            int ad_width = configuration.screenWidthDp;
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, ad_width);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics display_metrics = new DisplayMetrics();
            display.getMetrics(display_metrics);
            float density = display_metrics.density;
            float ad_width_pixel = display_metrics.widthPixels;
            // Converts pixels to dp by dividing by density: 1080 px at density 2.625 gives 411.43,
            // which truncates to 411.
            int ad_width = (int) (ad_width_pixel / density);

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, ad_width);
        }
    }

    /**
     * Starts an asynchronous interstitial load; the field holds the ad only after onAdLoaded, so a
     * back press before then finishes without an ad.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest =
                        new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitial_ad) {
                            // Kept until it is shown, at which point onAdShowedFullScreenContent
                            // clears it.
                            ad_mob_interstitial = interstitial_ad;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError load_ad_error) {
                            // A failed load clears the field, so ShowAdMobInterstitialAd falls
                            // through to BackScreen.
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries an interstitial only for Play Store users who have not removed ads; every other case
     * finishes the screen at once.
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
     * Shows the ad only if one has loaded and the app process is at least STARTED, so no ad is
     * shown while the app is in the background; otherwise the screen just finishes.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Registers the full-screen callbacks before calling show, so that closing the ad finishes the
     * screen.
     */
    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The screen finishes only after the user closes the ad, not when the back
                    // press happens.
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // Nothing is shown, so the screen closes at once.
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared once shown, so a later back press cannot show the same ad object
                    // again.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(this);
    }

    /**
     * Every exit path of the back and ad flow ends here.
     */
    private void BackScreen() {
        finish();
    }
}
