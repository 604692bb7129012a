/*
 * A click listener that loads friends again through the layout held by an InviteFriendCallBack,
 * using that callback's user info and activity.
 */
package co.drasafen.coustom;

import android.view.View;

class InviteFriendConfirmListener implements View.OnClickListener {
    final InviteFriendCallBack callBack;

    InviteFriendConfirmListener(InviteFriendCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View view) {
        callBack.layout.loadFriends(callBack.info,callBack.activity);
    }

}
