/*
 * Routes taps on highlighted words in a comment. A word starting with # opens SearchActivity with
 * the word as the search key. A word starting with @ opens OtherAccountActivity for that user
 * name, after passing it through CommonUtil.stripPort.
 */
package co.drasafen.adapter;

import android.content.Intent;
import android.text.TextUtils;

import co.drasafen.activity.OtherAccountActivity;
import co.drasafen.activity.SearchActivity;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.MentionUtil;

import com.android.wave.annotation.utils.DLog;

class CommentLinkListener implements MentionUtil.MentionListener {
    final CommentAdapter adapter;

    CommentLinkListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onMention(String keyword) {
        // Null or empty keywords, and words with neither prefix, are ignored.
        if (!TextUtils.isEmpty(keyword) && keyword.startsWith("#")) {
            adapter.activity.startActivity(new Intent(adapter.activity, SearchActivity.class).putExtra("key", keyword));
        } else if (!TextUtils.isEmpty(keyword) && keyword.startsWith("@")) {
            DLog.e("ret", keyword);
            keyword = CommonUtil.stripPort(keyword);
            DLog.e("ret", keyword);
            adapter.activity.startActivity(new Intent(adapter.activity, OtherAccountActivity.class).putExtra("userName", keyword));
        }
    }
}
