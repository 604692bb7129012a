/*
 * Base for list adapters that keep row views in typed holders. getView builds a holder through
 * createViewHolder only when no recycled view exists, and stores it as the view's tag. Every call
 * then binds the tagged holder through bindView. Subclasses supply getCount and these two methods.
 */
package co.drasafen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import co.drasafen.adapter.holder.ViewHolder;

/**
 * 类[介绍]: the adapter make each of viewHolder to be readable
 */
public abstract class ViewHolderAdapter<T extends ViewHolder> extends BaseAdapter {

    @SuppressWarnings("unchecked")
    @Deprecated
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The position is passed where createViewHolder expects a type, and the shown
            // subclasses ignore that argument.
            T view = createViewHolder(position, parent);
            convertView = view.getItemView();
            convertView.setTag(view);
        }
        @SuppressWarnings("ConstantConditions")
        T viewHolder = (T) convertView.getTag();
        bindView(position, viewHolder);
        return convertView;
    }

    public abstract T createViewHolder(int type, ViewGroup parent);

    public abstract void bindView(int position, T viewHolder);


    @SuppressWarnings("ConstantConditions")
    @Deprecated
    @Override
    public Object getItem(int position) {
        // Always returns null, so callers cannot fetch items through this adapter.
        return null;
    }

    @Deprecated
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }
}
