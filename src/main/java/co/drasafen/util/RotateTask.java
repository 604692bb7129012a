/*
 * Background rotation started by AnimationUtil.runRotation. It turns the view from 0 to 180
 * degrees in steps, then swings it about 180 before settling there. Each angle is posted to the UI
 * thread as RotateInFrame or RotateOutFrame, and each phase lasts about duration milliseconds.
 */
package co.drasafen.util;

import android.app.Activity;
import android.view.View;

final class RotateTask implements Runnable {
    final int duration;
    final Activity activity;
    final View view;

    RotateTask(final int speed, final Activity activity, final View view) {
        duration = speed;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        int shakeTime = 0;
        int procTime = 0;
        float degree = 0.0f;
        while (procTime < duration) {
            try {
                // The step is duration/25 in integer math, and the loop ends only once procTime
                // reaches duration, so progress needs a duration of at least 25.
                int speed = duration / 25;
                Thread.sleep(speed);
                procTime += speed;
                // 7.2 degrees per step, capped at 180; duration 500 gives 25 frames of 20 ms
                // ending exactly at 180.
                degree = Math.min(degree + 180.0f / 25, 180.0f);
                activity.runOnUiThread(new RotateInFrame(this, degree));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // swing back and forth around 180 degrees with a shrinking offset, ending at 180
        float shake = 40.0f;
        while (shakeTime < duration) {
            try {
                int speed = duration / 10;
                Thread.sleep(speed);
                shakeTime += speed;
                // Each step shrinks the offset by 4 and flips its sign: 40 goes to −36, 32, −28
                // and so on to −4, then 0. With duration 500 (10 steps of 50 ms) the angles run
                // 144, 212, 152 and end at 180.
                shake = 0.0f - (shake < 0.0f ? shake + 40.0f / 10 : shake - 40.0f / 10);
                if (shakeTime >= duration) {
                    shake = 0.0f;
                }
                activity.runOnUiThread(new RotateOutFrame(this, 180.0f + shake));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
