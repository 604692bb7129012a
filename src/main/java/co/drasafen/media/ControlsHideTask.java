/*
 * Each run calls toggleControls on the held VideoMedia, whatever its current state.
 */
package co.drasafen.media;

class ControlsHideTask implements Runnable {
	final VideoMedia media;

	ControlsHideTask(VideoMedia video) {
		media = video;
	}

	@Override
	public void run() {
		media.toggleControls();
	}
}
