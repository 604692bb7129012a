/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework, not served by Maven Central): the
 * account a platform is linked to, kept in the app's SharedPreferences so the link outlives the process.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {

    private final SharedPreferences prefs;

    PlatformDb(Context context, String platformName) {
        prefs = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public String getToken() {
        return get("token");
    }

    public boolean isValid() {
        return getToken() != null;
    }

    public void removeAccount() {
        prefs.edit().clear().commit();
    }
}
