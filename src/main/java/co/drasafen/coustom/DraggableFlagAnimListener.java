package co.drasafen.coustom;

import com.a.a.a;

class DraggableFlagAnimListener extends com.a.a.b {
	final DraggableFlagView view;
	
	DraggableFlagAnimListener(DraggableFlagView view) {
		this.view = view;
	}
	
	@Override
	public void a(a animation) {
		super.a(animation);
		// The view's animation is cleared after the superclass handler has run.
		view.clearAnimation();
	}
}
