/*
 * Dismisses a dialog when the user cancels it, such as with the back key, so that it closes fully.
 */
package co.drasafen.adapter;

import android.content.DialogInterface;

class CommentDismissListener implements DialogInterface.OnCancelListener {
    final CommentAdapter adapter;

    CommentDismissListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
