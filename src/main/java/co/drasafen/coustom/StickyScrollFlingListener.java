/*
 * Forwards the vertical fling velocity, cast to int, from a gesture detector to the sticky scroll
 * view's fling runnable and reports the fling as handled.
 */
package co.drasafen.coustom;

import android.view.GestureDetector;
import android.view.MotionEvent;

class StickyScrollFlingListener extends GestureDetector.SimpleOnGestureListener {
	final StrickyScrollView view;
	StickyScrollFlingListener(StrickyScrollView view) {
		this.view = view;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		view.flingRunnable.fling((int) velocityY);
		return true;
	}
}
