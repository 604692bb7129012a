package co.drasafen.coustom;

class DraggableFlagUpdateListener implements com.a.a.z.b {
	final DraggableFlagView view;
	
	DraggableFlagUpdateListener(DraggableFlagView view) {
		this.view = view;
	}
	
	@Override
	public void a(com.a.a.z animation) {
		// The value is parsed from its string form and truncated to int.
		Float update = Float.valueOf(animation.h().toString());
		view.animatedValue = update.intValue();
		// postInvalidate allows this redraw request from a non-UI thread.
		view.postInvalidate();
	}
}
