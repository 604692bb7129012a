/*
 * Network callback for a follow-type request. It shows the network error on failure and fires the
 * holder's followCallback when the response's error code is zero.
 */
package co.drasafen.adapter.holder;

import android.app.Activity;
import android.content.Context;

import co.drasafen.bean.CallBackBase;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.util.CommonUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

class RefreshCallBack extends AkkaCallBack<CallBackBase> {
    final ViewHolder holder;
    final Activity activity;

    RefreshCallBack(ViewHolder holder, Activity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        CommonUtil.showNetworkError((Context) activity);
    }

    @Override
    public void success(CallBackBase t, Response response) {
        super.success(t, response);
        if (t.getErrCode() == 0) {
            // A non-zero code neither shows an error nor calls the follow callback.
            holder.followCallback.onFollow();
        }
    }
}
