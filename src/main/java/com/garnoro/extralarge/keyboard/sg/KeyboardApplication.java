/*
 * Sets up the FastSave store once per process in onCreate, which runs before any of the app's
 * activities or services are created.
 */
package com.garnoro.extralarge.keyboard.sg;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * The app's start: FastSave must be ready before any screen or the keyboard service reads
 * PrefManager.
 */
public class KeyboardApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
    }
}
