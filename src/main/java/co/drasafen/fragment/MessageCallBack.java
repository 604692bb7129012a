/*
 * Applies one page of notifications, delivered as a MessageVo, to MessageFragment, with loadMode
 * choosing between replacing and extending the message list. On success it stores the last
 * notification id in marker, refreshes the adapter and toggles the end-of-list footer. It also
 * sets the pull mode from whether messages exist and shows a no-data empty view. A failure shows a
 * no-connection empty view instead.
 */
package co.drasafen.fragment;

import co.drasafen.R;
import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.MessageBean;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.vo.MessageVo;

import com.android.wave.annotation.utils.DLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import retrofit.RetrofitError;
import retrofit.client.Response;

class MessageCallBack extends AkkaCallBack {
    // 0 reloads the list, 1 appends the next page
    final int loadMode;
    final MessageFragment fragment;

    MessageCallBack(MessageFragment fragment, int loadMode) {
        super();
        this.fragment = fragment;
        this.loadMode = loadMode;
    }

    @Override
    public void success(CallBackBase base, Response response) {
        this.onMessageResult((MessageVo)base, response);
    }

    @Override
    public void success(Object o, Response response) {
        this.onMessageResult((MessageVo)o, response);
    }

    @Override
    public void failure(RetrofitError e) {
        super.failure(e);
        this.fragment.mListDatas.onRefreshComplete();
        LoadingDialog.dismiss();
        // With nothing loaded, the empty view reports no connection; existing messages stay
        // visible and pulling stays enabled both ways.
        if(this.fragment.message.size() <= 0) {
            this.fragment.listview.setEmptyView(this.fragment.emptyView);
            this.fragment.setShowText(this.fragment.emptyView, this.fragment.getString(R.string.NoNetworkConnection));
        }

        if(this.fragment.message != null && this.fragment.message.size() > 0) {
            if(this.fragment.mListDatas != null) {
                this.fragment.mListDatas.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else if(this.fragment.mListDatas != null) {
            this.fragment.mListDatas.setMode(PullToRefreshBase.Mode.DISABLED);
        }

    }

    /**
     * Unlike the home feed, no page counter is kept, so marker alone records where the list ends.
     * The adapter gets the list whenever the error code is 0, even if the page was empty.
     */
    public void onMessageResult(MessageVo vo, Response response) {
        super.success(vo, response);
        if(vo.getErrCode() == 0) {
            if(vo.getNotifications() != null && vo.getNotifications().size() > 0) {
                if(this.loadMode == 0) {
                    this.fragment.message.clear();
                }

                // For example, notifications with ids 40, 41 and 47 set marker to "47".
                this.fragment.marker = vo.getNotifications().get(vo.getNotifications().size() - 1).getNotificationId() + "";
                this.fragment.message.addAll(vo.getNotifications());
            }

            this.fragment.adapter.setMessages(this.fragment.message);
        }
        LoadingDialog.dismiss();

        DLog.d(this.fragment.TAG, "getFooterViewsCount------->" + this.fragment.listview.getFooterViewsCount());
        // This runs for any error code. An append with total 0 adds the end footer (flag true
        // here, false in the home feed), and a reload with two or more footers removes
        // mFooterView.
        if(vo.getTotal() == 0 && this.loadMode == 1 && this.fragment.listview.getFooterViewsCount() <= 1) {
            this.fragment.addFooterText(this.fragment.mListDatas, true);
        } else if(this.loadMode == 0 && this.fragment.listview.getFooterViewsCount() >= 2) {
            this.fragment.listview.removeFooterView(this.fragment.mFooterView);
        }

        if(this.fragment.message != null && this.fragment.message.size() > 0) {
            if(this.fragment.mListDatas != null) {
                this.fragment.mListDatas.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else if(this.fragment.mListDatas != null) {
            this.fragment.mListDatas.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        if(this.fragment.message.size() <= 0) {
            this.fragment.listview.setEmptyView(this.fragment.emptyView);
            this.fragment.setShowText(this.fragment.emptyView, this.fragment.getString(R.string.NoData));
        }

        // Refresh completion is signalled last, after the pull mode and empty view are set.
        if(this.fragment.mListDatas != null) {
            this.fragment.mListDatas.onRefreshComplete();
        }

    }
}
