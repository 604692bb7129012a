/*
 * Confirms an unblock. It dismisses the shared TipDialog2, then reads the User tagged on the row
 * button captured when the dialog opened and passes it to BlackAdapter.unblockUser.
 */
package co.drasafen.adapter;

import android.view.View;

import co.drasafen.bean.User;
import co.drasafen.dialog.TipDialog2;

class UnblockSureListener implements View.OnClickListener {

    final BlackAdapter adapter;

    final View clickedView;

    @Override
    public void onClick(View view)
    {
        TipDialog2.getInstance().dismiss();
        adapter.unblockUser((User)clickedView.getTag());
    }

    UnblockSureListener(BlackAdapter adapter, View clickedView)
    {
        this.adapter = adapter;
        this.clickedView = clickedView;
    }
}
