/*
 * UI-thread step that ResizeTask posts when its two computed widths match, hiding both of that
 * task's views with GONE so they take no layout space.
 */
package co.drasafen.util;

import android.view.View;

class HideViewsTask implements Runnable {
    final ResizeTask task;

    HideViewsTask(ResizeTask owner) {
        task = owner;
    }

    @Override
    public void run() {
        task.firstView.setVisibility(View.GONE);
        task.secondView.setVisibility(View.GONE);
    }
}
