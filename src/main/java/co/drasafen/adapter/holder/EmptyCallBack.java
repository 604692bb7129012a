/*
 * Callback that adds nothing to its base class: both success and failure just defer to
 * AkkaCallBack, for requests whose result needs no local handling.
 */
package co.drasafen.adapter.holder;

import co.drasafen.bean.CallBackBase;
import co.drasafen.network.AkkaCallBack;

import retrofit.RetrofitError;
import retrofit.client.Response;

final class EmptyCallBack extends AkkaCallBack<CallBackBase> {
    @Override
    public void success(CallBackBase t, Response response) {
        super.success(t, response);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
    }
}
