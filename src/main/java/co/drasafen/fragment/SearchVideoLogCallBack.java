/*
 * Applies a video search result to SearchFragment in the same way as SearchVideoCallBack, and also
 * logs the list view's footer count before the footer is updated. Error code 0 passes the videos
 * and loadMode to changeUiData. addFootView, isPlay(0) and refreshComplete(NODATA) follow on every
 * successful response, while a failure only ends the refresh with NOCONNECTION.
 */
package co.drasafen.fragment;

import co.drasafen.bean.CallBackBase;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.vo.HomeVo;

import com.android.wave.annotation.utils.DLog;

import retrofit.RetrofitError;
import retrofit.client.Response;

class SearchVideoLogCallBack extends AkkaCallBack {
    final int loadMode;
    final SearchFragment fragment;

    SearchVideoLogCallBack(SearchFragment fragment, int loadMode) {
        super();
        this.fragment = fragment;
        this.loadMode = loadMode;
    }

    @Override
    public void success(CallBackBase base, Response response) {
        this.onSearchVideoLogResult((HomeVo)base, response);
    }

    @Override
    public void success(Object o, Response response) {
        this.onSearchVideoLogResult((HomeVo)o, response);
    }

    @Override
    public void failure(RetrofitError e) {
        super.failure(e);
        this.fragment.refreshComplete(this.fragment.NOCONNECTION);
    }

    public void onSearchVideoLogResult(HomeVo vo, Response response) {
        super.success(vo, response);
        if(vo.getErrCode() == 0) {
            this.fragment.changeUiData(vo.getVideos(), this.loadMode);
        }

        // The count is logged before addFootView, so it shows the footer state that the footer
        // logic starts from.
        DLog.d(this.fragment.TAG, "getFooterViewsCount------->" + this.fragment.listview.getFooterViewsCount());
        this.fragment.addFootView(vo, this.loadMode);
        this.fragment.isPlay(0);
        this.fragment.refreshComplete(this.fragment.NODATA);
    }
}
