/*
 * Clears whatever animation is set on media's akkaButton, undoing ShowAnimationTask.
 */
package co.drasafen.media;

class HideAnimationTask implements Runnable {
	final VideoMedia1 media;

	HideAnimationTask(VideoMedia1 video) {
		media = video;
	}

	@Override
	public void run() {
		media.akkaButton.clearAnimation();
	}
}
