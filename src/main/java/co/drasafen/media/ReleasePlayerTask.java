/*
 * Releases the static MediaPlayerManager, but only while media holds a playerManager;
 * SurfaceListener runs it on its own thread.
 */
package co.drasafen.media;

class ReleasePlayerTask implements Runnable {
	final SurfaceListener listener;

	ReleasePlayerTask(SurfaceListener surfaceListener) {
		listener = surfaceListener;
	}

	@Override
	public void run() {
		if (listener.media.playerManager != null)
			MediaPlayerManager.release();
	}
}
