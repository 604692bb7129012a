/*
 * Background animation started by AnimationUtil.runResize that sets two views to a common width
 * derived from a video template cell and the screen width. Each frame is posted to the UI thread
 * as a SetWidthTask; when the two computed widths match, HideViewsTask is posted instead.
 */
package co.drasafen.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import co.drasafen.controls.TemplateCell;
import co.drasafen.controls.VideoTemplate;

final class ResizeTask implements Runnable {
    final Activity activity;
    final String key;
    final int index;

    final View firstView, secondView;
    final int duration;

    ResizeTask(final Activity activity, final String key, final int index, final View firstView, final View secondView, final int duration) {
        this.activity = activity;
        this.key = key;
        this.index = index;
        this.firstView = firstView;
        this.secondView = secondView;
        this.duration = duration;
    }

    @Override
    public void run() {
        float diff = 0;

        final DisplayMetrics displayMetrics = CommonUtil.getDisplayMetrics2(activity);
        float screenWidth = displayMetrics.widthPixels;

        VideoTemplate template = VideoTemplate.createTemplate(key);

        TemplateCell cell = template.getCells().get(index);

        float originalWidth = screenWidth / template.getRows() * cell.getColumnSpan();
        float targetWidth = screenWidth / template.getColumns() * cell.getRowSpan();

        if (targetWidth != originalWidth) {

            // Example: screen 1080, 2 rows, 3 columns, spans of 1 give original 540 and target
            // 360, so dw = 270; since 360 < 1080, ratio is 3 and s = 1080 − 810 = 270, so the
            // final width is 135.
            float dw = (screenWidth - originalWidth) / 2;

            if (targetWidth < screenWidth) {
                float ratio = screenWidth / targetWidth;
                float s = screenWidth - dw * ratio;
                dw = s / 2;
            }
            // Each pass sleeps duration/25, advances etime by that plus the loop's own 1, and adds
            // dw/25 to diff. For duration 500 that is 24 frames of 20 ms, and the snap below lifts
            // the last width from 0.96·dw to dw.
            for (int etime = 0; etime < duration; etime++) {
                try {
                    int speed = duration / 25;
                    Thread.sleep(speed);
                    etime += speed;
                    diff += dw / 25;
                    if (etime + 1 >= duration) {
                        diff = dw;
                    }
                    // diff is an absolute width applied to both views, not an increment.
                    activity.runOnUiThread(new SetWidthTask(this, diff));
                } catch (Exception e) {
                    // A failing frame is printed and the loop goes on.
                    e.printStackTrace();
                }
            }
        } else {
            activity.runOnUiThread(new HideViewsTask(this));
        }
    }
}
