/*
 * Reuses NormalSettingActivity unchanged except for the preference XML, which it swaps in by
 * overriding getPreferencesResource.
 */
package com.garnoro.extralarge.keyboard.sg.activity;

import com.garnoro.extralarge.keyboard.sg.R;

/**
 * Other settings: the keyboard's "Auto-capitalization" switch from res/xml/prefs_other.xml, shown
 * and stored as the general settings are.
 */
public class OtherSettingActivity extends NormalSettingActivity {

    @Override
    protected int getPreferencesResource() {
        return R.xml.prefs_other;
    }
}
