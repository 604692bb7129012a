/*
 * Drives MessageFragment loading from pull gestures. A pull-down clears marker and requests mode
 * 0, and a pull-up keeps the marker last stored by MessageCallBack and requests mode 1.
 */
package co.drasafen.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MessagePullListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final MessageFragment fragment;

    MessagePullListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> base) {
        this.fragment.marker = "";
        this.fragment.getMessageVo(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> base) {
        this.fragment.getMessageVo(1);
    }
}
