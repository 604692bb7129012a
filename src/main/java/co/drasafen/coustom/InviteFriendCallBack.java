/*
 * Handles the FollowVo reply for the invite-friend layout. When the error code is 0, it closes the
 * loading dialog and marks data loaded. It then appends the follows and rebuilds the adapter, or
 * it shows a follow prompt in place of an empty list. A failure clears the loaded flag and shows a
 * no-network message that retries when tapped.
 */
package co.drasafen.coustom;

import android.app.Activity;
import android.view.View;

import co.drasafen.R;
import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.UserInfo;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.vo.FollowVo;

import retrofit.RetrofitError;
import retrofit.client.Response;

class InviteFriendCallBack extends AkkaCallBack {
	final InviteFriendLinearLayout layout;
	final UserInfo info;
	final Activity activity;
	InviteFriendCallBack(InviteFriendLinearLayout layout, UserInfo info, Activity activity) {
		this.layout = layout;
		this.info = info;
		this.activity = activity;
	}

	/**
	 * Both success overloads cast the result to FollowVo, so any other type throws
	 * ClassCastException.
	 */
	@Override
	public void success(CallBackBase requestVo, Response response) {
		FollowVo vo = (FollowVo) requestVo;
		handleFollowResult(vo, response);
	}

	@Override
	public void success(Object o, Response response) {
		FollowVo vo = (FollowVo) o;
		handleFollowResult(vo, response);
	}

	@Override
    public void failure(RetrofitError error) {
		LoadingDialog.dismiss();
		layout.isDataLoaded = false;
		super.failure(error);
        layout.listView.setVisibility(View.GONE);
        layout.noNetText.setVisibility(View.VISIBLE);
        layout.noNetText.setText(R.string.NoNetworkConnection);
        // The retry restores the list, shows the loading dialog again and repeats loadFriends with
        // the same user and activity.
        layout.noNetText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	InviteFriendCallBack.this.layout.listView.setVisibility(View.VISIBLE);
            	InviteFriendCallBack.this.layout.noNetText.setVisibility(View.GONE);
            	LoadingDialog.show(activity);
            	InviteFriendCallBack.this.layout.loadFriends(info, activity);
            }
        });
    }
	
	public void handleFollowResult(FollowVo vo, Response response) {
		super.success(vo, response);
		int errcode = vo.getErrCode();
		// With a nonzero error code nothing beyond the base success handling runs.
		if (errcode == 0) {
			LoadingDialog.dismiss();
			if (vo.getFollows().size() > 0) {
				layout.isDataLoaded = true;
				// Follows are appended, so repeated successful loads add to the existing users.
				layout.users.addAll(vo.getFollows());
				layout.setupAdapter(activity);
			}else{
				layout.isDataLoaded = true;
                layout.listView.setVisibility(View.GONE);
                layout.noNetText.setVisibility(View.VISIBLE);
                layout.noNetText.setText(R.string.TapToFollowAKKA);
			}
		}
	}
}
