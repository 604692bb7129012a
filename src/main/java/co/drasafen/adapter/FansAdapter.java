/*
 * Shows a list of users as rows with an avatar and a name, reusing row views through
 * FansItemHolder. The row button has one adapter-wide click listener, and onClick shows a toast
 * for that button; no User is tagged on the button.
 */
package co.drasafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import co.drasafen.R;
import co.drasafen.bean.User;
import co.drasafen.coustom.ATextView;
import co.drasafen.util.ImageUtil;
import co.drasafen.util.ToastUtil;

import com.android.wave.annotation.rounded.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FansAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Kept as given and read directly by getCount, getItem and getView; this class has no setter,
     * so a new list needs a new adapter.
     */
    private List<User> users;

    LayoutInflater inflater = null;

    public FansAdapter(Context context, List<User> users) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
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
        return position;
    }

    /**
     * Set in the constructor and used only for the toast in onClick.
     */
    Context context = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        User user = users.get(position);
        FansItemHolder holder;
        // Only newly inflated rows look up their views and attach the listener; recycled rows take
        // the holder from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_follow_item, null);
            holder = new FansItemHolder();
            holder.avatar= (RoundedImageView)convertView.findViewById(R.id.mIcoUser);
            holder.name =  (ATextView)convertView.findViewById(R.id.mTvFameName);
            holder.level =  (ATextView)convertView.findViewById(R.id.mTvUserLevel);

            holder.button = (ImageView)convertView.findViewById(R.id.btn_delect3);
            holder.button.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (FansItemHolder) convertView.getTag();
        }

        // The placeholder is set before loading, so a recycled row does not keep the previous
        // avatar; the icon string goes to the loader as is, with no expansion of stored keys.
        holder.avatar.setImageResource(R.mipmap.icon1);
        ImageLoader.getInstance().displayImage(user.getUserIcon(), holder.avatar,
                ImageUtil.buildDisplayOptions(R.mipmap.icon1));

        // The empty-string prefix turns a null name into the text null.
        holder.name.setText(""+user.getUserName());

        return convertView;
    }

    public class FansItemHolder {
        public RoundedImageView avatar;
        public ATextView name;
        public ATextView level;
        public ImageView button;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delect3:
                ToastUtil.showToast(context, "ssssss");
                break;
        }
    }

}
