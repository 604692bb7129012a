package co.drasafen.adapter.holder;

import android.view.View;

import co.drasafen.dialog.TipDialog2;

/**
 * Handles confirmation of the option dialog's second action.
 */
class OptionLoadListener implements View.OnClickListener {
    final OptionDialogListener listener;
    OptionLoadListener(OptionDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Closes the dialog, then sends the delete request. The result goes to VideoUpdateListener.
     */
    @Override
    public void onClick(View v) {
        TipDialog2.getInstance().dismiss();
        listener.holder.loadLikeStatus(listener.video,listener.activity, new VideoUpdateListener(this));
    }
}
