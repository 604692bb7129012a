/*
 * Handles a MentionUtil callback for one comment by showing a toast with the comment id plus the
 * bean's user id when the reported text contains "@", or else the text itself.
 */
package co.drasafen.coustom;

import co.drasafen.bean.CommentBean;
import co.drasafen.util.MentionUtil;
import co.drasafen.util.ToastUtil;

class CommentReplyCallback implements MentionUtil.MentionListener {
	final AkkaCommentItemView view;
	final CommentBean bean;
	CommentReplyCallback(AkkaCommentItemView view, CommentBean bean) {
		this.view = view;
		this.bean = bean;
	}

	@Override
	public void onMention(String text) {
		boolean isUser = text.indexOf("@") >= 0;
		ToastUtil.showToast(view.getContext(), "评论id：" + bean.getCommentId()
		+ "--- " + (isUser ? "用户id：" + bean.getUserId() : "内容：" + text));
	}
}
