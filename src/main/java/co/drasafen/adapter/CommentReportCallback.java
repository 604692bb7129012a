/*
 * Handles the server reply to a report request. A network failure shows a network error, and a
 * non-zero error code shows the server's own message as a toast. Success closes the open menu by
 * broadcast and shows a success toast.
 */
package co.drasafen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import co.drasafen.R;
import co.drasafen.bean.CallBackBase;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.ToastUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

class CommentReportCallback extends AkkaCallBack<CallBackBase> {
    final CommentAdapter adapter;
    /**
     * All UI work uses this activity reference, not the adapter's fields.
     */
    final Activity activity;

    CommentReportCallback(CommentAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        CommonUtil.showNetworkError((Context) activity);
    }

    @Override
    public void success(CallBackBase cb, Response response) {
        super.success(cb, response);
        // Any non-zero code counts as a rejection, and the text shown comes from the reply, not
        // from resources.
        if (cb.getErrCode() != 0)
            ToastUtil.showToast(activity, cb.getErrMsg());
        else {
            activity.sendBroadcast(new Intent("close_mune"));
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.ReportSuccess));
        }
    }
}
