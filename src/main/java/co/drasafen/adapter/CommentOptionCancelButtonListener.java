/*
 * Cancel button of CommentAdapter's comment option dialog. It acts on whichever dialog
 * TipDialog2.getInstance returns, and leaves the comment and the adapter alone.
 */
package co.drasafen.adapter;

import android.view.View;

import co.drasafen.dialog.TipDialog2;

class CommentOptionCancelButtonListener implements View.OnClickListener {

    final CommentAdapter adapter;

    /**
     * Cancel action: closes the dialog without deleting or reporting.
     */
    @Override
    public void onClick(View view)
    {
        TipDialog2.getInstance().dismiss();
    }

    CommentOptionCancelButtonListener(CommentAdapter adapter)
    {
        this.adapter = adapter;
    }
}
