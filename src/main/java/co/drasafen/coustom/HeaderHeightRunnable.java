/*
 * Sets one step's header height on the animation thread's layout; it is run on the UI thread
 * through View.post.
 */
package co.drasafen.coustom;

class HeaderHeightRunnable implements Runnable {
	final HeaderHeightAnimThread thread;
	final int height;
	HeaderHeightRunnable(HeaderHeightAnimThread thread, int height) {
		this.thread = thread;
		this.height = height;
	}

	@Override
	public void run() {
		thread.layout.setHeaderHeight(height);
	}
}
