/*
 * On each animator frame, reads the animated value back through its string form as a Float, stores
 * it truncated to an int on the flag view, and asks for a redraw.
 */
package co.drasafen.coustom;

class DraggableFlagUpdateListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
	final DraggableFlagView view;
	
	DraggableFlagUpdateListener(DraggableFlagView view) {
		this.view = view;
	}
	
	@Override
	public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
		Float update = Float.valueOf(animation.getAnimatedValue().toString());
		view.animatedValue = update.intValue();
		view.postInvalidate();
	}
}
