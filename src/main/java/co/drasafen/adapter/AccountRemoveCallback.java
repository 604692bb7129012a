/*
 * Removes a video from AccountAdapter's shared list after an option action reports it. It first
 * destroys the player in that row's holder, then redraws the list.
 */
package co.drasafen.adapter;

import co.drasafen.bean.VideoBean;
import co.drasafen.callback.ItemCallback;

class AccountRemoveCallback implements ItemCallback<VideoBean> {

    final AccountOptionListener outer;

    AccountRemoveCallback(AccountOptionListener outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(VideoBean item) {
        outer.holder.videoView.destroy();
        outer.adapter.videos.remove(item);
        outer.adapter.notifyDataSetChanged();
    }
}
