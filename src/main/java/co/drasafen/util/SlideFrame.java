package co.drasafen.util;

import com.animation.view.ViewTranslator;

class SlideFrame implements Runnable {

    final float rightScale;
    final float leftScale;
    final float rightX;
    final float leftX;
    final SlideTask owner;

    /**
     * Argument order differs from the field names: x2 and s1 belong to the second view, x1 and s2
     * to the first.
     */
    SlideFrame(SlideTask task, float x2, float s1, float x1, float s2) {
        owner = task;
        leftX = x2;
        leftScale = s1;
        rightX = x1;
        rightScale = s2;
    }

    @Override
    public void run() {
        // The same scale on both axes keeps each view's aspect ratio.
        ViewTranslator.setX(owner.secondView, leftX);
        ViewTranslator.setScaleX(owner.secondView, leftScale);
        ViewTranslator.setScaleY(owner.secondView, leftScale);

        ViewTranslator.setX(owner.firstView, rightX);
        ViewTranslator.setScaleX(owner.firstView, rightScale);
        ViewTranslator.setScaleY(owner.firstView, rightScale);
    }
}
