/*
 * Confirms an unfollow. It dismisses the shared TipDialog2, then reads the User tagged on the row
 * button captured when the dialog opened and hands it to FollowAdapter.requestUnfollow.
 */
package co.drasafen.adapter;

import android.view.View;

import co.drasafen.bean.User;
import co.drasafen.dialog.TipDialog2;

class UnfollowSureListener implements View.OnClickListener {

    final FollowAdapter adapter;

    final View clickedView;

    @Override
    public void onClick(View view)
    {
        TipDialog2.getInstance().dismiss();
        FollowAdapter.requestUnfollow(adapter, (User)clickedView.getTag());
    }

    UnfollowSureListener(FollowAdapter adapter, View clickedView)
    {
        this.adapter = adapter;
        this.clickedView = clickedView;
    }
}
