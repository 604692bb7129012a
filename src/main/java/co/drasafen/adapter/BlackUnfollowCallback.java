/*
 * Handles the server reply to a request about one user in BlackAdapter's list. On a zero error
 * code it removes that user from the adapter's shared list, redraws the list and shows a
 * confirmation toast.
 */
package co.drasafen.adapter;

import co.drasafen.R;
import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.User;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.util.ToastUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

class BlackUnfollowCallback extends AkkaCallBack<CallBackBase> {
    final BlackAdapter adapter;
    final User user;

    BlackUnfollowCallback(BlackAdapter adapter, User user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
    }

    @Override
    public void success(CallBackBase cb, Response response) {
        super.success(cb, response);

        // A non-zero code, or a failure handled by the base class, leaves the list unchanged and
        // shows nothing here.
        if (cb.getErrCode() == 0) {
            adapter.users.remove(user);
            adapter.notifyDataSetChanged();
            ToastUtil.showToast(adapter.activity, "" + adapter.activity.getString(R.string.OK));
        }
    }
}
