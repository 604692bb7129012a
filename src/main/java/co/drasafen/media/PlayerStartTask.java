/*
 * Runs on a worker thread started by SurfaceListener: starts playback of resolvePlayUrl, hides
 * loading, then attaches prepared and error listeners.
 */
package co.drasafen.media;

import android.util.Log;

class PlayerStartTask implements Runnable {
	final SurfaceListener listener;

	PlayerStartTask(SurfaceListener surfaceListener) {
		listener = surfaceListener;
	}

	@Override
	public void run() {
		listener.media.playerManager.play2(listener.media.resolvePlayUrl());

		listener.media.stopLoading();

		Log.d("videoUrl", "run: videoUrl" + listener.media.videoUrl);

		// Listeners are attached only when media.mediaPlayer is non-null at this point.
		if (listener.media.mediaPlayer != null) {

			listener.media.mediaPlayer
					.setOnPreparedListener(new PreparedListener(this));

			listener.media.mediaPlayer
					.setOnErrorListener(new PlayerErrorListener(this));
		}
	}
}
