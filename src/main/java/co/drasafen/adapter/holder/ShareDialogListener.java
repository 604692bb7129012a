/*
 * Handles the share menu for one video. Items 0 and 2 to 5 each pass the user name, description,
 * cover image URL resolved through the holder, and a relative share path to the matching
 * ShareHelper method. Item 1 passes a local cached file instead. Each share gets a new
 * ShareListener carrying the video id, list position and activity, and the menu closes after any
 * index.
 */
package co.drasafen.adapter.holder;

import android.app.Activity;
import android.view.View;

import co.drasafen.bean.VideoBean;
import co.drasafen.dialog.DialogHelper;
import co.drasafen.share.ShareHelper;

import com.android.wave.annotation.utils.VideoFileUtils;

class ShareDialogListener implements DialogHelper.ItemClickListener {
    final ViewHolder holder;
    final VideoBean video;
    final Activity activity;
    final int position;

    ShareDialogListener(ViewHolder holder, VideoBean video, Activity activity, int position) {
        this.holder = holder;
        this.video = video;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onItemClick(int index, DialogHelper holder1, View view) {
        // For user 7 and video 42 this reads
        // /video/share?userid=7&videoid=42&from=message&isappinstalled=1, a path with no host.
        String shareLink = "/video/share?userid=" + video.getUserId() + "&videoid=" + video.getVideoId() + "&from=message&isappinstalled=1";

        switch (index) {
            case 0:
                ShareHelper.shareToWechat(activity, video.getUserName(), video.getDescription(), holder.resolveUrl(video.getImageUrl()), shareLink, new ViewHolder.ShareListener(video.getVideoId(), position, activity));
                break;
            // The path is the video cache directory, a slash, then the video URL up to its first
            // dot, so "abc.mp4" maps to cache + "/abc". The URL must contain a dot, because
            // substring throws on the -1 that indexOf returns otherwise.
            case 1:
                // shares the cached video file itself rather than a link
                ShareHelper.shareToInstagram(activity, "video/*", VideoFileUtils.getInstance().getVideoCache() + "/" + video.getVideoUrl().substring(0, video.getVideoUrl().indexOf(".")), new ViewHolder.ShareListener(video.getVideoId(), position, activity));
                break;
            case 2:
                ShareHelper.shareToFacebook(activity, video.getUserName(), video.getDescription(), holder.resolveUrl(video.getImageUrl()), shareLink, new ViewHolder.ShareListener(video.getVideoId(), position, activity));
                break;
            case 3:
                ShareHelper.shareToTwitter(activity, video.getUserName(), video.getDescription(), holder.resolveUrl(video.getImageUrl()), shareLink, new ViewHolder.ShareListener(video.getVideoId(), position, activity));
                break;
            case 4:
                ShareHelper.shareToWeibo(activity, video.getUserName(), video.getDescription(), holder.resolveUrl(video.getImageUrl()), shareLink, new ViewHolder.ShareListener(video.getVideoId(), position, activity));
                break;
            case 5:
                ShareHelper.shareToWechatMoments(activity, video.getUserName(), video.getDescription(), holder.resolveUrl(video.getImageUrl()), shareLink, new ViewHolder.ShareListener(video.getVideoId(), position, activity));
                break;
            default:
                break;
        }
        // Dismissed only after the share call has been made, and for unknown indexes as well.
        holder1.dismiss();
    }
}
