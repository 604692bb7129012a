/*
 * Shows users as avatar-and-name rows in a list view, reusing views through the convertView and
 * tag-holder pattern. getView inflates a row only when no recycled view is supplied, and caches
 * its child views in an AtUserHolder. It then fills in the avatar and name, and hides the divider
 * on the last row. setUsers swaps the list and redraws it.
 */
package co.drasafen.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import co.drasafen.R;
import co.drasafen.bean.User;
import co.drasafen.coustom.ATextView;
import co.drasafen.qiniu.QiniuUploader;
import co.drasafen.util.ImageUtil;

import com.android.wave.annotation.rounded.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AtUserAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	Activity activity = null;

	private List<User> users;

	public AtUserAdapter(Activity c, List<User> users) {
		activity = c;
		this.inflater = LayoutInflater.from(activity);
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

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		AtUserHolder holder;
		User user = users.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.activity_atuser_item, null);
			holder = new AtUserHolder();
			holder.icon = (RoundedImageView) view.findViewById(R.id.mIcoUser);
			holder.name = (ATextView) view.findViewById(R.id.mTvFameName);
			holder.level = (ATextView) view.findViewById(R.id.mTvUserLevel);
			holder.split = view.findViewById(R.id.mVsplit);
			view.setTag(holder);
		} else
			holder = (AtUserHolder) view.getTag();
		// The placeholder is set first, so a recycled row shows it instead of the previous user's
		// avatar while the new image loads.
		holder.icon.setImageResource(R.mipmap.icon1);
		String icon = user.getUserIcon();
		// Non-empty icon values not starting with "http" are treated as storage keys and built
		// into full URLs; empty values pass through unchanged.
		if (!TextUtils.isEmpty(icon) && !icon.startsWith("http"))
			icon = QiniuUploader.buildVideoUrl(icon);
		ImageLoader.getInstance().displayImage(icon, holder.icon,
				ImageUtil.buildDisplayOptions(R.mipmap.icon1));
		String name = user.getUserName();
		// The name is rendered as HTML, and a null or empty name becomes an empty string.
		holder.name
				.setText(Html.fromHtml(TextUtils.isEmpty(name) ? ""
						: name));
		// The divider is made visible again on every bind because a recycled row may have been
		// last; with 5 users, only position 4 hides it.
		holder.split.setVisibility(View.VISIBLE);

		if (position == users.size() - 1)
			holder.split.setVisibility(View.GONE);

		return view;
	}

	public class AtUserHolder {
		public RoundedImageView icon;
		public ATextView name;
		public ATextView level;
		public View split;
	}

	public void setUsers(List<User> users) {
		this.users = users;
		notifyDataSetChanged();
	}

}
