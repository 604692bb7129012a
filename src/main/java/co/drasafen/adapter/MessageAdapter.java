/*
 * Binds a list of MessageBean notifications into ScoreViewHolder rows and sends taps on them to
 * other screens. bindMessage turns image keys into URLs and loads the thumbnail and sender icon
 * through ImageLoader. It then hands the name, content and score views to fillMessage, which picks
 * a bold label and a score from the message type. fillMessage can change the bean's type to 1 when
 * the content holds '@', so the type checks later in bindMessage and in onClick see the changed
 * value. Each clickable view gets the adapter as its listener and the bean as its tag. onClick
 * reads the bean back from the tag and routes by view id and type.
 */
package co.drasafen.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.drasafen.R;
import co.drasafen.activity.CommentActivity;
import co.drasafen.activity.OtherAccountActivity;
import co.drasafen.activity.SystemMessageActivity;
import co.drasafen.adapter.holder.ScoreViewHolder;
import co.drasafen.adapter.holder.ViewHolder;
import co.drasafen.bean.MessageBean;
import co.drasafen.bean.VideoBean;
import co.drasafen.coustom.ATextView;
import co.drasafen.qiniu.QiniuUploader;
import co.drasafen.util.ImageUtil;
import co.drasafen.util.MentionUtil;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageAdapter extends ViewHolderAdapter implements
        View.OnClickListener {

    /**
     * Used to inflate rows, resolve strings and start activities.
     */
    Context context;
    /**
     * Held by reference and swapped by setMessages. Entries may be null; bindMessage binds an
     * empty bean in their place.
     */
    private List<MessageBean> messages;

    @Override
    public void bindView(int position, ViewHolder holder) {
        bindMessage(position, (ScoreViewHolder) holder);
    }

    @Override
    public ViewHolder createViewHolder(int position, ViewGroup parent) {
        return createMessageHolder(position, parent);
    }

    public MessageAdapter(Context context, List<MessageBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * A null entry becomes a fresh MessageBean, so the row still binds, using that bean's default
     * fields.
     */
    public void bindMessage(int position, final ScoreViewHolder holder) {
        final MessageBean bean;
        if (messages.get(position) == null) {
            bean = new MessageBean();
        } else {
            bean = messages.get(position);
        }

        // Holders are reused, so these views are reset on every bind. fillMessage shows the score
        // again only for types 1 to 7.
        holder.scoreContainer.setVisibility(View.GONE);
        holder.videoImage.setVisibility(View.VISIBLE);
        // Must run before the type check below, because fillMessage may rewrite the type to 1.
        fillMessage(bean, holder.name, holder.content, holder.scoreContainer,
                holder.score);

        String url = bean.getImageUrl();
        holder.videoImage.setBackgroundResource(R.color.videobg);

        // A non-empty key that does not start with "http" is made into a full URL with
        // QiniuUploader.buildVideoUrl. Null, empty and absolute URLs reach ImageLoader unchanged.
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = QiniuUploader.buildVideoUrl(url);
            }
        }
        ImageLoader.getInstance()
                .displayImage(
                        url,
                        holder.videoImage,
                        ImageUtil.buildDisplayOptions(R.color.videobg));

        String headless = bean.getFromUserIcon();
        if (!TextUtils.isEmpty(headless)) {
            if (!headless.startsWith("http")) {
                headless = QiniuUploader.buildVideoUrl(headless);
            }
        }
        ImageLoader.getInstance().displayImage(headless, holder.userIcon,
                ImageUtil.buildDisplayOptions(R.mipmap.icon1));
        holder.userIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context,
                        OtherAccountActivity.class).putExtra("userId",
                        bean.getFromUserId()).putExtra("userName",
                        bean.getUserName()));
            }
        });
        // For system messages (type 0) the thumbnail is hidden but keeps its space, because
        // INVISIBLE still takes part in layout. The user icon is set to a fixed resource.
        if (bean.getType() == 0) {
            holder.videoImage.setVisibility(View.INVISIBLE);
            holder.userIcon.setImageResource(R.mipmap.icon2);
        }
        // Runs after fillMessage has set the content text, on the same content view.
        MentionUtil.highlightMentions(bean.getContent(), holder.content,
                new MessageLinkListener(this), -1);
        // Tag and listener are set again on every bind, so a reused holder always hands onClick
        // the bean of its current row.
        holder.frontLayout.setOnClickListener(this);
        holder.frontLayout.setTag(bean);
        holder.name.setOnClickListener(this);
        holder.name.setTag(bean);
        holder.userIcon.setOnClickListener(this);
        holder.userIcon.setTag(bean);
        holder.content.setOnClickListener(this);
        holder.content.setTag(bean);
        holder.videoImage.setOnClickListener(this);
        holder.videoImage.setTag(bean);
        holder.swipeView.requestLayout();
    }

    /**
     * Inflated with a null parent, so the root's layout_ attributes in the XML get no parent to
     * apply against.
     */
    public ScoreViewHolder createMessageHolder(int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_message_data_view, null);
        return new ScoreViewHolder(view);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * Keeps the caller's list by reference, then refreshes every visible row.
     */
    public void setMessages(List<MessageBean> messages) {
        this.messages = messages;
        this.notifyDataSetChanged();
    }

    public void fillMessage(MessageBean bean, ATextView name, ATextView content,
                            LinearLayout scoreContainer, ATextView score) {
        name.setText("");
        if (!TextUtils.isEmpty(bean.getFromUserName())) {
            name.append(Html.fromHtml("<strong>" + bean.getFromUserName()
                    + "</strong>"));
        }
        Spanned html = new SpannableString("");
        String contentStr = "";
        // Any '@' anywhere in the content sets the bean's type to 1, even for types 0 or 7. The
        // change stays on the bean itself.
        if (!TextUtils.isEmpty(bean.getContent())) {
            int index = bean.getContent().indexOf("@");
            if (index > -1) {
                bean.setType(1);
            }
        }
        switch (bean.getType()) {
            case 0:
                html = Html.fromHtml("<strong>"
                                + context.getString(R.string.SystemNotification)
                                + "</strong>", imageGetter,
                        null);
                contentStr = bean.getContent();
                break;
            case 1:
                html = Html.fromHtml(
                        "&nbsp;&nbsp;<strong>@&nbsp;&nbsp;"
                                + context.getString(R.string.You) + "</strong>",
                        imageGetter, null);
                contentStr = bean.getContent();
                scoreContainer.setVisibility(View.VISIBLE);
                score.setText("+1x");
                break;
            case 2:
                // The img src holds the drawable's resource id as a number. imageGetter decides
                // which drawable that number turns into.
                html = Html.fromHtml("&nbsp;&nbsp;<strong>"
                                + "<img src='" + R.mipmap.like_on + "'/>"
                                + "&nbsp;&nbsp;" + context.getString(R.string.You)
                                + "</strong>", imageGetter,
                        null);
                scoreContainer.setVisibility(View.VISIBLE);
                score.setText("+1x");
                break;
            case 3:
                html = Html.fromHtml("&nbsp;&nbsp;<strong>"
                                + context.getString(R.string.FollowedYou) + "</strong>",
                        imageGetter, null);
                scoreContainer.setVisibility(View.VISIBLE);
                score.setText("+100x");
                break;
            case 4:
                html = Html.fromHtml("&nbsp;&nbsp;<strong>"
                                + context.getString(R.string.Says) + "</strong>",
                        imageGetter, null);
                contentStr = bean.getContent();
                scoreContainer.setVisibility(View.VISIBLE);
                score.setText("+10x");
                break;
            case 5:
                html = Html.fromHtml("&nbsp;&nbsp;<strong>"
                                + "<img src='" + R.mipmap.akka + "'/>"
                                + "&nbsp;&nbsp;" + context.getString(R.string.You)
                                + "</strong>", imageGetter,
                        null);
                contentStr = bean.getContent();

                scoreContainer.setVisibility(View.VISIBLE);
                score.setText("+100x");
                break;
            case 6:
                html = Html.fromHtml("&nbsp;&nbsp;<strong>"
                                + context.getString(R.string.ShareYou) + "</strong>",
                        imageGetter, null);
                contentStr = bean.getContent();
                scoreContainer.setVisibility(View.VISIBLE);
                score.setText("+100x");
                break;
            case 7:
                html = Html.fromHtml("<strong>"
                                + context.getString(R.string.IllegalContent)
                                + "</strong>", imageGetter,
                        null);
                scoreContainer.setVisibility(View.VISIBLE);
                score.setText("-1000x");
                contentStr = bean.getContent();
                break;
        }
        // contentStr is still "" for types 2 and 3 and for types the switch does not list.
        content.setText(contentStr);
        name.append(html);
    }

    /**
     * Field initializers run before the constructor body, so this exists before any fillMessage
     * call.
     */
    Html.ImageGetter imageGetter = new MessageImageGetter(this);

    /**
     * Profile views open OtherAccountActivity unless the type is 0 or 7. The front view opens
     * SystemMessageActivity only for type 0. The video image opens CommentActivity with a videoId
     * extra unless the type is 0, 3 or 7. The content view opens the system message for type 0,
     * and otherwise opens CommentActivity without videoId unless the type is 3 or 7. Each check
     * uses the type as fillMessage left it.
     */
    @Override
    public void onClick(View view) {
        MessageBean bean = (MessageBean) view.getTag();
        VideoBean videoBean;
        switch (view.getId()) {
            case R.id.mIcoUser:
            case R.id.mTvFameName:
                if (bean.getType() != 0 && bean.getType() != 7) {
                    context.startActivity(new Intent(context,
                            OtherAccountActivity.class).putExtra("userId",
                            bean.getFromUserId()).putExtra("userName",
                            bean.getFromUserName()));
                }
                break;
            case R.id.front:
                if (bean.getType() == 0) {
                    context.startActivity(new Intent(context,
                            SystemMessageActivity.class).putExtra("message",
                            JSONObject.toJSONString(bean)));
                }

                break;
            case R.id.mTvFameVideoImg:

                if (bean.getType() != 0 && bean.getType() != 7
                        && bean.getType() != 3) {
                    videoBean = toVideoBean(bean);
                    context.startActivity(new Intent(context,
                            CommentActivity.class).putExtra("video",
                            JSONObject.toJSONString(videoBean))
                            .putExtra("videoId", bean.getVideoId()));
                }
                break;
            case R.id.mTvFameContent:
                if (bean.getType() == 0) {
                    context.startActivity(new Intent(context,
                            SystemMessageActivity.class).putExtra("message",
                            JSONObject.toJSONString(bean)));
                } else if (bean.getType() != 3 && bean.getType() != 7) {
                    videoBean = toVideoBean(bean);
                    context.startActivity(new Intent(context,
                            CommentActivity.class).putExtra("video",
                            JSONObject.toJSONString(videoBean)));
                }
        }
    }

    /**
     * Copies only the video id, the image URL and the sender id, stored as the user id. Every
     * other VideoBean field keeps its default.
     */
    VideoBean toVideoBean(MessageBean bean) {
        VideoBean video = new VideoBean();
        video.setVideoId(bean.getVideoId());
        video.setImageUrl(bean.getImageUrl());
        video.setUserId(bean.getFromUserId());
        return video;
    }

}
