/*
 * Removes a video from the adapter reached through a VideoFollowAdapter delete callback. It first
 * destroys that row's player, then removes the video from the list and redraws.
 */
package co.drasafen.adapter;

import co.drasafen.bean.VideoBean;
import co.drasafen.callback.ItemCallback;

class VideoFollowRemoveCallback implements ItemCallback<VideoBean> {

    final VideoFollowAdapter.VideoFollowDeleteCallback outer;

    VideoFollowRemoveCallback(VideoFollowAdapter.VideoFollowDeleteCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(VideoBean item) {
        outer.holder.videoView.destroy();
        outer.adapter.videos.remove(item);
        outer.adapter.notifyDataSetChanged();
    }
}
