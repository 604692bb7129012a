/*
 * Handles the server reply to a request about one user in FollowAdapter's list. A failure shows a
 * network error. A zero error code shows a success toast, removes the user from the adapter's
 * shared list, redraws the list and broadcasts that the open menu should close.
 */
package co.drasafen.adapter;

import android.content.Context;
import android.content.Intent;

import co.drasafen.R;
import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.User;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.ToastUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

class FollowUnfollowCallback extends AkkaCallBack<CallBackBase> {
    final FollowAdapter adapter;
    final User user;

    FollowUnfollowCallback(FollowAdapter adapter, User user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        CommonUtil.showNetworkError((Context) adapter.activity);
    }

    @Override
    public void success(CallBackBase cb, Response response) {
        super.success(cb, response);

        if (cb.getErrCode() == 0) {
            ToastUtil.showToast(adapter.activity, adapter.activity.getString(R.string.OpreateSuccess));
            // List.remove matches by equals, so the list must hold this object or an equal one for
            // the row to disappear.
            adapter.users.remove(user);
            adapter.notifyDataSetChanged();
            adapter.activity.sendBroadcast(new Intent("close_mune"));
        }
    }
}
