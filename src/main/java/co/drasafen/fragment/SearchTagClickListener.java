/*
 * Opens TopicActivity for a tapped tag in SearchFragment's tag cloud, passing the tag text as the
 * "topic" extra; a position of -1 is ignored.
 */
package co.drasafen.fragment;

import android.content.Intent;

import co.drasafen.activity.TopicActivity;
import co.drasafen.coustom.tag.TagCloudView;

class SearchTagClickListener implements TagCloudView.OnTagClickListener {
    final SearchFragment fragment;

    SearchTagClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTagClick(int position, String topic) {
        if(position != -1) {
            this.fragment.getActivity().startActivity((new Intent(this.fragment.getActivity(), TopicActivity.class)).putExtra("topic", topic));
        }

    }
}
