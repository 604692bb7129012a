/*
 * UI-thread frame posted during RotateTask's swing phase that sets the owner's view to 180 degrees
 * plus the current offset through ViewHelper.
 */
package co.drasafen.util;

import com.nineoldandroids.view.ViewHelper;

class RotateOutFrame implements Runnable {
    final float angle;
    final RotateTask owner;

    RotateOutFrame(final RotateTask object, final float degree) {
        owner = object;
        angle = degree;
    }

    @Override
    public void run() {
        ViewHelper.setRotation(owner.view, angle);
    }
}
