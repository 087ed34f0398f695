/*
 * Lets the user place a chosen background picture on screen, then saves what the view shows as a
 * PNG in the app's external files folder and records that path. onCreate shows
 * AppHelper.selected_bitmap with a touch listener. The done button marks the background type as
 * image and runs DoneProcess, which captures the view, writes it through SaveImage, stores the
 * path and returns to BackgroundActivity. Each resume runs a chain of FastSave flag checks that
 * either loads an adaptive banner or hides the ad container. A static field holds the current
 * instance until it is destroyed.
 */
package com.garnoro.extralarge.keyboard.sg.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.garnoro.extralarge.keyboard.sg.EUGeneralClass;
import com.garnoro.extralarge.keyboard.sg.EUGeneralHelper;
import com.garnoro.extralarge.keyboard.sg.R;
import com.garnoro.extralarge.keyboard.sg.classes.AppHelper;
import com.garnoro.extralarge.keyboard.sg.classes.PrefManager;
import com.garnoro.extralarge.keyboard.sg.view.TouchWithRotate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SetPhotoActivity extends AppCompatActivity {
    ImageView img_background;
    RelativeLayout btn_done;
    Bitmap final_bitmap;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the instance being
     * destroyed.
     */
    public static Activity set_photo_activity;
    File destination;
    File final_file;
    String image_file_name;
    String final_save_path;
    boolean isPresent;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_photo);

        set_photo_activity = this;

        // App-specific external folder named by a string resource; it is created here and checked
        // again before every save.
        destination = getExternalFilesDir(getResources().getString(R.string.Folder_name));
        if (!destination.exists()) {
            destination.mkdirs();
        }

        img_background = findViewById(R.id.setphoto_image);
        btn_done = findViewById(R.id.rl_done_btn);

        // With no selected bitmap the image view is left unchanged.
        if (AppHelper.selected_bitmap != null) {
            img_background.setImageBitmap(AppHelper.selected_bitmap);
        }

        img_background.setOnTouchListener(new TouchWithRotate());

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is stored before the file is written, so it is set even if the save
                // then fails.
                PrefManager.setPrefBgType("image");
                DoneProcess();
            }
        });
    }

    protected void DoneProcess() {
        // The drawing cache is a bitmap of what the view currently displays, at the view's size
        // rather than the source bitmap's size.
        img_background.setDrawingCacheEnabled(true);
        final_bitmap = img_background.getDrawingCache();
        // A fixed name means every save overwrites the same selectbg.png in the destination
        // folder.
        String file_name = "selectbg";

        image_file_name = file_name;

        SaveImage(file_name, 50, final_bitmap);

        // Relies on SaveImage having assigned final_file.
        final_save_path = final_file.toString().trim();

        PrefManager.setSelectedImagePath(AppHelper.save_image_path_key,final_save_path,this);

        BackScreen();
    }

    private void SaveImage(String filename, int quality, Bitmap finalBitmap) {
        // Reset first so a file left from an earlier call is not reused.
        final_file = null;
        FileOutputStream fileOutputStream = null;

        try {
            if (!destination.exists())
                destination.mkdirs();

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            Intent mediaScannerIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");

            final_file = new File(destination.toString() + "/" + filename + ".png");
            // Because the file is deleted and recreated empty, opening it in append mode below
            // still leaves only the new bytes in it.
            if (final_file.exists()) {
                final_file.delete();
            }

            final_file.createNewFile();

            fileOutputStream = new FileOutputStream(final_file, true);
            // The whole image is encoded into memory and then written in one call; PNG is
            // lossless, so Android's Bitmap.compress ignores the quality value for it.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, quality, bytes);

            fileOutputStream.write(bytes.toByteArray());

            fileOutputStream.close();

            // The scan is asked for once the new image is in the file.
            Uri fileContentUri = Uri.fromFile(final_file);
            mediaScannerIntent.setData(fileContentUri);
            sendBroadcast(mediaScannerIntent);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow acts as back, which here also reopens BackgroundActivity.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is rebuilt each time the screen returns.
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may have replaced this one already; only this instance is let go.
        if (set_photo_activity == this) {
            set_photo_activity = null;
        }
    }

    /**
     * The checks run in order: ads removed, then connectivity, then EEA status, then stored
     * consent; each failing check but consent hides the ad area.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        // An EEA user with no stored consent gets the consent flow, and no banner
                        // is loaded in this pass.
                        EUGeneralClass.DoConsentProcess(this, this);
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

    private void AdsProcess() {
        // The banner is loaded only when this flag is set; otherwise the ad area is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The "npa" value of "1" asks AdMob for non-personalized ads, and it is attached only when
        // that flag is set.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        // Clears the banner of an earlier resume, so the new one replaces it instead of stacking.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {

        // From API 30 the width in dp comes from the configuration; older versions divide pixel
        // width by density, so 1080 px at density 2.75 gives 392.7, truncated to 392 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            int adWidth = (int) (widthPixels / density);

            // Return the adaptive ad size.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this activity, and BackScreen then starts
        // BackgroundActivity again.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        // Finishing any existing instance before starting a new one keeps a single
        // BackgroundActivity, which can show the new background.
        if (BackgroundActivity.change_background_activity != null) {
            BackgroundActivity.change_background_activity.finish();
        }

        Intent nextScreen = new Intent(this, BackgroundActivity.class);
        startActivity(nextScreen);
        finish();
    }
}
