/*
 * Stand-in for the animation library's ViewTranslator (com.animation.view, not served by Maven
 * Central): each setter hands on to the View's own property setter.
 */
package com.animation.view;

import android.view.View;

public class ViewTranslator {

    public static void setRotation(View view, float rotation) {
        view.setRotation(rotation);
    }

    public static void setX(View view, float x) {
        view.setX(x);
    }

    public static void setScaleX(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void setScaleY(View view, float scaleY) {
        view.setScaleY(scaleY);
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }
}
