/*
 * Lists sharing platforms by name, one row each, through ViewHolderAdapter and FriendViewHolder.
 * Binding a row sets its name and gives its delete button a SharePlatformListener for the platform
 * that APP looks up by that name. It then picks an on or off icon from whether that platform's
 * authorization is valid. The stored nickname is shown only while authorization is valid.
 */
package co.drasafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;

import co.drasafen.APP;
import co.drasafen.R;
import co.drasafen.adapter.holder.FriendViewHolder;
import co.drasafen.coustom.ATextView;

public class ShareAdapter extends ViewHolderAdapter<FriendViewHolder> {

	Context context = null;
	String[] names = null;

	@Override
	public void bindView(int position, FriendViewHolder viewHolder) {
		bindHolder(position, viewHolder);
	}

	@Override
	public FriendViewHolder createViewHolder(int type, ViewGroup parent) {
		return createHolder(type, parent);
	}

	public ShareAdapter(Context context, String[] names) {
		this.context = context;
		this.names = names;
	}

	public void bindHolder(final int position, final FriendViewHolder holder) {

		// The array is read by position, so getCount's array length bounds every access.
		holder.name.setText(names[position]);

		Platform platform = APP.getPlatform(names[position]);

		holder.deleteButton.setOnClickListener(new SharePlatformListener(this, platform));

		setPlatformIcon(names[position], holder.icon);

		loadNickname(holder.facebookStatus, names[position]);

	}

	public FriendViewHolder createHolder(int type, ViewGroup parent) {
		FriendViewHolder holder = new FriendViewHolder(View.inflate(context,
				R.layout.activity_share_item, null));
		return holder;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	public void loadNickname(ATextView textView, String name) {

		Platform platform = APP.getPlatform(name);
		// The nickname comes from the platform's local store under the key "nickname". The text is
		// cleared when authorization is invalid, so a recycled row does not keep an old name.
		if (platform.isAuthValid())
			textView.setText(platform.getDb().get("nickname"));
		else
			textView.setText("");
	}

	public void setPlatformIcon(String name, ImageView imageView) {
		// A name matching no case leaves the id at 0, and setImageResource(0) leaves the view with
		// no image.
		int iconId = 0;
		Platform platform = APP.getPlatform(name);
		// String switch matches exact, case-sensitive names.
		switch (name) {
		case "Facebook":
			iconId = platform.isAuthValid() ? R.mipmap.facebook_on
					: R.mipmap.facebook_off;
			break;
		case "Twitter":
			iconId = platform.isAuthValid() ? R.mipmap.twitter_on
					: R.mipmap.twitter_off;
			break;
		case "QQ":
			iconId = platform.isAuthValid() ? R.mipmap.facebook_on
					: R.mipmap.facebook_off;
			break;
		case "SinaWeibo":
			iconId = platform.isAuthValid() ? R.mipmap.weibo_on
					: R.mipmap.weibo_off;
			break;
		case "Instagram":
			iconId = platform.isAuthValid() ? R.mipmap.instagram_on
					: R.mipmap.instagram_off;
			break;

		case "Wechat":
			iconId = platform.isAuthValid() ? R.mipmap.wechat_on
					: R.mipmap.wechat_off;
			break;
		}
		imageView.setImageResource(iconId);
	}

}
