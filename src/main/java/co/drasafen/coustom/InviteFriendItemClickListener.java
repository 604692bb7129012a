/*
 * Reports the tapped user's name and id to the layout's callback listener when one is set. Any
 * exception is printed and the tap is ignored, for example a non-User item or a null name.
 */
package co.drasafen.coustom;

import android.view.View;
import android.widget.AdapterView;

import co.drasafen.bean.User;

class InviteFriendItemClickListener implements AdapterView.OnItemClickListener {
	final InviteFriendLinearLayout layout;
	InviteFriendItemClickListener(InviteFriendLinearLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			User userInfo = (User) parent.getAdapter().getItem(position);
			String userName = userInfo.getUserName().toString();
			int postId = userInfo.getUserId();
			if (null != layout.callBackListener) layout.callBackListener.onCallBack(userName, postId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
