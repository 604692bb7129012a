/*
 * Reads and writes app settings in one private SharedPreferences file, opened lazily from the
 * application context. Every accessor calls ensurePrefs first, so callers need no setup, and
 * writes use commit, which saves before returning.
 */
package co.drasafen.util;

import android.content.Context;
import android.content.SharedPreferences;

import co.drasafen.APP;

public class PrefsUtil {

    /**
     * Public, so a value assigned elsewhere is used as is; ensurePrefs only fills it while null.
     */
    public static SharedPreferences prefs;

    private static void ensurePrefs() {
        if (prefs == null) {
            prefs = APP.getAppContext().getSharedPreferences("AKKA_APP_SHARE", Context.MODE_PRIVATE);
        }
    }

    public static void putString2(final String key, final String value) {
        ensurePrefs();
        prefs.edit().putString(key, value).commit();
    }

    public static void putBoolean2(final String key, final boolean value) {
        ensurePrefs();
        prefs.edit().putBoolean(key, value).commit();
    }

    public static String getString(final String key, final String defValue) {
        ensurePrefs();
        return prefs.getString(key, defValue);
    }

    public static boolean getBoolean(final String key, final boolean defValue) {
        ensurePrefs();
        return prefs.getBoolean(key, defValue);
    }
}
