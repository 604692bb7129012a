/*
 * Click listener for the option button of one AccountAdapter video row: it opens the row holder's
 * option dialog for that video, passing an AccountRemoveCallback built on this listener.
 */
package co.drasafen.adapter;

import android.view.View;

import co.drasafen.adapter.holder.VideoViewHolder;
import co.drasafen.bean.VideoBean;

class AccountOptionListener implements View.OnClickListener {

    final AccountAdapter adapter;

    final VideoBean video;

    final VideoViewHolder holder;

    @Override
    public void onClick(View view)
    {
        holder.showOptionDialog(adapter.activity, view, holder, video, new AccountRemoveCallback(this));
    }

    AccountOptionListener(AccountAdapter adapter, VideoViewHolder holder, VideoBean video)
    {
        this.adapter = adapter;
        this.holder = holder;
        this.video = video;
    }
}
