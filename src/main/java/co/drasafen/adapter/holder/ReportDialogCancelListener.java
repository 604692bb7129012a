/*
 * Handles cancelling the report confirmation dialog that OptionDialogListener opens, by dismissing
 * that dialog.
 */
package co.drasafen.adapter.holder;

import android.content.DialogInterface;

class ReportDialogCancelListener implements DialogInterface.OnCancelListener {
    final OptionDialogListener parent;

    ReportDialogCancelListener(OptionDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
