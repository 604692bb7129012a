/*
 * Animates a header height on a background thread by posting one height per step to the layout
 * every 10 ms. After every step is posted it can record the target as the original header height.
 */
package co.drasafen.coustom;

class HeaderHeightAnimThread extends Thread {
	final StickyLayout1 layout;
	final int steps;
	final int targetHeight;
	final int startHeight;
	final float stepSize;
	final boolean restoreHeader;

	HeaderHeightAnimThread(StickyLayout1 layout, String threadName, int steps, 
			int targetHeight, int startHeight, 
			float stepSize, 
			boolean restoreHeader) {
		super(threadName);
		this.layout = layout;
		this.steps = steps;
		this.targetHeight = targetHeight;
		this.startHeight = startHeight;
		this.stepSize = stepSize;
		this.restoreHeader = restoreHeader;
	}

	@Override
	public void run() {
		for (int i = 0; i < steps; i++) {
			int height;
			// The last step is the exact target because the cast truncates: steps 4, start 100,
			// stepSize 12.5 gives 100, 112, 125, then the target.
			if (i == steps - 1) height = targetHeight;
			else height = (int) (startHeight + stepSize * i);
			this.layout.post(new HeaderHeightRunnable(this, height));
			try {
				sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (restoreHeader) this.layout.setOriginalHeaderHeight(targetHeight);
	}
}
