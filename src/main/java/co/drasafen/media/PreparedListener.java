/*
 * Once the player is prepared, routes video to media.surface, starts playback if the manager still
 * holds a player, and begins progress updates.
 */
package co.drasafen.media;

import android.media.MediaPlayer;

import java.util.Timer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
	final PlayerStartTask task;

	PreparedListener(PlayerStartTask playerStartTask) {
		task = playerStartTask;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			mp.setSurface(task.listener.media.surface);

			if (task.listener.media.playerManager.getPlayer() != null)
				mp.start();

			// 定时器监听video进度
			task.listener.media.timer = new Timer();
			task.listener.media.handler.sendEmptyMessage(1);
			// Message 1 is sent at once, then ProgressTimerTask sends it again every 200 ms, with
			// no initial delay, until the timer is cancelled.
			task.listener.media.timer.schedule(new ProgressTimerTask(this), 0,
					200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
