package co.drasafen.media;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 (from the progress timer and the prepared listener) updates the feed cell's
 * spinner and poster.
 */
class PlaybackHandler extends Handler {
    final VideoMedia1 media;

    PlaybackHandler(VideoMedia1 media) {
        super();
        this.media = media;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 1) {
            media.checkAutoPlay();
        }
    }
}
