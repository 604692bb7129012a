/*
 * Applies a video search result, delivered as a HomeVo, to SearchFragment. The videos reach
 * changeUiData only for error code 0, with loadMode passed through. The footer update, isPlay(0)
 * and refreshComplete(NODATA) run for every successful response, whatever its code. A network
 * failure ends the refresh with NOCONNECTION instead.
 */
package co.drasafen.fragment;

import co.drasafen.bean.CallBackBase;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.vo.HomeVo;

import retrofit.RetrofitError;
import retrofit.client.Response;

class SearchVideoCallBack extends AkkaCallBack {
    final int loadMode;
    final SearchFragment fragment;

    SearchVideoCallBack(SearchFragment fragment, int loadMode) {
        super();
        this.fragment = fragment;
        this.loadMode = loadMode;
    }

    @Override
    public void success(CallBackBase base, Response response) {
        this.onSearchVideoResult((HomeVo)base, response);
    }

    @Override
    public void success(Object o, Response response) {
        this.onSearchVideoResult((HomeVo)o, response);
    }

    @Override
    public void failure(RetrofitError e) {
        super.failure(e);
        // A failure skips the footer and isPlay steps.
        this.fragment.refreshComplete(this.fragment.NOCONNECTION);
    }

    public void onSearchVideoResult(HomeVo vo, Response response) {
        super.success(vo, response);
        if(vo.getErrCode() == 0) {
            this.fragment.changeUiData(vo.getVideos(), this.loadMode);
        }

        this.fragment.addFootView(vo, this.loadMode);
        this.fragment.isPlay(0);
        this.fragment.refreshComplete(this.fragment.NODATA);
    }
}
