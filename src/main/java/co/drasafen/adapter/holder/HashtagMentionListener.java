/*
 * Routes a tapped mention. A tag starting with # opens the topic screen for the tag without its
 * hash. A tag starting with @ opens that user's account screen. Empty tags or tags with any other
 * start do nothing.
 */
package co.drasafen.adapter.holder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import co.drasafen.activity.OtherAccountActivity;
import co.drasafen.activity.TopicActivity;
import co.drasafen.util.MentionUtil;

class HashtagMentionListener implements MentionUtil.MentionListener {
    final ViewHolder holder;
    final Activity activity;

    HashtagMentionListener(ViewHolder holder, Activity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onMention(String tag) {
        if (!TextUtils.isEmpty(tag) && tag.startsWith("#")) {
            String tagName;
            try {
                // For "#dance" the topic extra is "dance"; for "#" alone it is an empty string.
                tagName = tag.length() > 1 ? tag.substring(1, tag.length()) : "";
            } catch (Exception e) {
                e.printStackTrace();
                tagName = tag;
            }

            activity.startActivity(new Intent(activity, TopicActivity.class).putExtra("topic", tagName));
        } else if (!TextUtils.isEmpty(tag) && tag.startsWith("@")) {
            // Removes every @ and then one trailing colon, so "@amy:" becomes "amy" and "@@bo"
            // becomes "bo".
            String targetName = tag.replaceAll("@", "");
            if (targetName.endsWith(":")) {
                targetName = targetName.substring(0, targetName.lastIndexOf(":"));
            }
            activity.startActivity(new Intent(activity, OtherAccountActivity.class).putExtra("userName", targetName));
            // When the tap came from an account screen, finishing it keeps account screens from
            // piling up one on another.
            if (activity instanceof OtherAccountActivity) {
                activity.finish();
            }
        }
    }
}
