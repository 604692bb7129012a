/*
 * A comment row that inflates its layout into itself and exposes the name, reply-name and content
 * text views. setCommentData renders a CommentBean as one styled string in the content view, then
 * passes the raw content and a reply callback to MentionUtil. setCommentDataAndClickListener
 * instead fills the separate name and reply views from a home-feed comment and makes each name
 * tappable. A tapped name only shows that user's id in a toast.
 */
package co.drasafen.coustom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.drasafen.R;
import co.drasafen.bean.CommentBean;
import co.drasafen.bean.GetHome;
import co.drasafen.coustom.span.CenteredImageSpan;
import co.drasafen.util.MentionUtil;
import co.drasafen.util.ToastUtil;

/**
 * One comment row. Both constructors inflate the layout.
 */
public class AkkaCommentItemView extends RelativeLayout {
    public TextView contentView;
    public TextView userNameView;
    public TextView replyNameView;

    /**
     * Holds the id captured at bind time, so each name view toasts its own user's id.
     */
    class OnUserInfoClickListener implements OnClickListener {
        String userId = "";

        public OnUserInfoClickListener(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            ToastUtil.showToast(getContext(), userId);
        }
    }

    public AkkaCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public AkkaCommentItemView(Context context) {
        super(context);
        inflateView(context);
    }

    protected void inflateView(Context context) {
        // Attached to this layout, so the returned view is this RelativeLayout and the lookups
        // below search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_akka_comment_item_view, this, true);
        this.contentView = (TextView) view.findViewById(R.id.tv_comment_user_msg);
        this.userNameView = (TextView) view.findViewById(R.id.tv_comment_user_name);
        this.replyNameView = (TextView) view.findViewById(R.id.tv_comment_reply_name);
    }

    public void setCommentData(CommentBean mCommentData) {
        SpannableStringBuilder mCommentTxtViewSSB;
        int start;
        //设置评论内容格式的方法
        String toUserNames = "" + mCommentData.getUserName();
        mCommentTxtViewSSB = new SpannableStringBuilder("");
        if (!TextUtils.isEmpty(mCommentData.getUserName())) {
            toUserNames += " ";
            mCommentTxtViewSSB.append(toUserNames);
            // start marks where the image placeholder begins; the image span ends before the
            // repeated name, so for name Ann it covers only the 8 characters of [/image].
            start = mCommentTxtViewSSB.length();
            mCommentTxtViewSSB.append("[/image] " + mCommentData.getUserName() + ":");
            Drawable d = getResources().getDrawable(R.mipmap.to_comment_user);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());// 需要设置这个d，不然看不到图片
            mCommentTxtViewSSB.setSpan(new CenteredImageSpan(d), start, mCommentTxtViewSSB.length() - (" " + mCommentData.getUserName() + ":").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // One colour span covers the whole built string, names and placeholder alike.
            mCommentTxtViewSSB.setSpan(new ForegroundColorSpan(Color.parseColor("#53B450")), 0, mCommentTxtViewSSB.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            toUserNames += ":";
            mCommentTxtViewSSB.append(toUserNames);
            mCommentTxtViewSSB.setSpan(new ForegroundColorSpan(Color.parseColor("#53B450")), 0, toUserNames.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//用户名字体颜色
        }
        contentView.setText(mCommentTxtViewSSB);

        // Runs after setText, so the name prefix is already shown when MentionUtil is handed the
        // comment content and this view.
        MentionUtil.highlightMentions(mCommentData.getContent(), contentView, new CommentReplyCallback(this, mCommentData), -1);
    }

    public void setCommentDataAndClickListener(GetHome.Videos.Comments mCommentData) {
        //设置评论内容格式的方法
        String toUserNames = "" + mCommentData.userName;
        // With no reply target the colon goes on the user name and the reply view is hidden;
        // otherwise the colon moves to the reply name, so Ann replying to Bob shows Ann then Bob:.
        if (TextUtils.isEmpty(mCommentData.reUserName)) {
            toUserNames += ":";
            replyNameView.setVisibility(GONE);
        } else {
            replyNameView.setVisibility(VISIBLE);
            replyNameView.setText(mCommentData.reUserName + ":");
            replyNameView.setOnClickListener(new OnUserInfoClickListener("" + mCommentData.reUserId));
        }
        userNameView.setText(toUserNames);
        userNameView.setOnClickListener(new OnUserInfoClickListener("" + mCommentData.userId));
        // Empty or null content leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(mCommentData.context)) {
            contentView.setText(mCommentData.context);
        }
    }
}
