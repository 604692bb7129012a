/*
 * Lists users with an avatar and name and lets the signed-in user unfollow one after confirming.
 * Rows are recycled through FollowItemHolder, and each bind tags the row button with its User.
 * onClick opens a TipDialog2 confirmation whose listeners hold this adapter; the confirm listener
 * passes the tag to requestUnfollow, which reaches the private unfollowUser. The request goes
 * through ApiClient, FollowUnfollowCallback handles the reply, and setUsers swaps the list and
 * refreshes the rows.
 */
package co.drasafen.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import co.drasafen.R;
import co.drasafen.bean.User;
import co.drasafen.bean.UserInfo;
import co.drasafen.coustom.ATextView;
import co.drasafen.dialog.TipDialog2;
import co.drasafen.network.ApiClient;
import co.drasafen.qiniu.QiniuUploader;
import co.drasafen.util.ImageUtil;
import co.drasafen.util.UserPrefs;

import com.android.wave.annotation.rounded.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FollowAdapter extends BaseAdapter implements View.OnClickListener{

    List<User> users;

    LayoutInflater inflater = null;
    /**
     * Context for the confirmation dialog; it must be an Activity.
     */
    Activity activity = null;


    public FollowAdapter(Activity fragment, List<User> users) {
        this.activity = fragment;
        this.inflater = LayoutInflater.from(fragment);
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        User user = users.get(position);
        FollowItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_follow_item, null);
            holder = new FollowItemHolder();
            holder.avatar= (RoundedImageView)convertView.findViewById(R.id.mIcoUser);
            holder.name =  (ATextView)convertView.findViewById(R.id.mTvFameName);
            holder.level =  (ATextView)convertView.findViewById(R.id.mTvUserLevel);

            // Kept as a plain View, so any view type with this id works; the single listener is
            // added only when the row is created.
            holder.button = convertView.findViewById(R.id.btn_delect3);
            holder.button.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (FollowItemHolder) convertView.getTag();
        }

        // Re-tagged on every bind, so a recycled button points at this row's User before onClick
        // can read it.
        holder.button.setTag(user);
        holder.avatar.setImageResource(R.mipmap.icon1);
        String url = user.getUserIcon();
        // Icons not starting with http are expanded as stored keys with buildVideoUrl; a null or
        // empty icon is passed through unchanged.
        if(!TextUtils.isEmpty(url) && !url.startsWith("http"))
            url = QiniuUploader.buildVideoUrl(url);
        ImageLoader.getInstance().displayImage(url, holder.avatar,
                ImageUtil.buildDisplayOptions(R.mipmap.icon1));


        holder.name.setText(""+user.getUserName());

        return convertView;
    }

    public class FollowItemHolder {
        public RoundedImageView avatar;
        public ATextView name;
        public ATextView level;
        public View button;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delect3:
                // Confirm gets the clicked button rather than the User and reads its tag only when
                // pressed.
                TipDialog2.getInstance().create(activity,R.layout.tip_follow)
                        .setClickListener(R.id.mTvCancel,new UnfollowCancelButtonListener(this))
                        .setClickListener(R.id.mTvSure,new UnfollowSureListener(this, v)).show()
                        .setOnCancelListener(new FollowDismissListener(this));
                break;
        }
    }
    public void setUsers(List<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    private void unfollowUser(User user) {
           final UserInfo userInfo = UserPrefs.getUserInfo();
        // Sends the stored login's own id and token, followed by the target user's id; the
        // callback gets this adapter and the user.
        ApiClient.getDefaultService().unfollowUser(userInfo.getUser().getUserId(),
                userInfo.getToken(), user.getUserId(), new FollowUnfollowCallback(this,user));
    }

    // gives UnfollowSureListener access to the private unfollowUser
    static void requestUnfollow(FollowAdapter adapter, User user) {
        adapter.unfollowUser(user);
    }
}
