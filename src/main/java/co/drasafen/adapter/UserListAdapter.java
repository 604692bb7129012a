/*
 * RecyclerView adapter that shows each User as an avatar-and-name cell, or, for a sentinel entry,
 * a "more" button that calls the listener set through setOnMoreListener. bindHolder resets
 * visibility, avatar and click listeners on every bind because holders are reused. setUsers swaps
 * in a whole new list and redraws.
 */
package co.drasafen.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import co.drasafen.R;
import co.drasafen.activity.OtherAccountActivity;
import co.drasafen.adapter.holder.UserHeaderHolder;
import co.drasafen.bean.User;
import co.drasafen.qiniu.QiniuUploader;
import co.drasafen.util.ImageUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<User> users;

    public interface OnMoreListener {
        void more();
    }

    /**
     * Stays null until setOnMoreListener is called; a tap on "more" with no listener set does
     * nothing.
     */
    OnMoreListener moreListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder builds a UserHeaderHolder for every viewType.
        bindHolder((UserHeaderHolder) holder,position);
    }

    public UserListAdapter(List<User> users, Context context) {
        this.users = users;
        this.context = context;
    }

    public UserHeaderHolder createHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every cell uses the same layout.
        return new UserHeaderHolder(View.inflate(context, R.layout.item_message_page_hand_data_view, null));
    }

    public void bindHolder(UserHeaderHolder holder, int position) {

        final User user = users.get(position);

        // Resetting first matters because a reused holder may last have shown the other kind of
        // entry.
        holder.header.setVisibility(View.VISIBLE);
        holder.moreText.setVisibility(View.GONE);

        // this id marks the entry that shows the "more" button instead of a user
        if (user.getUserId() == -10000) {
            holder.header.setVisibility(View.GONE);
            holder.moreText.setVisibility(View.VISIBLE);

            holder.moreText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (null != moreListener)
                        moreListener.more();
                }
            });

        } else {
            holder.header.setVisibility(View.VISIBLE);
            holder.moreText.setVisibility(View.GONE);

                // Setting the placeholder first keeps a reused cell from showing the previous
                // user's avatar while the new one loads.
                holder.userIcon.setImageResource(R.mipmap.icon1);
                String icon = user.getUserIcon();
                // Stored keys without "http" are turned into a full address; an empty or null icon
                // is passed on unchanged.
                if (!TextUtils.isEmpty(icon) && !icon.startsWith("http"))
                    icon = QiniuUploader.buildVideoUrl(icon);
                ImageLoader.getInstance().displayImage(icon, holder.userIcon,
                        ImageUtil.buildDisplayOptions(R.mipmap.icon1));

                holder.userIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The profile screen receives the user only by name, in the "userName"
                        // extra.
                        context.startActivity(new Intent(context, OtherAccountActivity.class).putExtra("userName", user.getUserName()));
                    }
                });

            holder.userName.setText(user.getUserName() == null ? "" : user.getUserName());
        }
    }

    @Override
    public int getItemCount() {
        // users must not be null here.
        return users.size();
    }

    public void setUsers(List<User> list) {
        // Keeps the given list itself rather than a copy, then redraws every cell.
        this.users = list;
        notifyDataSetChanged();
    }

    public void setOnMoreListener(OnMoreListener listener) {
        this.moreListener = listener;
    }

}
