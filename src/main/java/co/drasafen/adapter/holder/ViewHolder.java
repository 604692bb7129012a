/*
 * Binds one row of a video feed into the views of a VideoViewHolder and handles what its buttons
 * do. bindItem either shows an advert, topic or singer-list entry taken from objectList, or fills
 * a video post, wiring row views to this object's onClick, to anonymous listeners and to the like,
 * share and option flows. Like, unlike, report, delete and share requests go through ApiClient
 * with the stored user's id and token. The callbacks passed to followUser, loadLikeStatus and
 * showOptionDialog are kept in fields that the next such call replaces, and bindItem must run
 * before updateLikeState and onClick because both use the activity it stores.
 */
package co.drasafen.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import co.drasafen.R;
import co.drasafen.activity.CommentActivity;
import co.drasafen.activity.OtherAccountActivity;
import co.drasafen.activity.ProtocolActivity;
import co.drasafen.activity.TopicActivity;
import co.drasafen.activity.VideoFollowActivity;
import co.drasafen.adapter.helper.AdapterHelper;
import co.drasafen.bean.CommentBean;
import co.drasafen.bean.UserInfo;
import co.drasafen.bean.VideoBean;
import co.drasafen.callback.FollowCallback;
import co.drasafen.callback.ItemCallback;
import co.drasafen.coustom.AkkaCommentItemView;
import co.drasafen.coustom.PeopleFollowLinearLayout;
import co.drasafen.coustom.tag.VideoTag;
import co.drasafen.dialog.DialogHelper;
import co.drasafen.network.ApiClient;
import co.drasafen.qiniu.QiniuUploader;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.DateUtil;
import co.drasafen.util.ImageUtil;
import co.drasafen.util.MentionUtil;
import co.drasafen.util.UserPrefs;
import co.drasafen.vo.AdvertVo;
import co.drasafen.vo.TopicVo;

import com.alibaba.fastjson.JSONObject;
import com.android.wave.annotation.utils.DLog;
import com.android.wave.annotation.utils.NetWorkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * A plain holder, not a RecyclerView.ViewHolder: it keeps the row's root view and is itself the
 * click listener for the user icon, user name, people strip, follow and comment views of a bound
 * video row.
 */
public class ViewHolder implements View.OnClickListener {
    private final String TAG = "ViewHolder";
    private Activity activity;
    private View itemView;
    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * The unchecked cast takes whatever type the caller assigns to, so an id that points at a view
     * of another type fails with ClassCastException at the assignment, while a missing id simply
     * yields null.
     */
    public <T> T findViewById(int id) {
        return (T) itemView.findViewById(id);
    }

