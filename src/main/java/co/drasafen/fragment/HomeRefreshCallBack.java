/*
 * Handles the response to a request made through a FollowOfficialClickListener, reaching the list
 * state through that listener's fragment field. A success with error code 0 reloads the home feed
 * with getHome(0) and allows pulling in both directions. A network failure dismisses the loading
 * dialog, shows a network error and disables pulling when the feed holds no items.
 */
package co.drasafen.fragment;

import co.drasafen.bean.CallBackBase;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.util.CommonUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import retrofit.RetrofitError;
import retrofit.client.Response;

class HomeRefreshCallBack extends AkkaCallBack<CallBackBase> {
    final FollowOfficialClickListener fragment;

    HomeRefreshCallBack(FollowOfficialClickListener fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void success(CallBackBase base, Response response) {
        super.success(base, response);
        // A nonzero error code leaves the feed and pull mode alone, after the superclass handling.
        if(base.getErrCode() == 0) {
            fragment.fragment.getHome(0);
            if(fragment.fragment.mListDatas != null) {
                fragment.fragment.mListDatas.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }

    }

    @Override
    public void failure(RetrofitError e) {
        super.failure(e);
        LoadingDialog.dismiss();
        CommonUtil.showNetworkError(this.fragment.fragment.getActivity());
        if(this.fragment.fragment.allData != null && this.fragment.fragment.allData.size() <= 0) {
            this.fragment.fragment.mListDatas.setMode(PullToRefreshBase.Mode.DISABLED);
        }

    }
}
