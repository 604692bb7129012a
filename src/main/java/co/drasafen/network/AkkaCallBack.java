/*
 * Retrofit callback that, once a response body is parsed, checks its error code and turns any
 * non-zero code into a toast message. Code 1001 also broadcasts an intent so the app can ask for a
 * new login. Every AkkaService method takes this type as its last parameter, so all calls share
 * this handling.
 */
package co.drasafen.network;

import android.content.Intent;

import co.drasafen.APP;
import co.drasafen.R;
import co.drasafen.bean.CallBackBase;
import co.drasafen.util.CommonUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AkkaCallBack<T extends CallBackBase> implements Callback<T> {
    @Override
    public void failure(RetrofitError error) {

    }

    @Override
    public void success(T baseModel, Response response) {
        doSomeThing(baseModel, response);
    }

    /**
     * A code of zero counts as success and does nothing. Known codes each map to their own string
     * resource. For example, code 3001 shows R.string.No3001, while an unlisted code such as 9
     * shows the server's getErrMsg() text. Code 1002 shows nothing.
     */
    public void doSomeThing(T baseModel, Response response) {
        if (baseModel.getErrCode() != 0 && !"0".equals(baseModel.getErrCode())) {
            if (baseModel.getErrCode() == 1001) {
                CommonUtil.showToast(APP.getAppContext(), APP.getAppContext().getString(R.string.No1001));
                // ask the app to log in again
                APP.getAppContext().sendBroadcast(new Intent("login_again"));
            } else if (baseModel.getErrCode() == 1002) {
                // 1002 shows no message
            } else if (baseModel.getErrCode() == 1003) {
                CommonUtil.showToast(APP.getAppContext(), APP.getAppContext().getString(R.string.No1003));
            } else if (baseModel.getErrCode() == 1004) {
                CommonUtil.showToast(APP.getAppContext(), APP.getAppContext().getString(R.string.No1004));
            } else if (baseModel.getErrCode() == 1005) {
                CommonUtil.showToast(APP.getAppContext(), APP.getAppContext().getString(R.string.No1005));
            } else if (baseModel.getErrCode() == 2001) {
                CommonUtil.showToast(APP.getAppContext(), APP.getAppContext().getString(R.string.No2001));
            } else if (baseModel.getErrCode() == 3001) {
                CommonUtil.showToast(APP.getAppContext(), APP.getAppContext().getString(R.string.No3001));
            } else if (baseModel.getErrCode() == 4001) {
                CommonUtil.showToast(APP.getAppContext(), APP.getAppContext().getString(R.string.No4001));
            } else if (baseModel.getErrCode() == 5001) {
                CommonUtil.showToast(APP.getAppContext(), APP.getAppContext().getString(R.string.No5001));
            } else {
                // other codes: show the server's message
                CommonUtil.showToast(APP.getAppContext(), baseModel.getErrMsg());
            }
        }
    }
}
