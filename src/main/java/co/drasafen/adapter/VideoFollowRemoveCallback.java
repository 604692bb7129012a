package co.drasafen.adapter;

import co.drasafen.bean.VideoBean;
import co.drasafen.callback.ItemCallback;

class VideoFollowRemoveCallback implements ItemCallback<VideoBean> {

    final VideoFollowAdapter.VideoFollowDeleteCallback outer;

    VideoFollowRemoveCallback(VideoFollowAdapter.VideoFollowDeleteCallback outer) {
        this.outer = outer;
    }

    /**
     * Stops the row's playback before dropping the item, then redraws so the row disappears.
     */
    @Override
    public void onRemove(VideoBean item) {
        outer.holder.videoView.stop();
        outer.adapter.videos.remove(item);
        outer.adapter.notifyDataSetChanged();
    }
}
