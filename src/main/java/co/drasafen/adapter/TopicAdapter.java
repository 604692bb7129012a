/*
 * Turns a list of VideoBean into VideoViewHolder rows inflated from item_home_data_view. All row
 * content is drawn by VideoViewHolder.bindItem. ViewHolderAdapter calls createViewHolder and
 * bindView, and bindView casts the holder to VideoViewHolder, so the two methods must stay in
 * step. Each bind also puts a new TopicOptionClickListener on the option button that carries that
 * row's holder and video.
 */
package co.drasafen.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.drasafen.R;
import co.drasafen.adapter.holder.VideoViewHolder;
import co.drasafen.adapter.holder.ViewHolder;
import co.drasafen.bean.VideoBean;

import com.android.wave.annotation.utils.DLog;

import java.util.List;

public class TopicAdapter  extends ViewHolderAdapter implements View.OnClickListener {

    Activity activity;
    private LayoutInflater inflater;
    /**
     * Held by reference; getCount and bindVideo both read this same list.
     */
    List<VideoBean> videos ;

    public TopicAdapter(Activity activity, List<VideoBean> videos) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.videos = videos;
    }

    @Override
    public void bindView(int position, ViewHolder holder) {
        bindVideo(position, (VideoViewHolder) holder);
    }

    @Override
    public ViewHolder createViewHolder(int position, ViewGroup parent) {
        return createVideoHolder(position, parent);
    }

    public void bindVideo(final int position, final VideoViewHolder holder) {

        final VideoBean video ;
        video = videos.get(position);
        DLog.e("bind  ::" + position + "   " + video.getUserName());
        holder.bindItem(position,holder, video, activity, null);

        // Set on every bind so it captures this position's holder and video. VideoRemoveCallback
        // receives this listener, not the adapter.
        holder.option.setOnClickListener(new TopicOptionClickListener(this, holder, video));
    }

    public VideoViewHolder createVideoHolder(int position, ViewGroup parent) {
        // Inflated with a null parent, so the root's layout_ attributes get no parent to apply
        // against.
        View view = inflater.inflate(R.layout.item_home_data_view, null);
        return new VideoViewHolder(view);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public void onClick(View v) {
    }
}
