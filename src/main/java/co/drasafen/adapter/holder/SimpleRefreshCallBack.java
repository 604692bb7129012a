/*
 * Works like RefreshCallBack but gives no failure feedback: failures only reach the base class,
 * and a zero error code fires the holder's followCallback.
 */
package co.drasafen.adapter.holder;

import co.drasafen.bean.CallBackBase;
import co.drasafen.network.AkkaCallBack;

import retrofit.RetrofitError;
import retrofit.client.Response;

class SimpleRefreshCallBack extends AkkaCallBack<CallBackBase> {
    final ViewHolder holder;

    SimpleRefreshCallBack(ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
    }

    @Override
    public void success(CallBackBase t, Response response) {
        super.success(t, response);
        // A non-zero code is dropped with no call and no message.
        if (t.getErrCode() == 0) {
            holder.followCallback.onFollow();
        }
    }
}
