/*
 * Passes the vertical fling velocity, cast to int, from a gesture detector to the collapse view's
 * flinger and reports the fling as handled.
 */
package co.drasafen.coustom;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CollapseFlingListener extends GestureDetector.SimpleOnGestureListener {
	final CollapseOnScrollView view;
	CollapseFlingListener(CollapseOnScrollView view) {
		this.view = view;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		view.flinger.fling((int) velocityY);
		return true;
	}
}
