/*
 * UI-thread frame posted by SlideTask that moves and scales two views in one step. The left fields
 * go to the owner's secondView and the right fields to its firstView, matching how SlideTask
 * passes them; each scale applies equally on X and Y.
 */
package co.drasafen.util;

import com.nineoldandroids.view.ViewHelper;

class SlideFrame implements Runnable {

    final float rightScale;
    final float leftScale;
    final float rightX;
    final float leftX;
    final SlideTask owner;

    SlideFrame(SlideTask task, float x2, float s1, float x1, float s2) {
        owner = task;
        leftX = x2;
        leftScale = s1;
        rightX = x1;
        rightScale = s2;
    }

    @Override
    public void run() {
        ViewHelper.setX(owner.secondView, leftX);
        ViewHelper.setScaleX(owner.secondView, leftScale);
        ViewHelper.setScaleY(owner.secondView, leftScale);

        ViewHelper.setX(owner.firstView, rightX);
        ViewHelper.setScaleX(owner.firstView, rightScale);
        ViewHelper.setScaleY(owner.firstView, rightScale);
    }
}
