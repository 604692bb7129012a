package com.yixia.camera.a;

import android.content.Context;

/**
 * Stand-in for the VCamera SDK's device utilities: a(Context) = the screen width in pixels.
 */
public class a {

    public static int a(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
