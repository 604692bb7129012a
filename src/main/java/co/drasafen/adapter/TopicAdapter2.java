/*
 * Shows topics as single text rows prefixed with #, reusing views through convertView and a
 * tag-held TopicHolder. setTopics swaps the list and redraws it.
 */
package co.drasafen.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import co.drasafen.R;
import co.drasafen.bean.TopicModelBean;
import co.drasafen.coustom.ATextView;

import java.util.List;

public class TopicAdapter2 extends BaseAdapter {

	private List<TopicModelBean> topics;
	private Context context;

	public TopicAdapter2(Context context, List<TopicModelBean> topicModelBeans) {
		this.context = context;
		this.topics = topicModelBeans;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicHolder holder = null;
		// The topic is read before the view check, so an out-of-range position fails before any
		// inflation.
		final TopicModelBean topic = topics.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_show_topic_iem, null);
			holder = new TopicHolder();
			holder.textView = (ATextView) convertView
					.findViewById(R.id.atv_show_topic_item);

			convertView.setTag(holder);
		} else {
			holder = (TopicHolder) convertView.getTag();
		}
		String text = topic.getTopic();
		// The Spanned from Html.fromHtml is concatenated to a String, which keeps only its text
		// and drops styling. For example, "a<b>b</b>" shows as "#ab".
		holder.textView.setText("#"
				+ Html.fromHtml(TextUtils.isEmpty(text) ? topic.getTopic()
						: text));
		return convertView;
	}

	public class TopicHolder {
		public ATextView textView;
	}

	public void setTopics(List<TopicModelBean> list) {
		this.topics = list;
		notifyDataSetChanged();
	}
}
