/*
 * Reports the outcome of a report request with a toast. It shows the network error on failure, the
 * server's own message for a non-zero code, and a fixed success string for code zero.
 */
package co.drasafen.adapter.holder;

import android.app.Activity;
import android.content.Context;

import co.drasafen.R;
import co.drasafen.bean.CallBackBase;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.ToastUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

class ReportResultCallBack extends AkkaCallBack<CallBackBase> {
    final ViewHolder holder;
    final Activity activity;

    ReportResultCallBack(ViewHolder holder, Activity activity) {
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
        // The server's message is shown as given, so its wording and language come from the
        // response, not from app resources.
        if (t.getErrCode() != 0) {
            ToastUtil.showToast(activity, t.getErrMsg());
        } else {
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.ReportSuccess));
        }
    }
}
