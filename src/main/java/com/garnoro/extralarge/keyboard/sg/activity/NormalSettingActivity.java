/*
 * Shows a preference screen in a PreferenceFragment whose XML resource id travels to it as the
 * PREFERENCES argument. Subclasses choose the screen by overriding getPreferencesResource, which
 * onCreate reads only on a first creation; after that the framework restores the fragment together
 * with its arguments.
 */
package com.garnoro.extralarge.keyboard.sg.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.garnoro.extralarge.keyboard.sg.R;

/**
 * General settings: the keyboard's "Vibrate on keypress" switch from res/xml/prefs_general.xml,
 * stored in the default SharedPreferences, where the keyboard service reads it on each key press.
 */
public class NormalSettingActivity extends AppCompatActivity {

    /**
     * Argument key shared by the activity, which writes the resource id, and the fragment, which
     * reads it back.
     */
    private static final String PREFERENCES = "preferences";

    /**
     * The preference screen that this activity shows.
     */
    protected int getPreferencesResource() {
        return R.xml.prefs_general;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putInt(PREFERENCES, getPreferencesResource());
            SettingsFragment fragment = new SettingsFragment();
            fragment.setArguments(arguments);
            // The platform fragment manager is needed because PreferenceFragment is an android.app
            // fragment, not an androidx one.
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so the framework can re-create it through its no-argument constructor after the
     * activity is recreated; the resource id then comes back with its arguments.
     */
    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(getArguments().getInt(PREFERENCES));
        }
    }
}
