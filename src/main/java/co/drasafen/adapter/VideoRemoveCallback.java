/*
 * Given a video to drop, destroys the video view in the listener's holder, removes that video from
 * the adapter's list and then refreshes the list.
 */
package co.drasafen.adapter;

import co.drasafen.bean.VideoBean;
import co.drasafen.callback.ItemCallback;

class VideoRemoveCallback implements ItemCallback<VideoBean> {

    final TopicOptionClickListener listener;

    VideoRemoveCallback(TopicOptionClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onResult(VideoBean videobean)
    {
        listener.holder.videoView.destroy();
        listener.adapter.videos.remove(videobean);
        listener.adapter.notifyDataSetChanged();
    }
}
