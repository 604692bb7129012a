/*
 * Handles the merge action on a video. A video whose template id is "0" gets a toast refusing the
 * action. Any other video opens the merge screen, with the whole bean passed as a fastjson JSON
 * string.
 */
package co.drasafen.adapter.holder;

import android.app.Activity;
import android.content.Intent;

import co.drasafen.R;
import co.drasafen.activity.VideoMergeActivity;
import co.drasafen.bean.VideoBean;
import co.drasafen.media.VideoMedia1;
import co.drasafen.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;

class MergeStartListener implements VideoMedia1.OnAkkaClickListener {
    final ViewHolder holder;
    final VideoBean video;
    final Activity activity;

    MergeStartListener(ViewHolder holder, VideoBean video, Activity activity) {
        this.holder = holder;
        this.video = video;
        this.activity = activity;
    }

    @Override
    public void onAkkaClick() {
        if (video.getTemplateId().equals("0")) {
            ToastUtil.showToast(activity, activity.getString(R.string.CannotAkkaSingleTrack));
        } else {
            // The receiving screen must parse the "video" extra back from JSON, because the bean
            // itself is not put into the intent.
            activity.startActivity(new Intent(activity, VideoMergeActivity.class).putExtra("video", JSONObject.toJSONString(video)));
        }
    }
}
