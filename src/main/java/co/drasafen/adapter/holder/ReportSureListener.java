/*
 * Confirm button listener built for an OptionDialogListener: it dismisses the shared TipDialog2,
 * then calls the row holder's checkFollowStatus with that listener's video and activity.
 */
package co.drasafen.adapter.holder;

import android.view.View;

import co.drasafen.dialog.TipDialog2;

class ReportSureListener implements View.OnClickListener {
    final OptionDialogListener listener;
    ReportSureListener(OptionDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        TipDialog2.getInstance().dismiss();
        listener.holder.checkFollowStatus(listener.video,listener.activity);
    }
}
