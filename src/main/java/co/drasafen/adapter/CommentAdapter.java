/*
 * Binds a list of comments to swipeable rows built through ViewHolderAdapter, and handles taps on
 * each row's avatar and option button. Every bind tags both views with the row's CommentBean so
 * onClick can recover it. The option button gets a delete look when the signed-in user matches
 * ownerId or wrote the comment, and a report look otherwise. Tapping it opens a TipDialog2
 * confirmation whose confirm listener calls back into deleteComment or reportComment, and both
 * send their requests through ApiClient with callbacks that hold this adapter.
 */
package co.drasafen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.drasafen.R;
import co.drasafen.activity.OtherAccountActivity;
import co.drasafen.adapter.holder.SwipeViewHolder;
import co.drasafen.adapter.holder.ViewHolder;
import co.drasafen.bean.CommentBean;
import co.drasafen.bean.UserInfo;
import co.drasafen.dialog.TipDialog2;
import co.drasafen.network.ApiClient;
import co.drasafen.qiniu.QiniuUploader;
import co.drasafen.util.DateUtil;
import co.drasafen.util.ImageUtil;
import co.drasafen.util.MentionUtil;
import co.drasafen.util.UserPrefs;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter extends ViewHolderAdapter implements View.OnClickListener{


	/**
	 * Fixed at construction; a signed-in user whose id equals it gets the delete option on every
	 * comment in the list.
	 */
	int ownerId;
	List<CommentBean> comments;

	LayoutInflater inflater = null;
	Activity activity = null;

	public CommentAdapter(Activity fragment, List<CommentBean> comments, int ownerId) {
		this.inflater = LayoutInflater.from(fragment);
		this.activity = fragment;
		this.comments = comments;
		this.ownerId = ownerId;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public void bindView(int position, ViewHolder holder) {
		// The cast relies on every holder coming from createViewHolder below, which always builds
		// a SwipeViewHolder.
		bindViewHolder(position, (SwipeViewHolder) holder);
	}

	public void bindViewHolder(int position, SwipeViewHolder holder) {
		CommentBean comment = comments.get(position);
		// Reset to the placeholder before loading, so a recycled row never shows the previous
		// commenter's avatar.
		holder.userIcon.setImageResource(R.mipmap.icon1);
		holder.userIcon.setTag(comment);
		holder.userIcon.setOnClickListener(this);
		String avatar = comment.getUserIcon();
		// Icons not starting with http are treated as stored keys and expanded with buildVideoUrl;
		// a null or empty icon is passed to the loader unchanged.
		if(!TextUtils.isEmpty(avatar) && !avatar.startsWith("http")){
			avatar = QiniuUploader.buildVideoUrl(avatar);
		}
		ImageLoader.getInstance().displayImage(avatar, holder.userIcon,
				ImageUtil.buildDisplayOptions(R.mipmap.icon1));

		holder.optionLayout.setTag(comment);
		holder.optionLayout.setOnClickListener(this);
		// A match on either ownerId or the commenter's id passes 1 and gives the delete look; a
		// match on neither passes -1 and gives the report look.
		int userId = UserPrefs.getUserInfo().getUser().getUserId();
		if (ownerId == userId || comment.getUserId() == userId) {
			applyActionStyle(holder.optionIcon, holder.optionLayout, activity, 1);
		} else {
			applyActionStyle(holder.optionIcon, holder.optionLayout, activity, -1);
		}

		// Cleared before highlightMentions fills it, so a recycled row's old text does not remain.
		holder.content.setText("");
		MentionUtil.highlightMentions(comment.getContent(), holder.content, new CommentLinkListener(this), -1);
		// An empty or null creation time shows nothing instead of being passed to getTimeAgo.
		holder.time.setText(TextUtils.isEmpty(comment.getCreateTime()) ? "" : DateUtil.getTimeAgo(comment.getCreateTime()));
		// A blank or null name falls back to a fixed label.
		holder.name.setText(TextUtils.isEmpty(comment.getUserName()) ? "VIDORA" : comment.getUserName());

		// Asks the swipe view to measure again now that its content has been rebound.
		holder.swipeView.requestLayout();
	}
	/**
	 * Any positive type gives the red delete style, and zero or negative gives the report style;
	 * bindViewHolder only passes 1 or -1.
	 */
	public void applyActionStyle(ImageView optionIcon, View optionLayout, Context context, int type) {
		if (type > 0) {
			optionLayout.setBackgroundResource(R.color.red);
			optionIcon.setBackground(context.getResources().getDrawable(R.mipmap.delete));
		} else {
			optionLayout.setBackgroundResource(R.color.fame_number);
			optionIcon.setBackground(context.getResources().getDrawable(R.mipmap.report));
		}
	}

	@Override
	public ViewHolder createViewHolder(int position, ViewGroup parent) {
		return createViewHolder2(position, parent);
	}


	public SwipeViewHolder createViewHolder2(int position, ViewGroup parent) {
		// Each call inflates a new row with no parent; position and parent are not used.
		return new SwipeViewHolder(View.inflate(activity, R.layout.activity_comment_item, null));
	}

	public void setComments(List<CommentBean> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Both handled views carry the row's CommentBean, set in bindViewHolder; ownership is
		// checked again here at tap time.
		final CommentBean comment = (CommentBean) v.getTag();
		final boolean isVideoOwner = (ownerId == UserPrefs.getUserInfo().getUser().getUserId());
		final boolean isCommentOwner = (comment.getUserId() == UserPrefs.getUserInfo().getUser().getUserId());
		switch (v.getId()) {
			case R.id.mIcoUser:
				// Opens the profile screen in a new task, passing the commenter's id and name as
				// extras.
				activity.startActivity(new Intent(activity, OtherAccountActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("userId", comment.getUserId()).putExtra("userName", comment.getUserName()));
				break;
			case R.id.mRlOption:
			// One dialog layout serves both actions and only the title differs; the branch is
			// fixed into the confirm listener now and is not re-checked when confirm is pressed.
			final String msg =  (isVideoOwner || isCommentOwner) ? activity.getString(R.string.CommentIsDel) : activity.getString(R.string.ConfirmReport);
				TipDialog2.getInstance().create(activity, R.layout.tip_report)
						.setText(R.id.title, msg)
						.setClickListener(R.id.mTvCancel, new CommentOptionCancelButtonListener(this))
						.setClickListener(R.id.mTvSure, new CommentOptionSureListener(this, isVideoOwner, isCommentOwner, comment))
						.show()
						.setOnCancelListener(new CommentDismissListener(this));
				break;
		}
	}

	public void reportComment(CommentBean comment, Activity activity) {
		// Falls back to an empty UserInfo when none is stored.
		final UserInfo userInfo = UserPrefs.getUserInfo() == null ? new UserInfo() : UserPrefs.getUserInfo();
		// Sends the comment's video id with the reporter's id and token; the callback gets the
		// activity passed in here.
		ApiClient.getDefaultService().reportVideo(comment.getVideoId(), userInfo.getUser().getUserId(),
				userInfo.getToken(), new CommentReportCallback(this,activity));
	}

	public void deleteComment(CommentBean comment) {
		 // Sends the video id, the comment id, the token from getToken2 and the comment author's
		 // id; the callback gets the comment so the reply can act on that item.
		 ApiClient.getDefaultService()
			.deleteComment( comment.getVideoId(),comment.getCommentId(),UserPrefs.getToken2(),
					comment.getUserId(),new CommentDeleteCallback( this, comment));

	}
}
