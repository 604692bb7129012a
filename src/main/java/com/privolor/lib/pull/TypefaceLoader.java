package com.privolor.lib.pull;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the app font from the assets once and keeps it for every later caller.
 */
public class TypefaceLoader {

    static final String FONT_PATH = "fonts/akka.ttf";

    private static Typeface typeface;

    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
        }
        return typeface;
    }
}