    FollowCallback followCallback;
    private ItemCallback<VideoBean> likeCallback;
    ItemCallback<VideoBean> optionCallback;
    /**
     * When bean is null and objectList is given, objectList.get(position) decides the row: an
     * AdvertVo, a TopicVo or a List; otherwise bean is bound as a video post. The else branch
     * reads bean directly, so bean must be non-null whenever objectList is null, and position must
     * be a valid index into objectList when it is used.
     */
    public void bindItem(final int position, final VideoViewHolder holder, final VideoBean bean, final Activity activity, List<Object> objectList) {
        this.activity = activity;
        // Every switchable part is reset to the video layout first, so a holder that last showed
        // an advert, topic or singer list does not keep it visible when bound to another item.
        holder.videoParent.setVisibility(View.VISIBLE);
        holder.advertImage.setVisibility(View.GONE);
        holder.topicImage.setVisibility(View.GONE);
        holder.singerList.setVisibility(View.GONE);
        if(bean ==null && objectList !=null){
            if(objectList.get(position) instanceof AdvertVo && holder.advertImage !=null){
                final AdvertVo vo = (AdvertVo) objectList.get(position);
                holder.videoParent.setVisibility(View.GONE);
                ViewGroup.LayoutParams laParams = holder.advertImage.getLayoutParams();
                ((LinearLayout.LayoutParams)laParams).height = (CommonUtil.getScreenWidth((Context) activity)*1/3);
                holder.advertImage.setLayoutParams(laParams);
                holder.advertImage.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(resolveUrl(vo.getImagePath()), holder.advertImage, ImageUtil.buildDisplayOptions(R.color.videobg));
                holder.advertImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens ProtocolActivity with the advert's jump URL, title, topic and
                        // share image, plus the fixed extra advert set to "advert".
                        activity.startActivity(
                                new Intent(activity, ProtocolActivity.class)
                                        .putExtra("url",vo.getJumpUrl())
                                        .putExtra("title",vo.getTitle())
                                        .putExtra("topic",vo.getTopic())
                                        .putExtra("advert","advert")
                                        .putExtra("imgUrl",vo.getShareImagePath()));
                    }
                });
            }
            if(objectList.get(position) instanceof TopicVo && holder.topicImage !=null){
                final TopicVo vo = (TopicVo) objectList.get(position);
                holder.videoParent.setVisibility(View.GONE);
                holder.topicImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(resolveUrl(vo.getImagePath()), holder.topicImage, ImageUtil.buildDisplayOptions(R.color.videobg));
                holder.topicImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A topic tap opens TopicActivity keyed only by the topic's title.
                        activity.startActivity(
                                new Intent(activity, TopicActivity.class)
                                        .putExtra("topic",vo.getTitle())
                        );
                    }
                });
            }
            // A List entry is handed whole to a new AdapterHelper, which sets up singerList with
            // it on every bind.
            if(objectList.get(position) instanceof List && holder.singerList !=null){
                List vos = (List) objectList.get(position);
                holder.videoParent.setVisibility(View.GONE);
                holder.singerList.setVisibility(View.VISIBLE);
                new AdapterHelper().setup(holder.singerList,activity,vos);
            }
        }else {
            holder.userName.setText(TextUtils.isEmpty(bean.getUserName()) ? "" : bean.getUserName());
            holder.userName.setOnClickListener(this);
            // The bean is stored as the view's tag because onClick reads it back with v.getTag();
            // the same holds for the icon, people strip, comment and follow views below.
            holder.userName.setTag(bean);
            holder.description.setText("");
            String desc = TextUtils.isEmpty(bean.getDescription()) ? "" : bean.getDescription();
            holder.description.setText(desc);
            // Mentions and hashtags are styled after the plain text is set, working on the text
            // read back from the view, and taps on them go to HashtagMentionListener.
            MentionUtil.highlightMentions(holder.description.getText().toString(), holder.description, new HashtagMentionListener(this,activity), -1);
            holder.createTime.setText(TextUtils.isEmpty(bean.getCreateTime()) ? "" : DateUtil.getTimeAgo(bean.getCreateTime()));
            // The default icon is set before the load so the view does not keep the previous
            // user's picture while the new one downloads; the same icon is the loader's
            // placeholder.
            holder.userIcon.setImageResource(R.mipmap.icon1);
            ImageLoader.getInstance().displayImage(resolveUrl(bean.getUserIcon()), holder.userIcon, ImageUtil.buildDisplayOptions(R.mipmap.icon1));
            holder.userIcon.setTag(bean);
            holder.userIcon.setOnClickListener(this);
            // Old tags are removed before the new ones are added, and the current tag is the video
            // id as a string, e.g. id 42 becomes "42".
            holder.videoView.removeTags();
            holder.videoView.setCurrTag("" + bean.getVideoId());
            holder.videoView.setBackgroundResource(R.color.videobg);
            holder.videoView.addTags(VideoTag.createTags(bean, activity.getApplicationContext(), new TrackClickListener(this, activity)));
            holder.videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap acts only when getScreenPosition() is 2: on Wi-Fi or when
                    // getNetWorkType returns -1 it toggles the tags, when the type is 3 or 4 it
                    // calls handleClick, and any other network type does nothing.
                    if (NetWorkUtils.isWifiConnected(activity) ||
                            NetWorkUtils.getNetWorkType(activity) == -1) {
                        if (holder.videoView.getScreenPosition() == 2)
                            holder.videoView.toggleTag(true);
                    } else {
                        if ((NetWorkUtils.getNetWorkType(activity) == 3 ||
                                NetWorkUtils.getNetWorkType(activity) == 4) &&
                                holder.videoView.getScreenPosition() == 2)
                            holder.videoView.handleClick();
                    }
                }
            });
            // The video URL and its cover image both pass through resolveUrl, so .mov paths and
            // relative paths are handled the same way for each.
            holder.videoView.setVideoUrl(resolveUrl(bean.getVideoUrl()));
            ImageLoader.getInstance().displayImage(resolveUrl(bean.getImageUrl()), holder.videoView.getVideoImage(), ImageUtil.buildDisplayOptions(R.color.videobg));
            holder.videoView.setOnAkkaClickListener(new MergeStartListener(this, bean, activity));
            // The people strip is cleared and likeGroup hidden on every bind, then rebuilt and
            // shown only when getAkka() has entries; a null or empty list leaves the group gone.
            holder.peopleContainer.removeAllViews();
            holder.likeGroup.setVisibility(View.GONE);
            if (bean.getAkka() != null && bean.getAkka().size() > 0) {
                PeopleFollowLinearLayout pflayout = new PeopleFollowLinearLayout(activity);
                pflayout.setCount(bean.getAkka(), position, null);
                holder.likeGroup.setVisibility(View.VISIBLE);
                holder.peopleContainer.addView(pflayout);
                holder.peopleContainer.setTag(bean);
                holder.peopleContainer.setOnClickListener(this);
            }
            // A null comment list still goes through fillComments so the comments of the
            // previously bound item are removed.
            if (bean.getComments() != null)
                holder.fillComments(holder.commentGroup, bean.getComments().size(), bean.getComments());
            else
                holder.fillComments(holder.commentGroup, 0, null);
            holder.commentButton.setText(bean.getCommentCount() + "");
            holder.commentButton.setTag(bean);
            holder.commentButton.setOnClickListener(this);

            holder.likeButton.setText(bean.getLikeCount() + "");
            holder.likeButton.setOnClickListener(new FollowTarget(bean) {
                @Override
                public void onClick(View v) {
                    // A liked value of 0 means not liked. The icon and count change locally before
                    // the request is sent, then holder.followUser runs with 1 for like or 0 for
                    // unlike.
                    if (bean.getLiked() == 0) {
                        updateLikeState(holder, bean, 1);
                        holder.followUser(activity,1,bean, new IncreaseCountListener(this));
                    }else {
                        updateLikeState(holder, bean, -1);
                        holder.followUser(activity,0,bean, new DecreaseCountListener(this));
                    }
                }
            });
            // Any liked value above 0 shows like_on, matching the greater-than-zero test in
            // updateLikeState.
            if(bean.getLiked() >0)
                holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.mipmap.like_on), null, null, null);
            else
                holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.mipmap.like_off), null, null, null);
            holder.shareButton.setText(bean.getShareCount() + "");
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog(bean, activity, v,position);
                }
            });
            holder.followButton.setText(bean.getFollowCount() + "");
            holder.followButton.setTag(bean);
            holder.followButton.setOnClickListener(this);
        }
    }

    /**
     * .mov paths become .mp4, then a non-empty result that does not start with "http" is passed to
     * QiniuUploader.buildVideoUrl; e.g. "v/a.mov" becomes buildVideoUrl("v/a.mp4"), while an https
     * URL passes through unchanged and null stays null.
     */
    String resolveUrl(String url) {
        String destUrl = toMp4Url(url);
        if(!TextUtils.isEmpty(destUrl) && !destUrl.startsWith("http"))
            return QiniuUploader.buildVideoUrl(destUrl);
        return destUrl;
    }

    // Replaces a ".mov" extension with ".mp4"
    String toMp4Url(String data){
        String url = data;
        try {
            // A null input makes endsWith throw; the exception is caught and the null url is
            // returned. For "a/clip.mov" the result is "a/clip.mp4".
            if(data.endsWith(".mov")){
                url = data.substring(0,data.indexOf(".mov")) +".mp4";
            }
            return url;
        }catch (Exception e){

        }
        return url;
    }

    /**
     * type is +1 for a like and -1 for an unlike: it sets the icon, stores liked as 1 or 0 and
     * adds type to the count, e.g. 5 likes with type -1 becomes 4. The drawables come from the
     * activity stored by bindItem.
     */
    public void updateLikeState(VideoViewHolder holder, VideoBean bean, int type) {
        Drawable drawable2 = activity.getResources().getDrawable(R.mipmap.like_off);
        if(type >0){
            drawable2 = activity.getResources().getDrawable(R.mipmap.like_on);
        }
        holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
        bean.setLiked(type > 0 ? 1 : 0);
        int count = bean.getLikeCount();
        bean.setLikeCount(count + type);
        holder.likeButton.setText(bean.getLikeCount() + "");
    }

    @Override
    public void onClick(View v) {
        // Every view routed here must carry its VideoBean as its tag, as bindItem sets; the view
        // id picks the target screen, and ids not listed do nothing.
        VideoBean bean = (VideoBean) v.getTag();
        switch (v.getId()) {
            case R.id.mIcoUser:
            case R.id.mTvUserName:
                activity.startActivity(new Intent(activity, OtherAccountActivity.class).putExtra("userId", bean.getUserId()).putExtra("userName", bean.getUserName()));
                // Opening a profile from a profile screen finishes the current one after starting
                // the new one, so the new profile replaces it instead of stacking on it.
                if(activity instanceof OtherAccountActivity)
                    activity.finish();
                break;
            case R.id.mTvFamePeopleImg:
                // The whole bean is passed as a JSON string through fastjson, so the receiving
                // activity has to parse it back.
                activity.startActivity(new Intent(activity, VideoFollowActivity.class).putExtra("video", JSONObject.toJSONString(bean)));

                break;
            case R.id.mTvFameFollow:
                activity.startActivity(new Intent(activity, VideoFollowActivity.class).putExtra("video", JSONObject.toJSONString(bean)));
                break;
            case R.id.mTvFameComment:
                activity.startActivity(new Intent(activity, CommentActivity.class).putExtra("video", JSONObject.toJSONString(bean)));
                break;
        }
    }
    /**
     * Clears parent, then adds one AkkaCommentItemView per comment in list order, each built with
     * the item view's context; a null list leaves parent empty.
     */
    public void fillComments(LinearLayout parent, int index, List<CommentBean> comments) {
        if (parent.getChildCount() > 0)
            parent.removeAllViews();
        if (comments == null)
            return;
        AkkaCommentItemView commentItemView;
        for (int i = 0; i < comments.size(); i++) {
            commentItemView = new AkkaCommentItemView(getItemView().getContext());
            commentItemView.setCommentData(comments.get(i));
            parent.addView(commentItemView);
        }
    }

    /**
     * A count of 1 sends likeVideo with SimpleRefreshCallBack, and any other value sends
     * unlikeVideo with RefreshCallBack. The callback is stored in followCallback before the
     * request, and when no user is stored an empty UserInfo is used in its place.
     */
    public void followUser(Activity activity,int count, final VideoBean bean, FollowCallback callback) {
        followCallback = callback;
        UserInfo userInfo = UserPrefs.getUserInfo() == null ? new UserInfo() : UserPrefs.getUserInfo();
        if (count == 1)
            ApiClient.getDefaultService().likeVideo(bean.getVideoId(), userInfo.getUser().getUserId(), "" + userInfo.getToken(), new SimpleRefreshCallBack(this));
        else
            ApiClient.getDefaultService().unlikeVideo(bean.getVideoId(), userInfo.getUser().getUserId(), "" + userInfo.getToken(), new RefreshCallBack(this,activity));
    }

    /**
     * Sends a reportVideo request for the bean's video with the stored user's id and token;
     * ReportResultCallBack receives this holder and the activity.
     */
    public void checkFollowStatus(VideoBean bean, Activity activity) {
        UserInfo userInfo = UserPrefs.getUserInfo() == null ? new UserInfo() : UserPrefs.getUserInfo();
        ApiClient.getDefaultService().reportVideo(bean.getVideoId(), userInfo.getUser().getUserId(), userInfo.getToken(), new ReportResultCallBack(this,activity));
    }

    /**
     * Stores callback in likeCallback and sends deleteVideo for the bean's video;
     * DeleteVideoCallBack also receives the same callback and the bean directly.
     */
    public void loadLikeStatus(VideoBean bean, Activity activity, ItemCallback<VideoBean> callback) {
        this.likeCallback =callback;
        UserInfo userInfo = UserPrefs.getUserInfo() == null ? new UserInfo() : UserPrefs.getUserInfo();
        ApiClient.getDefaultService().deleteVideo(bean.getVideoId(), userInfo.getUser().getUserId(), userInfo.getToken(), new DeleteVideoCallBack(this, activity, callback, bean));
    }
    /**
     * Shows the video_share popup anchored at the tapped view; ShareDialogListener gets the bean,
     * the activity and the row position.
     */
    public void showShareDialog(final VideoBean bean, final Activity activity, View view ,final int position) {
        DialogHelper.showPopup(activity, R.layout.video_share, -1, view, -1, new ShareDialogListener(this,bean,activity,position));
    }

    /**
     * Static so the static ShareListener can call it; it reports a share of videoId together with
     * the token from getToken2().
     */
    private static void updateShareCount(int videoId) {
        ApiClient.getDefaultService().shareVideo(UserPrefs.getToken2(), videoId, new EmptyCallBack());
    }
    /**
     * Stores callback in optionCallback, then shows the option_item popup for the video owner's
     * user id, anchored at view, with OptionDialogListener handling the choices.
     */
    public void showOptionDialog(Activity activity,View view, VideoViewHolder holder, VideoBean bean,ItemCallback<VideoBean> callback) {
        this.optionCallback =callback;
        DialogHelper.showUserPopup(bean.getUserId(), activity, R.layout.option_item, -1, view, -1, new OptionDialogListener(this,activity,bean));
    }
    /**
     * The like button's listener; the count listeners read the row's video from it.
     */
    abstract static class FollowTarget implements View.OnClickListener {
        final VideoBean video;

        FollowTarget(VideoBean video) {
            this.video = video;
        }
    }

    /**
     * Receives share results through ShareSDK's PlatformActionListener. A successful share reports
     * the share to the server, broadcasts update_share_count with the video id and calls
     * UserPrefs.updatePoints(100); an error or a cancel only shows a toast and logs.
     */
    public static class ShareListener implements PlatformActionListener {
        private int videoId;
        private int index;
        Activity activity;
        ShareListener(int videoId, int index, Activity activity) {
            this.videoId = videoId;
            this.index = index;
            this.activity = activity;
        }

        /**
         * Performs the same count update, broadcast and points step as onComplete, but without a
         * toast or log.
         */
        public void onShareSucceed(String channel) {
            updateShareCount(videoId);
            activity.sendBroadcast(new Intent("update_share_count").putExtra("share", "update_share_count_add").putExtra("videoId", videoId));
            UserPrefs.updatePoints(100);
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            DLog.e(":::::share onComplete:::" + platform.getName(), data.toString());
            showToast(platform.getName(), CommonUtil.getStringById(R.string.ShareSuccess));
            updateShareCount(videoId);
            activity.sendBroadcast(new Intent("update_share_count").putExtra("share", "update_share_count_add").putExtra("videoId", videoId));
            UserPrefs.updatePoints(100);
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            t.printStackTrace();
            DLog.e(":::::share onError:::" + t.toString());
            showToast(platform.getName(), CommonUtil.getStringById(R.string.share_failed));
        }

        @Override
        public void onCancel(Platform platform, int action) {
            showToast(platform.getName(), CommonUtil.getStringById(R.string.share_canceled));
            DLog.e(":::::share cancel:::" + action);
        }

        /**
         * Toasts are posted through runOnUiThread, which runs them at once on the UI thread and
         * otherwise queues them there; msg carries the platform name and toastMsg the result text.
         */
        public void showToast(final String msg, final String toastMsg) {
            activity.runOnUiThread(new ShowMessageRunnable(this,msg,toastMsg));
        }

        /**
         * Maps a platform name to its localized share label, e.g. "Wechat" to the
         * ShareToWechatFriend string; an unlisted name is returned unchanged, and a null name
         * throws NullPointerException from the string switch.
         */
        public String platformLabel(String msg) {
            switch (msg) {
                case "SinaWeibo":
                    msg = CommonUtil.getStringById(R.string.ShareToWeibo);
                    break;
                case "Twitter":
                    msg = CommonUtil.getStringById(R.string.ShareToTwitter);
                    break;
                case "WechatMoments":
                    msg = CommonUtil.getStringById(R.string.ShareToWechatTimeline);
                    break;
                case "Wechat":
                    msg = CommonUtil.getStringById(R.string.ShareToWechatFriend);
                    break;
                case "Facebook":
                    msg = CommonUtil.getStringById(R.string.ShareToFacebook);
                    break;
                case "Instagram":
                    msg = CommonUtil.getStringById(R.string.ShareToInstagram);
                    break;
            }
            return msg;
        }
    }



}
