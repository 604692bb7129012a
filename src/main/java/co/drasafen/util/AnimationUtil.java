/*
 * Starts view animations, each on a new background thread whose task sleeps between frames and
 * posts every frame to the activity's UI thread, so calls return at once and nothing here cancels
 * them.
 */
package co.drasafen.util;

import android.app.Activity;
import android.view.View;

public class AnimationUtil {

    public static void runRotation(final int speed, final View view, final Activity activity) {
        new Thread(new RotateTask(speed, activity, view)).start();
    }

    public static void runResize(final View view2, final View view, final int duration, final String layout, final int index, final Activity activity) {
        // layout must parse as an integer; otherwise NumberFormatException is thrown here and no
        // thread starts.
        final Integer n = Integer.valueOf(layout);
        new Thread(new ResizeTask(activity, layout, index, view2, view, duration)).start();
    }

    public static void runSlide(View view, View view2, int duration, Activity activity) {
        new Thread(new SlideTask(view, view2, activity, duration)).start();
    }
}
