/*
 * Supplies video rows to a list view through the holder flow of ViewHolderAdapter. getView first
 * calls createViewHolder, which inflates the shared video item layout. It then calls bindView,
 * which reads the video at that position, fills the holder and attaches an option-button listener.
 * The video list is package-visible shared state: AccountRemoveCallback removes entries from it
 * directly, and setVideos swaps it and triggers a redraw.
 */
package co.drasafen.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import co.drasafen.R;
import co.drasafen.adapter.holder.VideoViewHolder;
import co.drasafen.bean.VideoBean;

import com.android.wave.annotation.utils.DLog;

import java.util.List;

public class AccountAdapter extends ViewHolderAdapter<VideoViewHolder> {

    List<VideoBean> videos =null;
    Activity activity =null;

    @Override
    public void bindView(int position, VideoViewHolder holder) {
        bindHolder(position,holder);
    }

    @Override
    public VideoViewHolder createViewHolder(int type, ViewGroup parent) {
        return createHolder(type,parent);
    }

    public AccountAdapter(Activity activity, List<VideoBean> videos) {
        this.videos = videos;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Reads the list with no null check, so the constructor and setVideos must be given a
        // non-null list.
        return videos.size();
    }

    public VideoViewHolder createHolder(int type, ViewGroup parent) {
        return new VideoViewHolder( LayoutInflater.from(activity).inflate(R.layout.item_home_data_view,null));
    }

    public void bindHolder(final int position, final VideoViewHolder holder) {
        final VideoBean video = videos.get(position);
        DLog.e("bind  ::"+position+"   "+video.getUserName());
        holder.bindItem(position,holder,video, activity,null);
        // A new listener is attached on every bind, so a recycled holder acts on the video it now
        // shows and not on an earlier one.
        holder.option.setOnClickListener(new AccountOptionListener(this, holder, video));
    }

    public void setVideos(List<VideoBean> list) {
        this.videos = list;
        notifyDataSetChanged();
    }
}
