/*
 * Each tick sends message 1 to media's handler, moving the UI update off the timer thread onto the
 * handler's thread.
 */
package co.drasafen.media;

import java.util.TimerTask;

/**
 * 定时器监听video进度
 */
class ProgressTimerTask extends TimerTask {
	final PreparedListener prepared;

	ProgressTimerTask(PreparedListener preparedListener) {
		prepared = preparedListener;
	}

	@Override
	public void run() {
		prepared.task.listener.media.handler.sendEmptyMessage(1);
	}
}
