package co.drasafen.adapter;

import android.view.View;

import co.drasafen.adapter.holder.VideoViewHolder;
import co.drasafen.bean.VideoBean;

/**
 * Opens the option dialog for one topic video row, with the holder and video of that row.
 */
class TopicOptionClickListener implements View.OnClickListener {

    final TopicAdapter adapter;

    final VideoViewHolder holder;

    final VideoBean video;

    TopicOptionClickListener(TopicAdapter adapter, VideoViewHolder holder, VideoBean video) {
        this.adapter = adapter;
        this.holder = holder;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        holder.showOptionDialog(adapter.activity, v, holder, video, new VideoRemoveCallback(this));
    }
}
