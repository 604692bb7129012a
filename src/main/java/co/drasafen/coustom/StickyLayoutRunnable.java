/*
 * Sets one step's header height on the animation thread's layout; it is run on the UI thread
 * through View.post.
 */
package co.drasafen.coustom;

class StickyLayoutRunnable implements Runnable {
	final StickyLayoutAnimThread thread;
	final int height;
	StickyLayoutRunnable(StickyLayoutAnimThread thread, int height) {
		this.thread = thread;
		this.height = height;
	}

	@Override
	public void run() {
		thread.layout.setHeaderHeight(height);
	}
}
