/*
 * Ties the player to the TextureView's surface lifecycle: playback starts on a new thread once a
 * surface exists, and teardown plus a background player release happen when it is destroyed.
 */
package co.drasafen.media;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

class SurfaceListener implements TextureView.SurfaceTextureListener {
	final VideoMedia1 media;

	SurfaceListener(VideoMedia1 videoMedia1) {
		media = videoMedia1;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		// The Surface wrapper is stored first so PreparedListener can hand it to the player.
		media.surface = new Surface(surface);
		new Thread(new PlayerStartTask(this)).start();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		try {
			if (media.textureView != null) {
				media.surfaceContainer.removeView(media.textureView);
			}

			media.destroy();
			new Thread(new ReleasePlayerTask(this)).start();
			Log.e(media.logTag, "videomedia mRelativeLayout has remove");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false tells TextureView not to release the SurfaceTexture itself.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
