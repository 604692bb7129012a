/*
 * Removes a video from SearchAdapter's list after an option action reports it, destroying the
 * row's player before redrawing.
 */
package co.drasafen.adapter;

import co.drasafen.bean.VideoBean;
import co.drasafen.callback.ItemCallback;

class SearchRemoveCallback implements ItemCallback<VideoBean> {

    final SearchOptionListener outer;

    SearchRemoveCallback(SearchOptionListener outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(VideoBean item) {
        outer.holder.videoView.destroy();
        outer.adapter.videos.remove(item);
        outer.adapter.notifyDataSetChanged();
    }
}
