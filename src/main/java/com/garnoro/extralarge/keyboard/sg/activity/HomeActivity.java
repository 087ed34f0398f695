/*
 * Runs the home screen of a keyboard app: it shows whether this app's input method is enabled,
 * opens the system input-method settings or picker, and opens the customization screen. The
 * enabled state is checked in onCreate and again on each onResume, which also runs the ad consent
 * and loading chain. Back and customization both pass through action_name, which is set before
 * ShowAdMobInterstitialAd so that NextScreen, run after the interstitial closes or is skipped,
 * knows which action to finish. All ad and consent choices come from boolean flags read from
 * FastSave.
 */
package com.garnoro.extralarge.keyboard.sg.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.garnoro.extralarge.keyboard.sg.EUGeneralClass;
import com.garnoro.extralarge.keyboard.sg.EUGeneralHelper;
import com.garnoro.extralarge.keyboard.sg.R;

import java.util.List;

public class HomeActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// These fields are found once here and reused by onResume and the click handlers, so this
		// lookup must run before the enabled check below sets the icon.
		tv_enable_disable_kbd_state = findViewById(R.id.tv_enable_disable_kbd_state);
		img_enable_disable_kbd = findViewById(R.id.img_enable_disable_kbd);
		rl_set_input_method = findViewById(R.id.rl_set_input_method);
		rl_kbd_customization = findViewById(R.id.rl_kbd_customization);

		// check for input keyboard id
		if (isInputEnabled()) {
			// Only the icon is set here; onResume runs right after onCreate and sets both the icon
			// and the label.
			img_enable_disable_kbd.setImageResource(R.drawable.ic_switch_on);
		} else {
			img_enable_disable_kbd.setImageResource(R.drawable.ic_switch_off);
		}

		img_enable_disable_kbd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openEnableDisableDialog();
			}
		});

		rl_set_input_method.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When the keyboard is not enabled, the picker is not opened and a warning toast
				// is shown instead.
				if (isInputEnabled()) {
					InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.showInputMethodPicker();
				} else {
					EUGeneralClass.ShowWarningToast(HomeActivity.this, "Please enable keyboard first!");
				}
			}
		});

		rl_kbd_customization.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isInputEnabled()) {
					// Set before the ad is shown so that NextScreen opens customization when the
					// ad closes; left as BACK, closing the ad would finish this screen instead.
					action_name = KEYBOARD_CUSTOMIZE;
					// Only users flagged for the Play Store who have not removed ads see an
					// interstitial first; all others go straight to customization.
					if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
						if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
							ShowAdMobInterstitialAd();
						} else {
							CustomizationScreen();
						}
					} else {
						CustomizationScreen();
					}
				} else {
					EUGeneralClass.ShowWarningToast(HomeActivity.this, "Please enable keyboard first!");
				}
			}
		});
	}

	/**
	 * Confirmation dialog for the switch icon: Yes opens the system settings, and No, the back key
	 * or an outside tap just close it.
	 */
	private void openEnableDisableDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeActivity.this);
		alertDialogBuilder.setMessage("You need to allow us to write system setting.without permission you can't access Extra Large Keyboard.");
		alertDialogBuilder.setCancelable(true);

		alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the system input method settings, where the user enables the keyboard;
				// onResume then updates the switch icon and this label.
				startActivityForResult(new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS), 0);
				// The label changes before the user has done anything in settings; onResume
				// replaces it with the real state when the user comes back.
				tv_enable_disable_kbd_state.setText("Disable Keyboard");
				dialog.cancel();
			}
		});

		alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Returns true if any enabled input method ID contains this app's package name. For example,
	 * an ID of the form package/ServiceClass whose package part is this app matches. An empty list
	 * returns false, and the loop logs every ID without stopping early.
	 */
	public boolean isInputEnabled() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> list = inputMethodManager.getEnabledInputMethodList();
		boolean isEnabled = false;
		for (int i = 0, size = list.size(); i < size; i++) {
			InputMethodInfo info = list.get(i);
			Log.d("INPUT ID", String.valueOf(info.getId()));
			if (info.getId().contains(getPackageName())) {
				isEnabled = true;
			}
		}
		return isEnabled;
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
		// The up arrow is routed through onBackPressed, so it goes through the same interstitial
		// logic as the back key.
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// check for input keyboard id
		if (isInputEnabled()) {
			img_enable_disable_kbd.setImageResource(R.drawable.ic_switch_on);
			tv_enable_disable_kbd_state.setText("Disable Keyboard");
		} else {
			img_enable_disable_kbd.setImageResource(R.drawable.ic_switch_off);
			tv_enable_disable_kbd_state.setText("Enable Keyboard");
		}

		// Runs on each resume, so ads are requested again every time the screen comes back to the
		// front.
		AdMobConsent();
	}

	/**
	 * Hides the ad area when ads are removed or the device is offline. An EEA user with no stored
	 * consent goes to EUGeneralClass.DoConsentProcess instead of loading ads. Non-EEA users, and
	 * EEA users whose consent is set, go on to AdsProcess.
	 */
	private void AdMobConsent() {
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
			if (EUGeneralClass.isOnline(this)) {
				if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
						AdsProcess();
					} else {
						EUGeneralClass.DoConsentProcess(this, HomeActivity.this);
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
		// Both ad kinds load only for users flagged for the Play Store; for everyone else the ad
		// area is hidden.
		if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
			LoadAdMobNativeAd();
			LoadAdMobInterstitialAd();
		} else {
			HideViews();
		}
	}

	private void HideViews() {
		// rel_native_ad is assigned only here, just before it is hidden.
		rel_native_ad = findViewById(R.id.ad_layout);
		rel_native_ad.setVisibility(View.GONE);
	}

	/**
	 * The last native ad placed on screen, kept so onPause and onDestroy can release it; it stays
	 * null until the first ad loads.
	 */
	NativeAd ad_mob_native_ad;
	RelativeLayout rel_native_ad;

	ImageView img_enable_disable_kbd;
	TextView tv_enable_disable_kbd_state;
	RelativeLayout rl_set_input_method,rl_kbd_customization;

	AdRequest native_ad_request;

	private void LoadAdMobNativeAd() {
		AdLoader.Builder builder = new AdLoader.Builder(HomeActivity.this, EUGeneralHelper.ad_mob_native_ad_id);
		builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
			@Override
			public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
				// Clears the container before adding the new view, so ads loaded on later resumes
				// replace the old one rather than stacking below it.
				FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
				NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.layout_native_ad, null);
				PopulateAdMobNativeAdView(unifiedNativeAd, adView);
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}
		});

		// Video assets in the native ad start muted.
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

		builder.withNativeAdOptions(adOptions);

		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				super.onAdFailedToLoad(adError);
				Log.e("Unified Native:", "Failed to load native ad!");
			}
		}).build();

		Bundle extras = new Bundle();
		// The AdMob adapter reads an "npa" extra of "1" as a request for non-personalized ads. The
		// bundle is attached only when SHOW_NON_PERSONALIZE_ADS is set.
		extras.putString("npa", "1");

		if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
			native_ad_request = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
		} else {
			native_ad_request = new AdRequest.Builder().build();
		}

		adLoader.loadAd(native_ad_request);
	}

	private void PopulateAdMobNativeAdView(NativeAd nativeAd, NativeAdView adView) {
		// Each asset view is registered with the NativeAdView before setNativeAd is called, so the
		// SDK knows which views belong to which asset. Null optional assets are hidden: the icon
		// is set to GONE, and the others to INVISIBLE so they keep their space.
		ad_mob_native_ad = nativeAd;

		View iconView = adView.findViewById(R.id.ad_app_icon);
		View headLineView = adView.findViewById(R.id.ad_headline);
		View bodyView = adView.findViewById(R.id.ad_body);
		View ratingView = adView.findViewById(R.id.ad_stars);
		View priceView = adView.findViewById(R.id.ad_price);
		View storeView = adView.findViewById(R.id.ad_store);
		View advertiserView = adView.findViewById(R.id.ad_advertiser);
		View callToActionView = adView.findViewById(R.id.ad_call_to_action);

		adView.setIconView(iconView);
		adView.setHeadlineView(headLineView);
		adView.setBodyView(bodyView);
		adView.setStarRatingView(ratingView);
		adView.setPriceView(priceView);
		adView.setStoreView(storeView);
		adView.setAdvertiserView(advertiserView);
		adView.setCallToActionView(callToActionView);

		MediaView adMediaView = adView.findViewById(R.id.ad_media);
		adView.setMediaView(adMediaView);

		((TextView) headLineView).setText(nativeAd.getHeadline());

		((TextView) bodyView).setText(nativeAd.getBody());
		((Button) callToActionView).setText(nativeAd.getCallToAction());

		if (nativeAd.getIcon() == null) {
			iconView.setVisibility(View.GONE);
		} else {
			((ImageView) iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
			iconView.setVisibility(View.VISIBLE);
		}

		if (nativeAd.getPrice() == null) {
			priceView.setVisibility(View.INVISIBLE);
		} else {
			priceView.setVisibility(View.VISIBLE);
			((TextView) priceView).setText(nativeAd.getPrice());
		}

		if (nativeAd.getStore() == null) {
			storeView.setVisibility(View.INVISIBLE);
		} else {
			storeView.setVisibility(View.VISIBLE);
			((TextView) storeView).setText(nativeAd.getStore());
		}

		if (nativeAd.getStarRating() == null) {
			ratingView.setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) ratingView).setRating(nativeAd.getStarRating().floatValue());
			ratingView.setVisibility(View.VISIBLE);
		}

		if (nativeAd.getAdvertiser() == null) {
			advertiserView.setVisibility(View.INVISIBLE);
		} else {
			((TextView) advertiserView).setText(nativeAd.getAdvertiser());
			advertiserView.setVisibility(View.VISIBLE);
		}

		// These lines override the null checks above. Body, store and price end up GONE, and
		// rating and advertiser end up VISIBLE, whatever the ad supplied.
		bodyView.setVisibility(View.GONE);
		ratingView.setVisibility(View.VISIBLE);
		advertiserView.setVisibility(View.VISIBLE);
		storeView.setVisibility(View.GONE);
		priceView.setVisibility(View.GONE);

		// Called last, after every asset view is registered and filled.
		adView.setNativeAd(nativeAd);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ad_mob_native_ad != null) {
			Log.e("Destroy :", "Native Ad destroyed...");
			ad_mob_native_ad.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The native ad is also released on pause; the next onResume requests a fresh one through
		// AdMobConsent.
		if (ad_mob_native_ad != null) {
			Log.e("Pause :", "Native Ad paused...");
			ad_mob_native_ad.destroy();
		}
	}

	/**
	 * ad_mob_interstitial holds a loaded ad, or null while none is loaded or after one has been
	 * shown.
	 */
	InterstitialAd ad_mob_interstitial;
	AdRequest interstitial_adRequest;
	/**
	 * action_name starts as "back"; NextScreen compares it against these two constants, ignoring
	 * case.
	 */
	String action_name = "back";
	String BACK = "back";
	String KEYBOARD_CUSTOMIZE = "keyboard_customize";

	private void LoadAdMobInterstitialAd() {
		try {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");

			if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
				interstitial_adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
			} else {
				interstitial_adRequest = new AdRequest.Builder().build();
			}

			// Loading is asynchronous, so a tap that comes before loading ends finds the field
			// null and skips the ad. A failed load clears the field.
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
			// An exception here is printed and ignored, and the field keeps whatever ad it held
			// before.
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Marks the pending action so that NextScreen finishes this screen after the ad, or at
		// once.
		action_name = BACK;
		// Users not flagged for the Play Store, or with ads removed, finish without an
		// interstitial; for the others the screen finishes once the ad is dismissed.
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
	 * pending action runs at once. For example, tapping customization before the ad loads opens
	 * CustomizationActivity with no ad.
	 */
	private void ShowAdMobInterstitialAd() {
		if (ad_mob_interstitial != null) {
			if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
				DisplayInterstitialAd();
			} else {
				NextScreen();
			}
		} else {
			NextScreen();
		}
	}

	/**
	 * The pending action runs when the user dismisses the ad, or at once when it fails to show,
	 * not when it is shown.
	 */
	private void DisplayInterstitialAd() {
		// The callback is attached before show so the dismiss and fail events reach NextScreen.
		ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdDismissedFullScreenContent() {
				NextScreen();
			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
				Log.e("TAG", "The ad failed to show.");
				NextScreen();
			}

			@Override
			public void onAdShowedFullScreenContent() {
				Log.e("TAG", "The ad was shown.");
				// An interstitial shows only once, so the spent ad is dropped; the next resume
				// loads a new one.
				ad_mob_interstitial = null;
			}
		});

		ad_mob_interstitial.show(HomeActivity.this);
	}

	/**
	 * If action_name matches neither constant, nothing happens.
	 */
	private void NextScreen() {
		if (action_name.equalsIgnoreCase(BACK)) {
			BackScreen();
		} else if (action_name.equalsIgnoreCase(KEYBOARD_CUSTOMIZE)) {
			CustomizationScreen();
		}
	}

	private void BackScreen() {
		finish();
	}

	private void CustomizationScreen(){
		// Starts customization without finishing this activity, so back returns here.
		startActivity(new Intent(HomeActivity.this, CustomizationActivity.class));
	}
}
