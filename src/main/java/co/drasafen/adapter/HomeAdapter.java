/*
 * Feeds a mixed list of items to a list view through ViewHolderAdapter, and every row uses the
 * same video layout and VideoViewHolder. Video entries get an option-button listener and are bound
 * with their data. Any other entry is bound with a null video, leaving the holder to decide how to
 * show it. HomeRemoveCallback removes entries from the shared list directly, and setItems swaps
 * it.
 */
package co.drasafen.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import co.drasafen.R;
import co.drasafen.adapter.holder.VideoViewHolder;
import co.drasafen.bean.VideoBean;

import java.util.List;

public class HomeAdapter extends ViewHolderAdapter<VideoViewHolder> {

    List<Object> items = null;
    Activity activity =null;

    @Override
    public void bindView(int position, VideoViewHolder holder) {
        bindHolder(position,holder);
    }

    @Override
    public VideoViewHolder createViewHolder(int type, ViewGroup parent) {
        return createHolder(type,parent);
    }

    public HomeAdapter(Activity context, List<Object> items) {
        this.items = items;
        activity = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public VideoViewHolder createHolder(int type, ViewGroup parent) {
        return new VideoViewHolder( LayoutInflater.from(activity).inflate(R.layout.item_home_data_view,null));
    }

    public void bindHolder(final int position, final VideoViewHolder holder) {
        Object o = items.get(position);
        // Only VideoBean entries get an option listener; the full item list is passed to the
        // holder in both branches.
        if (o instanceof VideoBean) {
            final VideoBean video = (VideoBean) o;
            holder.option.setOnClickListener(new HomeOptionListener(this, holder, video));
            holder.bindItem(position,holder,video,activity,items);
        } else holder.bindItem(position,holder,null,activity,items);
    }

    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
