/*
 * Turns gestures on the switch into state and knob animations. A touch-down records the current
 * state, shrinks the inner content and expands the knob. Dragging moves the knob to whichever side
 * of centerX the finger is on and tracks that side in previewOn. A single tap commits a state,
 * moves the knob, collapses the knob expansion and notifies the listener.
 */
package co.drasafen.coustom;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ShSwitchGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ShSwitchView view;
	ShSwitchGestureListener(ShSwitchView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A disabled switch starts no animation and returns false.
		if (view.isEnabled()) {
			// remember the state at touch start to detect a change on release
			view.originalOn = view.isOn;
			view.innerContentAnimator.setFloatValues(new float[] { view.innerContentRate, 0 });
			view.innerContentAnimator.start();
			view.knobExpandAnimator.setFloatValues(new float[] { view.knobExpandRate, 1 });
			view.knobExpandAnimator.start();
			return true;
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// If the knob's previewed side still matches the touch-down state, the tap has changed
		// nothing yet, so both flags flip. For example, off at touch-down with no drag: previewOn
		// false equals originalOn false, so isOn and previewOn become true.
		view.isOn = view.previewOn;
		if (view.originalOn == view.isOn) {
			view.isOn = !view.isOn;
			view.previewOn = !view.previewOn;
		}
		if (view.previewOn) {
			view.knobMoveAnimator.setFloatValues(new float[] { view.knobMoveRate, 1 });
			view.knobMoveAnimator.start();
			view.innerContentAnimator.setFloatValues(new float[] { view.innerContentRate, 0 });
			view.innerContentAnimator.start();
		} else {
			view.knobMoveAnimator.setFloatValues(new float[] { view.knobMoveRate, 0 });
			view.knobMoveAnimator.start();
			view.innerContentAnimator.setFloatValues(new float[] { view.innerContentRate, 1 });
			view.innerContentAnimator.start();
		}
		view.knobExpandAnimator.setFloatValues(new float[] { view.knobExpandRate, 0 });
		view.knobExpandAnimator.start();
		// After the flip above, isOn always differs from originalOn, so this fires on every tap
		// whenever a listener is set.
		if (null != view.onSwitchStateChangeListener && view.isOn != view.originalOn) {
			view.onSwitchStateChangeListener.onSwitchStateChange(view.isOn);
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Only the current x against centerX matters, and previewOn changes only on crossing, so
		// the animators restart once per crossing rather than on every move event.
		if (e2.getX() > view.centerX) {
			if (!view.previewOn) {
				view.previewOn = !view.previewOn;
				view.knobMoveAnimator.setFloatValues(new float[] { view.knobMoveRate, 1 });
				view.knobMoveAnimator.start();
				view.innerContentAnimator.setFloatValues(new float[] { view.innerContentRate, 0 });
				view.innerContentAnimator.start();
			}
		} else {
			if (view.previewOn) {
				view.previewOn = !view.previewOn;
				view.knobMoveAnimator.setFloatValues(new float[] { view.knobMoveRate, 0 });
				view.knobMoveAnimator.start();
			}
		}
		return true;
	}
}
