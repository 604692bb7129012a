/*
 * Dismisses the shared TipDialog2 when cancel is pressed in the unfollow confirmation, so no
 * unfollow request is sent.
 */
package co.drasafen.adapter;

import android.view.View;

import co.drasafen.dialog.TipDialog2;

class UnfollowCancelButtonListener implements View.OnClickListener {

    final FollowAdapter adapter;

    @Override
    public void onClick(View view)
    {
        TipDialog2.getInstance().dismiss();
    }

    UnfollowCancelButtonListener(FollowAdapter adapter)
    {
        this.adapter = adapter;
    }
}
