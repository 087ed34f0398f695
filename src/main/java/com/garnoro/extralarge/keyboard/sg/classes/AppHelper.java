/*
 * Holds static values shared across the app: the asset path of the default font, a slot for a
 * selected bitmap, a folder name, a preference key, theme and font counts and the font display
 * names.
 */
package com.garnoro.extralarge.keyboard.sg.classes;

import android.graphics.Bitmap;

public class AppHelper {

    public static String font_path = "ROBOTO-MEDIUM.TTF";

    public static Bitmap selected_bitmap = null;

    public static String folder_name = "AmericanKeyboard";

    public static String save_image_path_key = "save_image_path";

    public static int total_themes = 24;
    /**
     * 27 equals the number of entries in fonts_name.
     */
    public static int total_fonts = 27;

    public static String[] fonts_name = {
            "Amble", "Vera Italic", "Droid Sans", "Gen Bas",
            "Open Sans", "Belligerent", "Comic Relief", "Comms",
            "Enigma", "Finger Paint Regular", "Immortal", "Just Old Fashion",
            "Lady Iex", "Roboto Black", "Sands Of", "Sata Poss",
            "Skurri", "Sofadi One Regular", "Stardos Stencil Bold", "Y2K Neophyte",
            "Bangers", "AlegreyaSC Bold", "Android Insomnia Regular", "Annabel",
            "Bookman Old Style Bold", "Copperplate Gothic Bold", "DS-Digital Bold"
    };
}
