/*
 * Fills a RecyclerView with a horizontal strip of users, each showing avatar, name and level.
 * setup stores the activity and attaches a UserListAdapter over the given list. A tap on an avatar
 * opens that user's profile screen. The inner adapter reads the shared activity field, so setup
 * must run before any row is built.
 */
package co.drasafen.adapter.helper;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.drasafen.R;
import co.drasafen.activity.OtherAccountActivity;
import co.drasafen.bean.User;
import co.drasafen.coustom.ATextView;
import co.drasafen.util.ImageUtil;

import com.android.wave.annotation.rounded.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterHelper {
    UserListAdapter userAdapter;
    /**
     * Set only in setup; row inflation and the avatar click both go through it.
     */
    Activity activity;

    class UserListAdapter extends RecyclerView.Adapter {

        /**
         * Held by reference, so item count and binding read the caller's list directly.
         */
        public List<User> users;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindItemHolder((UserViewHolder) holder, position);
        }

        public UserListAdapter(List<User> users) {
            this.users = users;
        }

        public UserViewHolder inflateItemHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent; the RecyclerView attaches the item itself later.
            return new UserViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_message_page_hand_data_view, null));
        }

        public void bindItemHolder(UserViewHolder holder, int position) {
            final User user = users.get(position);

            ImageLoader.getInstance().displayImage(ImageUtil.getPlayableUrl(user.getUserIcon()), holder.avatarView, ImageUtil.buildDisplayOptions(R.mipmap.icon1));
            // A null name is shown as empty text instead of passing null on.
            holder.nameView.setText((user.getUserName()==null ? "" : user.getUserName()));

            // A fresh listener is set on every bind and captures this row's user, so a recycled
            // holder opens the profile of the user it now shows.
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds the NEW_TASK flag and passes the user's id and name as the userId and
                    // userName extras.
                    activity.startActivity(new Intent(activity, OtherAccountActivity.class).setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("userId", user.getUserId())
                            .putExtra("userName", user.getUserName()));
                }
            });
            // A user at level 3 shows as Lv. 3.
            holder.levelView.setText("Lv. " + user.getLevel());

        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        public com.android.wave.annotation.rounded.RoundedImageView avatarView;
        public ATextView nameView, levelView;

        public UserViewHolder(View view) {
            super(view);
            avatarView = (RoundedImageView) view.findViewById(R.id.mIcoUser);
            nameView = (co.drasafen.coustom.ATextView) view.findViewById(R.id.mTvUserName);
            levelView = (co.drasafen.coustom.ATextView) view.findViewById(R.id.mTvUserLevel);

        }
    }

    /**
     * Wraps the list without copying it and lays rows out left to right.
     */
    public void setup(RecyclerView recyclerView, Activity activity, List<User> datas) {
        this.activity = activity;
        userAdapter = new UserListAdapter(datas);

        LinearLayoutManager mgr = new LinearLayoutManager(this.activity);
        mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setAdapter(userAdapter);
    }
}
