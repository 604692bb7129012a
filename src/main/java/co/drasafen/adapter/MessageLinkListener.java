/*
 * Routes taps on highlighted words in a message. A word starting with # opens SearchActivity with
 * that word as the search key. A word starting with @ opens OtherAccountActivity for the name,
 * after passing it through CommonUtil.stripPort.
 */
package co.drasafen.adapter;

import android.content.Intent;
import android.text.TextUtils;

import co.drasafen.activity.OtherAccountActivity;
import co.drasafen.activity.SearchActivity;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.MentionUtil;

import com.android.wave.annotation.utils.DLog;

class MessageLinkListener implements MentionUtil.MentionListener {
    final MessageAdapter adapter;

    MessageLinkListener(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onMention(String keyword) {
        // The raw keyword is logged before any check, so null or empty values reach the log too.
        DLog.e("ret", keyword);

        // Null or empty keywords, and words with neither prefix, start nothing.
        if (!TextUtils.isEmpty(keyword) && keyword.startsWith("#"))
            adapter.context.startActivity(new Intent(adapter.context, SearchActivity.class).putExtra("key", keyword));
        else if (!TextUtils.isEmpty(keyword) && keyword.startsWith("@")) {
            keyword = CommonUtil.stripPort(keyword);
            DLog.e("ret", keyword);
            adapter.context.startActivity(new Intent(adapter.context, OtherAccountActivity.class).putExtra("userName", keyword));
        }
    }
}
