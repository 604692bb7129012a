/*
 * Home-screen button handler that shows the loading spinner and sends a follow request with the
 * signed-in user's id and token held by the fragment.
 */
package co.drasafen.fragment;

import android.view.View;

import co.drasafen.dialog.LoadingDialog;
import co.drasafen.network.ApiClient;

class FollowOfficialClickListener implements View.OnClickListener {

    final HomeFragment fragment;

    FollowOfficialClickListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    /**
     * Sends followUser with the fixed argument 192; HomeRefreshCallBack handles the response.
     */
    @Override
    public void onClick(View view) {
        LoadingDialog.show(this.fragment.getActivity(), "");
        ApiClient.getDefaultService().followUser(this.fragment.user.getUser().getUserId(), this.fragment.user.getToken(), 192, new HomeRefreshCallBack(this));
    }
}
