/*
 * On a playback error, tears the media down, releases the shared MediaPlayerManager, deletes the
 * file at videoUrl and calls createTextureView.
 */
package co.drasafen.media;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	final PlayerStartTask task;

	PlayerErrorListener(PlayerStartTask playerStartTask) {
		task = playerStartTask;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(task.listener.media.logTag, "play is error:" + what + " "
				+ extra + " " + task.listener.media.videoUrl);
		task.listener.media.destroy();
		MediaPlayerManager.release();
		new File(task.listener.media.videoUrl).delete();

		task.listener.media.createTextureView();

		// Returning true marks the error handled, so MediaPlayer does not go on to call its
		// completion listener.
		return true;
	}
}
