/*
 * Static getters and setters for keyboard appearance settings. Six settings are stored through
 * FastSave under the FS_ keys, and each getter supplies its own default when nothing is saved.
 * Selected image paths are kept in the default SharedPreferences instead, under a key that the
 * caller passes in.
 */
package com.garnoro.extralarge.keyboard.sg.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.appizona.yehiahd.fastsave.FastSave;

public class PrefManager {

    public static String FS_BACKGROUND_COLOR_VALUE = "FS_BACKGROUND_COLOR_VALUE";
    public static String FS_BACKGROUND_TYPE = "FS_BACKGROUND_TYPE";
    public static String FS_THEME_POSITION = "FS_THEME_POSITION";
    public static String FS_FONT_STYLE = "FS_FONT_STYLE";
    public static String FS_FONT_POSITION = "FS_FONT_POSITION";
    public static String FS_TEXT_SIZE = "FS_TEXT_SIZE";
    public static String FS_TEXT_COLOR = "FS_TEXT_COLOR";
    public static String FS_THEME_BACKGROUND = "FS_THEME_BACKGROUND";

    public static int getPrefBgColor() {
        // The default is opaque black, the int 0xFF000000.
        return FastSave.getInstance().getInt(FS_BACKGROUND_COLOR_VALUE, Color.parseColor("#000000"));
    }

    public static void setPrefBgColor(int pref_color) {
        FastSave.getInstance().saveInt(FS_BACKGROUND_COLOR_VALUE, pref_color);
    }

    public static String getPrefBgType() {
        // "color" is returned when no background type has been saved.
        return FastSave.getInstance().getString(FS_BACKGROUND_TYPE, "color");
    }

    public static void setPrefBgType(String pref_theme_back_type) {
        FastSave.getInstance().saveString(FS_BACKGROUND_TYPE, pref_theme_back_type);
    }

    public static int getPrefThemePosition() {
        // Default 17, the index ThemesAdapter marks when the user has made no choice.
        return FastSave.getInstance().getInt(FS_THEME_POSITION, 17);
    }

    public static void setPrefThemePosition(int pref_theme_position) {
        FastSave.getInstance().saveInt(FS_THEME_POSITION, pref_theme_position);
    }

    public static String getPrefFontStyle() {
        // Font style is stored as a path and font position as an index. TypeFaceAdapter saves both
        // together, so they stay in step only if they are always written as a pair.
        return FastSave.getInstance().getString(FS_FONT_STYLE, "GenBas.ttf");
    }

    public static void setPrefFontStyle(String font_path) {
        FastSave.getInstance().saveString(FS_FONT_STYLE, font_path);
    }

    public static int getPrefFontPosition() {
        return FastSave.getInstance().getInt(FS_FONT_POSITION, 3);
    }

    public static void setPrefFontPosition(int font_position) {
        FastSave.getInstance().saveInt(FS_FONT_POSITION, font_position);
    }

    public static int getPrefTextSize() {
        return FastSave.getInstance().getInt(FS_TEXT_SIZE, 65);
    }

    public static void setPrefTextSize(int text_size) {
        FastSave.getInstance().saveInt(FS_TEXT_SIZE, text_size);
    }

    public static int getPrefTextColor() {
        // -1 as an ARGB int is 0xFFFFFFFF, opaque white.
        return FastSave.getInstance().getInt(FS_TEXT_COLOR, -1);
    }

    public static void setPrefTextColor(int text_color) {
        FastSave.getInstance().saveInt(FS_TEXT_COLOR, text_color);
    }

    /**
     * commit writes synchronously and blocks the calling thread until the value is stored.
     */
    public static void setSelectedImagePath(String keyskey, String value, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyskey, value);
        editor.commit();
    }

    public static String getSelectedImagePath(String key, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Callers get an empty string, never null, when no path was saved under the key.
        return sharedPreferences.getString(key, "");
    }
}
