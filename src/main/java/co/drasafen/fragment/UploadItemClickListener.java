/*
 * Handles taps on HomeFragment's upload list. It ignores the tap when the flag is true or the
 * position lies outside uploadList. For an entry of type 4, it builds a VideoBean with id -1 from
 * the entry's fields, saves the draft list that getDraftsFiltered returns for the entry's time,
 * and opens VideoMergeActivity with the bean as JSON in the "video" extra.
 */
package co.drasafen.fragment;

import android.content.Intent;

import co.drasafen.activity.VideoMergeActivity;
import co.drasafen.bean.UploadBean;
import co.drasafen.bean.VideoBean;
import co.drasafen.util.UploadManager2;

import com.alibaba.fastjson.JSONObject;
import com.android.wave.annotation.utils.DLog;
import com.privolor.lib.SwipeListView;

class UploadItemClickListener  implements SwipeListView.OnItemClickListener {
    final HomeFragment fragment;

    UploadItemClickListener(HomeFragment homefragment)
    {
        fragment = homefragment;
    }

    @Override
    public void onItemClick(int i, boolean flag)
    {
        if(flag)
            return;
        // A position outside uploadList, such as a stale index after the list shrinks, is ignored.
        if(i < 0 || i >= fragment.uploadList.size())
            return;
        UploadBean uploadbean = fragment.uploadList.get(i);
        DLog.d(fragment.TAG, (new StringBuilder()).append("uploadBean.getType--------->").append(uploadbean.getType()).toString());
        // Only type 4 entries act on a click; other types are logged and left alone.
        if(uploadbean.getType() == 4)
        {
            VideoBean videobean = new VideoBean();
            videobean.setVideoId(-1);
            videobean.setTracks(uploadbean.getVideo());
            videobean.setCreateTime(uploadbean.getTimes());
            videobean.setVideoTime(uploadbean.getVideoTime());
            videobean.setTemplateId(uploadbean.getTmpId());
            videobean.setRhythm(uploadbean.getRhythm());
            // The drafts are saved before the merge screen starts.
            UploadManager2.saveDrafts(UploadManager2.getDraftsFiltered(uploadbean.getTimes(), false));
            fragment.getActivity().startActivity((new Intent(fragment.getActivity(), VideoMergeActivity.class)).putExtra("video", JSONObject.toJSONString(videobean)));
        }
    }
}
