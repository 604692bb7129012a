/*
 * Keeps one shared Toast, created on the first call from the application context; later calls only
 * replace its text and show it again.
 */
package com.android.wave.annotation.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Name: ToastUtil
 */
public class ToastUtil {

    public static Toast mToast;

    public static void showToaskMsg(Context context, String content) {

        if(mToast == null){
            mToast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
        }else{
            mToast.setText(content);
        }

        mToast.show();
    }

}
