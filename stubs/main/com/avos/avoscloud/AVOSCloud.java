/*
 * Stand-in for LeanCloud's AVOSCloud (com.avos.avoscloud, not served by Maven Central): the push
 * service's entry point. initialize keeps the application context the push receiver uses.
 */
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {

    public static Context applicationContext;

    public static void initialize(Context context, String applicationId, String clientKey) {
        applicationContext = context.getApplicationContext();
    }
}
