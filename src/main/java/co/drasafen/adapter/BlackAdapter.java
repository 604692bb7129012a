/*
 * Lists users with an avatar, name and level, and lets the signed-in user unblock one after
 * confirming. getView recycles rows through BlackItemHolder and tags each row's button with its
 * User. onClick opens a TipDialog2 confirmation whose listeners hold this adapter; the confirm
 * listener reads that tag back and calls unblockUser. unblockUser sends the removal request
 * through ApiClient, and BlackUnfollowCallback handles the reply. setUsers swaps the backing list
 * and refreshes the rows.
 */
package co.drasafen.adapter;

import android.app.Activity;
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
import co.drasafen.util.ImageUtil;
import co.drasafen.util.UserPrefs;

import com.android.wave.annotation.rounded.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BlackAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Backing list read directly by getCount, getItem and getView; the constructor and setUsers
     * assign it rather than copy it, so changes made elsewhere to the same list appear after the
     * next refresh.
     */
    List<User> users;

    LayoutInflater inflater = null;
    /**
     * Context for the unblock dialog; the constructor parameter is named fragment but must be an
     * Activity.
     */
    Activity activity = null;


    public BlackAdapter(Activity fragment, List<User> users) {
        this.inflater = LayoutInflater.from(fragment);
        this.activity = fragment;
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
        // Ids are just positions, so they shift when the list changes and do not identify a user.
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        User user = users.get(position);
        BlackItemHolder holder;

        // Only a freshly inflated row looks up its views and attaches the click listener; a
        // recycled row reuses the holder saved in its tag, so the listener is set once per row
        // view.
        if (convertView == null) {
            // Inflated with a null parent, so the layout params on the XML root are not applied to
            // the row.
            convertView = inflater.inflate(R.layout.activity_follow_item, null);
            holder = new BlackItemHolder();
            holder.avatar= (RoundedImageView)convertView.findViewById(R.id.mIcoUser);
            holder.name =  (ATextView)convertView.findViewById(R.id.mTvFameName);
            holder.content =  (ATextView)convertView.findViewById(R.id.mTvFameContext);
            holder.level =  (ATextView)convertView.findViewById(R.id.mTvUserLevel);
            holder.time =  (ATextView)convertView.findViewById(R.id.mTvFameTime);

            holder.button = (ATextView)convertView.findViewById(R.id.btn_delect3);
            // One adapter-wide listener serves every row; rows are told apart later by the User
            // tag set below, not by position.
            holder.button.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (BlackItemHolder) convertView.getTag();
        }

        // Text and tag are set on every bind, because a recycled button still carries the previous
        // row's User until this point.
        holder.button.setText(R.string.Unblock);
        holder.button.setTag(user);
        // Concatenating with an empty string turns any value into text, so a null name shows as
        // the word null instead of throwing.
        holder.name.setText(""+user.getUserName());
        holder.level.setText(""+user.getLevel());

        // The placeholder is set before loading, so a recycled row does not keep showing the
        // previous user's picture while the new one loads.
        holder.avatar.setImageResource(R.mipmap.icon1);
        ImageLoader.getInstance().displayImage(ImageUtil.getPlayableUrl(user.getUserIcon()), holder.avatar,
                ImageUtil.buildDisplayOptions(R.mipmap.icon1));

        return convertView;
    }
    public void setUsers(List<User> users) {
        this.users = users;
        // Makes the list view call getCount and getView again against the new list.
        notifyDataSetChanged();
    }

    public class BlackItemHolder {
        public RoundedImageView avatar;
        public ATextView name;
        public ATextView level;
        public ATextView content;
        public ATextView time;
        public ATextView button;
    }

    @Override
    public void onClick(View v) {
        // Only the row button's id is handled; any other view routed here is ignored.
        switch (v.getId()) {
            case R.id.btn_delect3:
                // Cancel only dismisses; confirm gets the clicked button and reads its User tag
                // when pressed; the cancel listener is set on whatever show() returns.
                TipDialog2.getInstance().create(activity,R.layout.tip_black)
                        .setClickListener(R.id.mTvCancel,new UnblockCancelButtonListener(this))
                        .setClickListener(R.id.mTvSure,new UnblockSureListener(this, v)).show()
                        .setOnCancelListener(new BlackDismissListener(this));
                break;
        }
    }

    /**
     * Reads the stored login on each call and sends its own user id, the target user's id and the
     * token; the callback gets this adapter and the user.
     */
    void unblockUser(User user) {
        final UserInfo myInfo = UserPrefs.getUserInfo();
              ApiClient.getDefaultService().removeFromBlackList(myInfo.getUser().getUserId(), user.getUserId(),
                      myInfo.getToken(), new BlackUnfollowCallback(this,user));


    }
}
