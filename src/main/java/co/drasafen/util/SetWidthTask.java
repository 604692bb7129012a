/*
 * UI-thread frame posted by ResizeTask that sets both views' layout width to the same pixel value,
 * truncated to int, and reapplies the params so layout is redone. Both views must already have
 * layout params.
 */
package co.drasafen.util;

import android.view.ViewGroup;

class SetWidthTask implements Runnable {
    final ResizeTask task;
    final float width;

    SetWidthTask(ResizeTask task2, float dw) {
        task = task2;
        width = dw;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams lp1 = task.firstView.getLayoutParams();
        lp1.width = (int) width;
        task.firstView.setLayoutParams(lp1);

        ViewGroup.LayoutParams lp = task.secondView.getLayoutParams();
        lp.width = (int) width;
        task.secondView.setLayoutParams(lp);
    }
}
