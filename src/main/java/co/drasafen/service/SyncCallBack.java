/*
 * Callback for the share-count sync request; it passes failures and successes straight to
 * AkkaCallBack's own handling and adds nothing.
 */
package co.drasafen.service;

import co.drasafen.bean.CallBackBase;
import co.drasafen.network.AkkaCallBack;

import retrofit.RetrofitError;
import retrofit.client.Response;

final class SyncCallBack extends AkkaCallBack<CallBackBase> {

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
    }

    @Override
    public void success(CallBackBase stringResponseEntity, Response response) {
        super.success(stringResponseEntity, response);
    }

}
