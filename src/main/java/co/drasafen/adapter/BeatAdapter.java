/*
 * Offers a fixed list of seven numeric strings as list rows, each shown in one text view held by a
 * tagged BeatHolder.
 */
package co.drasafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import co.drasafen.R;
import co.drasafen.coustom.ATextView;

import java.util.ArrayList;
import java.util.List;

public class BeatAdapter extends BaseAdapter {
	private List<String> items;
	private Context context;

	public BeatAdapter(Context context) {
		this.context = context;
		int offset = 40;
		items = new ArrayList<>();
		// 40 to 120 in steps of 20, then 160 and 200
		for (int i = 0; i < 7; i++) {
			// The first five steps compute 40 + 20·i. The last two restart the count at i − 5,
			// step by 40 and add 120, so i = 6 gives 40 + 40 + 120 = 200.
			if (i <= 4) {
				int s = offset + i * 20;
				items.add("" + s);
			} else {
				int s = offset + (i - 5) * 40;
				items.add("" + (s + 120));
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BeatHolder holder = null;
		// A row is inflated only when the list supplies no recycled view; otherwise the holder
		// cached in its tag is reused.
		if (convertView == null) {
			holder = new BeatHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_beat_video, null);
			holder.textView = (ATextView) convertView
					.findViewById(R.id.atv_lv_beat_video);
			convertView.setTag(holder);
		} else {
			holder = (BeatHolder) convertView.getTag();
		}
		// The string at the position is shown as is, with no unit added.
		String length = items.get(position);
		holder.textView.setText(length);
		return convertView;
	}

	public final class BeatHolder {
		public ATextView textView;
	}

}
