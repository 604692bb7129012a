/*
 * Click listener for the option button of one SearchAdapter video row: it opens the row holder's
 * option dialog for that video, passing a SearchRemoveCallback built on this listener.
 */
package co.drasafen.adapter;

import android.view.View;

import co.drasafen.adapter.holder.VideoViewHolder;
import co.drasafen.bean.VideoBean;

class SearchOptionListener implements View.OnClickListener {
  
  final VideoViewHolder holder;
  final VideoBean video;

  SearchOptionListener(SearchAdapter adapter, VideoViewHolder holder, VideoBean video) {
    super();
    this.adapter = adapter;
    this.holder = holder;
    this.video = video;
  }

  final SearchAdapter adapter;

  @Override
  public void onClick(View view) {
     holder.showOptionDialog(adapter.activity, view, holder,
    video, new SearchRemoveCallback(this));
  }
}
