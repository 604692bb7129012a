/*
 * Click handler bound to one TrackBean. On each click it passes that track to the static
 * VideoTag.listener's onTrackClick.
 */
package co.drasafen.coustom.tag;

import android.view.View;

import co.drasafen.bean.TrackBean;

/**
 * 音轨点击事件处理
 */
final class TrackTagClickListener implements View.OnClickListener {
    final TrackBean track;

    TrackTagClickListener(TrackBean bean) {
        this.track = bean;
    }

    @Override
    public void onClick(View v) {
        VideoTag.listener.onTrackClick(this.track);
    }
}
