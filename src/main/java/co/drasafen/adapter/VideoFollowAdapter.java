/*
 * Turns a list of VideoBean into VideoViewHolder rows from item_home_data_view, with the row
 * content drawn by VideoViewHolder.bindItem. The adapter handles taps on the comment button and
 * the user icon. onClick takes the VideoBean from the clicked view's tag and opens CommentActivity
 * or OtherAccountActivity. The option button gets its own VideoFollowDeleteCallback on each bind.
 * That callback opens the holder's option dialog and passes it a VideoFollowRemoveCallback.
 */
package co.drasafen.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.drasafen.R;
import co.drasafen.activity.CommentActivity;
import co.drasafen.activity.OtherAccountActivity;
import co.drasafen.adapter.holder.VideoViewHolder;
import co.drasafen.adapter.holder.ViewHolder;
import co.drasafen.bean.VideoBean;

import com.alibaba.fastjson.JSONObject;
import com.android.wave.annotation.utils.DLog;

import java.util.List;

public class VideoFollowAdapter extends ViewHolderAdapter implements View.OnClickListener {

    /**
     * Held by reference; setVideos replaces it.
     */
    List<VideoBean> videos = null;
    Activity activity;
    private LayoutInflater inflater;

    @Override
    public void bindView(int position, ViewHolder holder) {
        bindVideo(position, (VideoViewHolder) holder);
    }

    @Override
    public ViewHolder createViewHolder(int position, ViewGroup parent) {
        return createVideoHolder(position, parent);
    }

    public VideoFollowAdapter(Activity activity, List<VideoBean> videos) {
        inflater = LayoutInflater.from(activity);
        this.videos = videos;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int i) {
        return videos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void bindVideo(final int position, final VideoViewHolder holder) {

        final VideoBean video;
        // A null entry is bound as an empty VideoBean, so the row still renders.
        if (videos.get(position) == null) {
            video = new VideoBean();
        } else {
            video = videos.get(position);
        }
        DLog.e("bind  ::" + position + "   " + video.getUserName());
        holder.bindItem(position, holder, video, activity, null);
        holder.commentButton.setOnClickListener(this);
        holder.option.setOnClickListener(this);
        holder.userIcon.setOnClickListener(this);
        // This per-row callback replaces the adapter as the option button's listener. Option taps
        // therefore go to VideoFollowDeleteCallback, not to onClick.
        holder.option.setOnClickListener(new VideoFollowDeleteCallback(this, holder, video));
    }

    /**
     * Opens the option dialog for the row's video; a delete removes it through
     * VideoFollowRemoveCallback.
     */
    static class VideoFollowDeleteCallback implements View.OnClickListener {
        /**
         * These fields are captured at bind time. Every bind attaches a new callback, so a reused
         * holder's option button always refers to its current video.
         */
        final VideoFollowAdapter adapter;
        final VideoViewHolder holder;
        final VideoBean video;

        VideoFollowDeleteCallback(VideoFollowAdapter adapter, VideoViewHolder holder, VideoBean video) {
            this.adapter = adapter;
            this.holder = holder;
            this.video = video;
        }

        @Override
        public void onClick(View v) {
            // The callback itself, not the adapter, is handed to VideoFollowRemoveCallback, which
            // reaches the adapter, holder and video through it.
            holder.showOptionDialog(adapter.activity,
                    v, holder, video, new VideoFollowRemoveCallback(this));
        }
    }

    public VideoViewHolder createVideoHolder(int position, ViewGroup parent) {
        // Inflated with a null parent, so the root's layout_ attributes get no parent to apply
        // against.
        View view = inflater.inflate(R.layout.item_home_data_view, null);
        return new VideoViewHolder(view);
    }

    public void setVideos(List<VideoBean> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Every view that uses this listener must carry a VideoBean as its tag, or the cast fails.
        VideoBean video = (VideoBean) v.getTag();
        switch (v.getId()) {
            case R.id.mTvFameComment:
                // Only the video JSON is sent here, with no separate videoId extra.
                activity.startActivity(new Intent(activity, CommentActivity.class)
                        .putExtra("video", JSONObject.toJSONString(video)));
                break;
            case R.id.mIcoUser:
                activity.startActivity(new Intent(activity, OtherAccountActivity.class)
                        .putExtra("userId", video.getUserId())
                        .putExtra("userName", video.getUserName()));
                break;
            default:
                break;
        }
    }


}
