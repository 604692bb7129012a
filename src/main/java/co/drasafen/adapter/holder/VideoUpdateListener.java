/*
 * Passes a video from the delete confirmation up to the holder's optionCallback, reached through
 * DeleteSureListener's option listener and that listener's holder.
 */
package co.drasafen.adapter.holder;

import co.drasafen.bean.VideoBean;
import co.drasafen.callback.ItemCallback;

class VideoUpdateListener implements ItemCallback<VideoBean> {
    final DeleteSureListener outer;

    VideoUpdateListener(DeleteSureListener outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(VideoBean video) {
        outer.optionListener.holder.optionCallback.onResult(video);
    }
}
