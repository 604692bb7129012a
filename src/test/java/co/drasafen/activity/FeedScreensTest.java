package co.drasafen.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import co.drasafen.FeedSession;
import co.drasafen.R;

import com.alibaba.fastjson.JSONObject;
import com.privolor.lib.SwipeListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static co.drasafen.FeedSession.login;
import static co.drasafen.FeedSession.settle;
import static co.drasafen.FeedSession.started;
import static co.drasafen.FeedSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Seed: videos of AKKA, lena (#dance @akka, one comment by akka), akka, and marco (made from lena's). */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {

    @Before
    public void setUp() throws Exception {
        FeedSession.start();
    }

    @After
    public void tearDown() {
        FeedSession.stop();
    }

    /**
     * Screens take their video as a JSON string extra, so the seeded video is fetched from the
     * server and serialized here.
     */
    static String video(int userId) throws Exception {
        return JSONObject.toJSONString(FeedSession.videoOf(userId));
    }

    /**
     * A list's adapter counts header and footer views too; with 1 header, 1 footer and a count of
     * 3, one real row remains.
     */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void searchActivityUsersTopicsAndBoth() throws Exception {
        login("akka", "akka123");
        SearchActivity users = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("key", "@le")).setup().get();
        settle();
        // A key starting with @ fills the users list with one match, and tapping list position 1
        // must open that user's profile with id 2.
        assertEquals(1, users.users.size());
        users.mUserListDatas.getRefreshableView().performItemClick(null, 1, 1);
        assertEquals(2, started(users, OtherAccountActivity.class).getIntExtra("userId", 0));

        org.robolectric.android.controller.ActivityController<SearchActivity> topicScreen = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("key", "#dance")).setup();
        SearchActivity topic = topicScreen.get();
        settle();
        // A key starting with # fills the videos list; the topic has two seeded videos.
        assertEquals(2, topic.videos.size());
        // Closed while its list rests, the screen leaves no autoplay tick queued behind it
        android.widget.AbsListView.OnScrollListener autoPlay = org.robolectric.util.ReflectionHelpers.getField(topic.listView, "mOnScrollListener");
        // Putting the list into the idle state by hand gives the autoplay listener its chance to
        // queue a tick before the screen is taken through pause, stop and destroy.
        autoPlay.onScrollStateChanged(topic.listView, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        topicScreen.pause().stop().destroy();
        // The handler and runnable are read by field name, so renaming either field in the
        // listener breaks this test with a reflection error rather than a failed assert.
        android.os.Handler ticks = org.robolectric.util.ReflectionHelpers.getField(autoPlay, "handler");
        assertFalse(ticks.hasCallbacks((Runnable) org.robolectric.util.ReflectionHelpers.getField(autoPlay, "execPlay")));

        for (int i = 0; i < 10; i++) {
            // Each register call also saves that new user as the logged-in one, so the rest of
            // this test runs as the last user registered.
            FeedSession.register("mia" + i);
        }
        SearchActivity both = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("key", "mia")).setup().get();
        settle();
        // The adapter reports 11 items for this key, and position 10 binds the view holding the
        // more link, which must reopen search with the key prefixed by @.
        assertEquals(11, both.myApdapter.getItemCount());
        RecyclerView.ViewHolder more = both.myApdapter.onCreateViewHolder(both.mRecyclerView, 0);
        both.myApdapter.onBindViewHolder(more, 10);
        more.itemView.findViewById(R.id.mTvMore).performClick();
        assertEquals("@mia", started(both, SearchActivity.class).getStringExtra("key"));
    }

    @Test
    public void topicActivityPagesAndJoins() throws Exception {
        login("akka", "akka123");
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class,
                new Intent().putExtra("topic", "dance")).setup().get();
        settle();
        assertEquals(3, topic.list.size());
        int footers = topic.listview.getFooterViewsCount();
        // Requesting page 1 must add no videos to the three already shown, only one more footer
        // view on the list.
        topic.getTopic(1);
        settle();
        assertEquals(3, topic.list.size());
        assertEquals(footers + 1, topic.listview.getFooterViewsCount());

        // Joining goes through a confirmation dialog whose join button must start the video merge
        // screen with the topic name.
        topic.mTvJoin.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvJoin).performClick();
        assertEquals("dance", started(topic, VideoMergeActivity.class).getStringExtra("joinTopic"));
    }

    @Test
    public void commentActivityPostsRepliesDeletesAndReports() throws Exception {
        // Logs in as user 3 and opens user 2's video, which is seeded with one comment by user 1.
        login("marco", "marco123");
        final CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("video", video(2))).setup().get();
        waitFor("the comments", new Callable<Boolean>() {
            public Boolean call() {
                return comments.comms.size() == 1;
            }
        });

        comments.submit.performClick();
        assertEquals(comments.getString(R.string.CommentNotNull), ShadowToast.getTextOfLatestToast());

        comments.content.append("@");
        settle();
        comments.mLvAt.performItemClick(null, 0, 0);
        assertEquals("@akka ", comments.content.getText().toString());
        assertEquals("1", comments.atUserId);
        // A following # opens topic suggestions in the same list, and the picked topic is appended
        // after the mention.
        comments.content.append("#");
        settle();
        comments.mLvAt.performItemClick(null, 0, 0);
        assertTrue(comments.content.getText().toString().startsWith("@akka #"));

        // Posting must put the new comment by user 3 at index 0, giving two comments, and raise
        // today's points by exactly 10.
        int point = FeedSession.points();
        comments.submit.performClick();
        settle();
        assertEquals(2, comments.comms.size());
        assertEquals(3, comments.comms.get(0).getUserId());
        // The reused rows lay their new name and text out at the width they measure.
        for (int i = 0; i < comments.listView.getChildCount(); i++) {
            for (int id : new int[] {R.id.mTvFameName, R.id.mTvFameContext}) {
                View text = comments.listView.getChildAt(i).findViewById(id);
                // Rows that lack these views are skipped.
                if (text != null) {
                    assertEquals(text.getMeasuredWidth(), text.getWidth());
                }
            }
        }
        assertEquals(point + 10, FeedSession.points());
        // The reply target is cleared with the sent text, so the next comment is a plain one.
        assertEquals("", comments.atUserId);
        // Any broadcast whose comment extra is update_comment_count_add counts as the screen
        // announcing the new comment.
        boolean counted = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            counted |= "update_comment_count_add".equals(sent.getStringExtra("comment"));
        }
        assertTrue(counted);
        // No settle follows, so the second comment sent right after the first is refused before
        // any reply arrives; the CommentNotSix toast is the check.
        comments.content.setText("again");
        comments.submit.performClick();
        assertEquals(comments.getString(R.string.CommentNotSix), ShadowToast.getTextOfLatestToast());

        comments.content.setText("");
        // The row-click listener is private in SwipeListView, so it is fetched by reflection and
        // called for row 1, the seeded comment by user 1, with false as its second argument.
        Field click = SwipeListView.class.getDeclaredField("onItemClickListener");
        click.setAccessible(true);
        ((SwipeListView.OnItemClickListener) click.get(comments.listView)).onItemClick(1, false);
        assertEquals("@akka ", comments.content.getText().toString());
        assertEquals("1", comments.atUserId);

        // A fresh view for row 0, the test user's own comment, offers delete; confirming it
        // removes the comment and leaves one.
        View own = comments.adapter.getView(0, null, comments.listView);
        own.findViewById(R.id.mRlOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvSure).performClick();
        settle();
        assertEquals(1, comments.comms.size());

        // Row 0 is now the other user's comment, where the same option reports it instead, so the
        // count stays at one.
        View other = comments.adapter.getView(0, null, comments.listView);
        other.findViewById(R.id.mRlOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvSure).performClick();
        settle();
        assertEquals(comments.getString(R.string.ReportSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(1, comments.comms.size());
    }

    @Test
    public void videoFollowActivityListsTheVideosMadeFromOne() throws Exception {
        login("akka", "akka123");
        final VideoFollowActivity follow = Robolectric.buildActivity(VideoFollowActivity.class,
                new Intent().putExtra("video", video(2))).setup().get();
        waitFor("the videos made from lena's", new Callable<Boolean>() {
            public Boolean call() {
                return follow.videos.size() == 1;
            }
        });
        assertEquals(3, follow.videos.get(0).getUserId());
        // Page 1 must not append a second copy: the list still holds one video and one row once
        // headers and footers are removed.
        follow.getVideoList(1);
        settle();
        assertEquals(1, follow.videos.size());
        assertEquals(1, rows(follow.listview));
    }

    @Test
    public void protocolPageBridgeAndSheets() throws Exception {
        login("akka", "akka123");
        String url = FeedSession.server.base + "/pages/advert";
        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, new Intent()
                .putExtra("url", url).putExtra("title", "AKKA dance week").putExtra("topic", "dance")
                .putExtra("advert", "advert")).setup().get();
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        ((ProtocolActivity.JsInteration) shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getJavascriptInterface("android")).gotoThumbUp(1013);
        assertEquals(1013, started(page, CommentActivity.class).getIntExtra("videoId", 0));

        // The share button's sheet offers see-all, which opens the topic passed in the intent's
        // topic extra.
        page.imgShare.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvSeeAll).performClick();
        assertEquals("dance", started(page, TopicActivity.class).getStringExtra("topic"));

        page.imgShare.performClick();
        // Choosing share opens a second dialog; its share target then reports success in a toast
        // ending with the ShareSuccess text.
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mLLWechat).performClick();
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(page.getString(R.string.ShareSuccess)));
    }
}
