/*
 * Network callback for a video delete request. The base class sees every response first. A failure
 * then shows the shared network error. A success with error code zero hands the deleted video to
 * the item callback and shows a confirmation toast.
 */
package co.drasafen.adapter.holder;

import android.app.Activity;
import android.content.Context;

import co.drasafen.R;
import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.VideoBean;
import co.drasafen.callback.ItemCallback;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.ToastUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

class DeleteVideoCallBack extends AkkaCallBack<CallBackBase>{
    final ViewHolder holder;
    final Activity activity;
    final ItemCallback listener;
    final VideoBean video;

    DeleteVideoCallBack(ViewHolder holder, Activity activity, ItemCallback listener, VideoBean video) {
        this.holder = holder;
        this.activity = activity;
        this.listener = listener;
        this.video = video;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        CommonUtil.showNetworkError((Context) activity);
    }

    @Override
    public void success(CallBackBase t, Response response) {
        super.success(t, response);
        // Only code zero counts as deleted. Any other code leaves the listener uncalled and shows
        // nothing from this method, so the item is not removed.
        if (t.getErrCode() == 0) {
            listener.onResult(video);
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.DeleteSuccess));
        }
    }
}
