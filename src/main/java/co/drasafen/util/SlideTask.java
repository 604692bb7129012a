/*
 * Background animation started by AnimationUtil.runSlide that shifts two views left together until
 * the first view's center reaches the screen center. The first view grows to 1.25 times its width
 * and the second shrinks to 0.75, in at most 25 frames posted to the UI thread as SlideFrame.
 */
package co.drasafen.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

final class SlideTask implements Runnable {

    final View firstView, secondView;
    final Activity activity;
    final int duration;

    SlideTask(View v1, View v2, Activity activity2, int speed) {
        firstView = v1;
        secondView = v2;
        activity = activity2;
        duration = speed;
    }

    @Override
    public void run() {
        float fw1 = firstView.getWidth();
        float fw2 = secondView.getWidth();
        float dw1 = fw1 * 0.25f;
        float dw2 = fw2 * 0.25f;
        float sx1 = firstView.getLeft();
        float sx2 = secondView.getLeft();
        float dx1 = fw1 / 2 + sx1;
        final DisplayMetrics metrics = CommonUtil.getDisplayMetrics2(activity);
        final int screenWidth = metrics.widthPixels;
        // dx1 becomes the distance from the first view's center to the screen center; e.g. left
        // 540, width 540 on a 1080 screen gives 810 − 540 = 270, so each frame moves both views
        // 10.8 px.
        dx1 = dx1 - screenWidth / 2.0f;
        int etime = 0;
        int steps = 0;
        // The step cap ends the loop after 25 frames even when duration/25 rounds to 0 and elapsed
        // time never grows.
        while (etime < duration && steps++ < 25) {
            try {
                int speed = duration / 25;
                Thread.sleep(speed);
                etime += speed;

                sx2 = sx2 - dx1 / 25;
                fw2 = fw2 - dw2 / 25;
                // Scale is the running width over the view's width, which scaling does not change,
                // so each frame moves the scale by 0.01.
                float fs1 = fw2 / secondView.getWidth();

                sx1 -= dx1 / 25;
                fw1 += dw1 / 25;
                float fs2 = fw1 / firstView.getWidth();

                activity.runOnUiThread(new SlideFrame(this, sx2, fs1, sx1, fs2));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
