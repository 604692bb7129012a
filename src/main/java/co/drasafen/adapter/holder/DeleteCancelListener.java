/*
 * Cancel button listener built for an OptionDialogListener: a tap only dismisses the shared
 * TipDialog2 instance.
 */
package co.drasafen.adapter.holder;

import android.view.View;

import co.drasafen.dialog.TipDialog2;

class DeleteCancelListener implements View.OnClickListener {
    final OptionDialogListener listener;
    DeleteCancelListener(OptionDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        TipDialog2.getInstance().dismiss();
    }
}
