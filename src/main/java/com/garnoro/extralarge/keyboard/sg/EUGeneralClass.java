/*
 * Collects static helpers that screens call directly: a connectivity check, a short toast, and a
 * modal consent dialog whose answer is written to FastSave under two keys. The dialog's two
 * buttons are the only way to leave it, and each ends in SaveConsent, so once it closes both keys
 * hold a value.
 */
package com.garnoro.extralarge.keyboard.sg;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Helpers shared by the screens: the network check, the warning toast and the ad consent question
 * for EEA users.
 */
public class EUGeneralClass {

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, so the null test must come
        // before isConnected.
        NetworkInfo network_info = manager.getActiveNetworkInfo();
        return network_info != null && network_info.isConnected();
    }

    public static void ShowWarningToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks whether the user accepts personalised ads. Either answer stores the consent, so the
     * screen's ads load on its next resume; "No" asks for non-personalised ads.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("We use your data to show you personalised ads. Do you accept personalised ads?");
        // Back presses and outside taps cannot dismiss it, so the user must pick one of the two
        // buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SaveConsent(false);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SaveConsent(true);
            }
        });
        builder.create().show();
    }

    private static void SaveConsent(boolean non_personalized) {
        // ADS_CONSENT_SET records only that the question was answered; the second key holds which
        // answer was given.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalized);
    }
}
