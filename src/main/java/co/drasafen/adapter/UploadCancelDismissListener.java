/*
 * Cancel handler for the dialog opened by UploadCancelRunnable; cancelling the dialog only
 * dismisses it.
 */
package co.drasafen.adapter;

import android.content.DialogInterface;

class UploadCancelDismissListener implements DialogInterface.OnCancelListener {
    final UploadCancelRunnable owner;

    UploadCancelDismissListener(UploadCancelRunnable uploadcancelrunnable) {
        owner = uploadcancelrunnable;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }
}
