/*
 * Confirm button listener built for an OptionDialogListener: it dismisses the shared TipDialog2,
 * then calls the row holder's loadLikeStatus with that listener's video and activity and a
 * VideoUpdateListener wrapping this.
 */
package co.drasafen.adapter.holder;

import android.view.View;

import co.drasafen.dialog.TipDialog2;

class DeleteSureListener implements View.OnClickListener {
    final OptionDialogListener optionListener;
    DeleteSureListener(OptionDialogListener listener) {
        this.optionListener = listener;
    }

    @Override
    public void onClick(View v) {
        TipDialog2.getInstance().dismiss();
        optionListener.holder.loadLikeStatus(optionListener.video,optionListener.activity, new VideoUpdateListener(this));
    }
}
