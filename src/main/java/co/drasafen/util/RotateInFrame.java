/*
 * UI-thread frame posted during RotateTask's first phase that sets the owner's view to the given
 * rotation through ViewHelper.
 */
package co.drasafen.util;

import com.nineoldandroids.view.ViewHelper;

class RotateInFrame implements Runnable {
    final float angle;
    final RotateTask owner;

    RotateInFrame(RotateTask task, float degree) {
        owner = task;
        angle = degree;
    }

    @Override
    public void run() {
        ViewHelper.setRotation(owner.view, angle);
    }
}
