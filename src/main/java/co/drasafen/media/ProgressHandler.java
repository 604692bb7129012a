/*
 * Updates VideoMedia's play-time text, seek bar and buffered progress on message 1, and toggles
 * its controls on message 2.
 */
package co.drasafen.media;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
	final VideoMedia media;

	ProgressHandler(VideoMedia video) {
		super();
		media = video;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 1:
			if (media.videoView.getCurrentPosition() > 0) {
				media.playTimeText
						.setText(media.formatTime(media.videoView.getCurrentPosition()));
				// Progress is a percentage of duration; e.g. position 30000 of 120000 gives
				// 30000*100/120000 = 25.
				int progress = media.videoView.getCurrentPosition()
						* 100
						/ media.videoView.getDuration();
				media.seekBar.setProgress(progress);
				// 视频末尾
				if (media.videoView.getCurrentPosition() > media.videoView
						.getDuration() - 100) {
					// Within the last 100 of duration, the text and bar reset to the start
					// instead.
					media.playTimeText.setText("00:00");
					media.seekBar.setProgress(0);
				}
				media.seekBar.setSecondaryProgress(media.videoView
						.getBufferPercentage());
			} else {
				media.playTimeText.setText("00:00");
				media.seekBar.setProgress(0);
			}
			// Loading visibility is refreshed on every message 1, whatever the position.
			media.updateLoadingVisibility();
			break;
		case 2:
			media.toggleControls();
			break;
		}
	}
}
