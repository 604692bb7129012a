/*
 * Starts media.loadingAnimation on akkaButton; HideAnimationTask clears it again.
 */
package co.drasafen.media;

class ShowAnimationTask implements Runnable {
	final VideoMedia1 media;

	ShowAnimationTask(VideoMedia1 videoMedia1) {
		media = videoMedia1;
	}

	@Override
	public void run() {
		media.akkaButton.startAnimation(media.loadingAnimation);
	}
}
