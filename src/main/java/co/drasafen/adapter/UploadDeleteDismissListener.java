/*
 * Cancel handler for the dialog opened by UploadDeleteRunnable; cancelling the dialog only
 * dismisses it.
 */
package co.drasafen.adapter;

import android.content.DialogInterface;

class UploadDeleteDismissListener implements DialogInterface.OnCancelListener {
    final UploadDeleteRunnable owner;

    UploadDeleteDismissListener(UploadDeleteRunnable uploaddeleterunnable) {
        owner = uploaddeleterunnable;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }
}
