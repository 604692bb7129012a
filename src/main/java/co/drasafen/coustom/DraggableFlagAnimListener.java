/*
 * When the NineOldAndroids animator it listens to ends, runs the adapter's default handling and
 * then clears any view animation left on the flag view.
 */
package co.drasafen.coustom;

import com.nineoldandroids.animation.Animator;

class DraggableFlagAnimListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
	final DraggableFlagView view;
	
	DraggableFlagAnimListener(DraggableFlagView view) {
		this.view = view;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		view.clearAnimation();
	}
}
