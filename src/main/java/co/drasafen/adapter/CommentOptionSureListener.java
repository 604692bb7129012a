/*
 * Handles the confirm button of the comment option dialog. It dismisses the shared TipDialog2,
 * then deletes the comment when either ownership flag is set and reports it otherwise. Both flags
 * are captured when the dialog opens.
 */
package co.drasafen.adapter;

import android.view.View;

import co.drasafen.bean.CommentBean;
import co.drasafen.dialog.TipDialog2;

class CommentOptionSureListener implements View.OnClickListener {

    final CommentAdapter adapter;

    final boolean isVideoOwner;

    final boolean isCommentOwner;

    final CommentBean comment;

    @Override
    public void onClick(View view)
    {
        TipDialog2.getInstance().dismiss();
        if(isVideoOwner || isCommentOwner)
            adapter.deleteComment(comment);
        else
            adapter.reportComment(comment, adapter.activity);
    }

    CommentOptionSureListener(CommentAdapter adapter, boolean isVideoOwner, boolean isCommentOwner, CommentBean comment)
    {
        this.adapter = adapter;
        this.isVideoOwner = isVideoOwner;
        this.isCommentOwner = isCommentOwner;
        this.comment = comment;
    }
}
