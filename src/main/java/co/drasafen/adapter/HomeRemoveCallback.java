/*
 * Removes a video from HomeAdapter's mixed item list after an option action reports it, destroying
 * the row's player before redrawing.
 */
package co.drasafen.adapter;

import co.drasafen.bean.VideoBean;
import co.drasafen.callback.ItemCallback;

class HomeRemoveCallback implements ItemCallback<VideoBean> {

    final HomeOptionListener outer;

    HomeRemoveCallback(HomeOptionListener outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(VideoBean item) {
        outer.holder.videoView.destroy();
        outer.adapter.items.remove(item);
        outer.adapter.notifyDataSetChanged();
    }
}
