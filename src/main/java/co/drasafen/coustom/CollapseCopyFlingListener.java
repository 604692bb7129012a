/*
 * Forwards the vertical fling velocity from a gesture detector, cast to int, to the collapse-copy
 * view's fling runnable, and reports every fling as handled.
 */
package co.drasafen.coustom;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CollapseCopyFlingListener extends GestureDetector.SimpleOnGestureListener {
	final CollapseOnScrollViewcopy view;
	CollapseCopyFlingListener(CollapseOnScrollViewcopy view) {
		this.view = view;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		view.flingRunnable.fling((int) velocityY);
		return true;
	}
}
