/*
 * Stand-in for LeanCloud's AVInstallation (com.avos.avoscloud, not served by Maven Central): this
 * device's push registration. The installation id is made once and kept in the app's
 * SharedPreferences (in memory only when AVOSCloud.initialize has not run).
 */
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AVInstallation {

    private static AVInstallation current;

    private final String installationId;

    private AVInstallation(String installationId) {
        this.installationId = installationId;
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            String id = UUID.randomUUID().toString();
            if (AVOSCloud.applicationContext != null) {
                SharedPreferences prefs = AVOSCloud.applicationContext
                        .getSharedPreferences("avoscloud_installation", Context.MODE_PRIVATE);
                if (prefs.contains("installationId")) {
                    id = prefs.getString("installationId", id);
                } else {
                    prefs.edit().putString("installationId", id).commit();
                }
            }
            current = new AVInstallation(id);
        }
        return current;
    }

    public String getInstallationId() {
        return installationId;
    }
}
