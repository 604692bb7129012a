/*
 * Handles cancelling the delete confirmation dialog that OptionDialogListener opens, by dismissing
 * that dialog.
 */
package co.drasafen.adapter.holder;

import android.content.DialogInterface;

class DeleteDialogCancelListener implements DialogInterface.OnCancelListener {
    final OptionDialogListener parent;

    DeleteDialogCancelListener(OptionDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
