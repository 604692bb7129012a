/*
 * Removes every child view from media's surfaceContainer when run.
 */
package co.drasafen.media;

class RemoveViewsTask implements Runnable {
	final VideoMedia1 media;

	RemoveViewsTask(VideoMedia1 videoMedia1) {
		media = videoMedia1;
	}

	@Override
	public void run() {
		media.surfaceContainer.removeAllViews();
	}
}
