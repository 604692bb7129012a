package co.drasafen.qiniu;

import co.drasafen.bean.CallBackBase;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.vo.QiniuVo;

import retrofit.RetrofitError;
import retrofit.client.Response;

final class TokenFetchCallback extends AkkaCallBack {

    @Override
    public void success(CallBackBase data, Response response) {
        onTokenReceived((QiniuVo) data, response);
    }

    @Override
    public void success(Object o, Response response) {
        onTokenReceived((QiniuVo) o, response);
    }

    /**
     * Reports success to the waiting callback only when the server returns error code 0.
     * The token is only replaced on code 0; otherwise the old one stays.
     */
    public void onTokenReceived(QiniuVo data, Response response) {
        super.success(data, response);
        if (data.getErrCode() == 0) {
            QiniuUploader.qiniuToken = data.getQiniuToken();
        }

        QiniuUploader.tokenCallback.onResult(data.getErrCode() == 0);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        QiniuUploader.tokenCallback.onResult(false);
    }
}
