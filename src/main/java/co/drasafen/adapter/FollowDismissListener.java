/*
 * Dismisses a dialog when the user cancels it, such as with the back key, so that it closes fully.
 */
package co.drasafen.adapter;

import android.content.DialogInterface;

class FollowDismissListener implements DialogInterface.OnCancelListener {
    final FollowAdapter adapter;

    FollowDismissListener(FollowAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
