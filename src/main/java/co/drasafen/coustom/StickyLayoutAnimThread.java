/*
 * Animates a header height on a background thread by posting one height per step to the layout
 * every 10 ms. A final posted task then tells the header state listener, if set, that the
 * animation ended.
 */
package co.drasafen.coustom;

class StickyLayoutAnimThread extends Thread {
	final StickyLayout1 layout;
	final int steps;
	final int targetHeight;
	final int startHeight;
	final float stepSize;

	StickyLayoutAnimThread(StickyLayout1 layout, String threadName, int steps,
			int targetHeight,
			int startHeight, 
			float stepSize) {
		super(threadName);
		this.layout = layout;
		this.steps = steps;
		this.targetHeight = targetHeight;
		this.startHeight = startHeight;
		this.stepSize = stepSize;
	}

	@Override
	public void run() {
		for (int i = 0; i < this.steps; i++) {
			int height;
			// The final step uses the exact target because startHeight + stepSize * i is truncated
			// to int and could stop short of it.
			if (i == this.steps - 1) height = this.targetHeight;
			else height = (int) (this.startHeight + this.stepSize * i);
			this.layout.post(new StickyLayoutRunnable(this, height));
			try {
				sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Posted behind the last step, so it runs on the UI thread once that step is applied.
		this.layout.post(new Runnable() {
			@Override
			public void run() {
				if (layout.headerStateListener != null) layout.headerStateListener.onHeaderAnimationEnd();
			}
		});
	}
}
