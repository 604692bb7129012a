/*
 * Drives the home feed and the search tab of MainActivity under Robolectric, with FeedSession
 * started before and stopped after each test. Each test logs in or registers, builds the activity
 * through openHome, then acts on row views built from the fragment's adapter and checks allData,
 * launched intents, toasts and points. The helpers row, rows and indexOfVideo find holders, counts
 * and positions. drag and rest stand in for a finger, so the last test can watch a row's clip
 * reach the cache, play, stop off screen, replay from the cached file and toggle its volume.
 */
package co.drasafen.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.TextureView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import co.drasafen.R;
import co.drasafen.activity.CommentActivity;
import co.drasafen.activity.MainActivity;
import co.drasafen.activity.OtherAccountActivity;
import co.drasafen.activity.ProtocolActivity;
import co.drasafen.activity.SearchActivity;
import co.drasafen.activity.TopicActivity;
import co.drasafen.activity.VideoFollowActivity;
import co.drasafen.activity.VideoMergeActivity;
import co.drasafen.adapter.holder.VideoViewHolder;
import co.drasafen.bean.VideoBean;
import co.drasafen.media.MediaPlayerManager;
import co.drasafen.media.VideoMedia1;
import co.drasafen.media.cache.dao.impl.CacheDaoImpl;
import co.drasafen.vo.AdvertVo;
import co.drasafen.vo.TopicVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.wave.annotation.utils.VideoFileUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static co.drasafen.FeedSession.login;
import static co.drasafen.FeedSession.settle;
import static co.drasafen.FeedSession.started;
import static co.drasafen.FeedSession.tapPopupItem;
import static co.drasafen.FeedSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Set only by openHome, so every test that calls started(main, ...) or main.getString must
     * call openHome first.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        co.drasafen.FeedSession.start();
    }

    @After
    public void tearDown() throws Exception {
        co.drasafen.FeedSession.stop();
    }

    HomeFragment openHome() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment is looked up by its tag, and settle runs before returning because
        // every caller reads allData or the list right away.
        final HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("myHome");
        settle();
        return home;
    }

    /**
     * Passing a null convertView makes the adapter inflate a fresh row, so the holder reflects the
     * current bean even for rows not on screen. position indexes the adapter, whose items are
     * allData, not the ListView with its headers.
     */
    VideoViewHolder row(HomeFragment home, int position) {
        ListView list = home.listview;
        View view = home.adapter.getView(position, null, list);
        return (VideoViewHolder) view.getTag();
    }

    /**
     * getCount on a HeaderViewListAdapter would include header and footer views, so the wrapped
     * adapter is unwrapped first to count data rows only.
     */
    int rows(ListView list) {
        android.widget.ListAdapter adapter = list.getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getCount();
    }

    /**
     * Skips topics, singer lists and adverts and returns the first VideoBean of the user. A
     * missing video fails the test here rather than yielding -1 for the caller to misuse.
     */
    int indexOfVideo(List<Object> items, int userId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof VideoBean && ((VideoBean) items.get(i)).getUserId() == userId) {
                return i;
            }
        }
        throw new AssertionError("no video of user " + userId);
    }

    @Test
    public void homeFeedPagesAndReloads() throws Exception {
        login("akka", "akka123");
        final HomeFragment home = openHome();
        // topics, the singers as one row, the advert, then akka's and lena's videos
        assertEquals(5, home.allData.size());
        assertTrue(home.allData.get(0) instanceof TopicVo);
        assertTrue(home.allData.get(1) instanceof List);
        assertTrue(home.allData.get(2) instanceof AdvertVo);
        // The expected marker is the last video's id as text: the "" + turns the id into the same
        // string form the fragment keeps.
        String lastId = "" + ((VideoBean) home.allData.get(4)).getVideoId();
        assertEquals(lastId, home.marker);
        // The list is too short to scroll: autoplay passes over the rows whose video part is hidden.
        MediaPlayerManager.release();
        home.isPlay(0);
        // Only attached children are checked. A video row whose video part is hidden must keep a
        // null tag on its videoView, while the row chosen for play gets the tag "play", as checked
        // in the last test.
        for (int i = 0; i < home.listview.getChildCount(); i++) {
            Object holder = home.listview.getChildAt(i).getTag();
            if (holder instanceof VideoViewHolder && ((VideoViewHolder) holder).videoParent.getVisibility() != View.VISIBLE) {
                assertNull(((VideoViewHolder) holder).videoView.getTag());
            }
        }

        // A pull-up loads no extra items but adds one footer view, and a pull-down keeps the five
        // items and takes that footer away again.
        int footers = home.listview.getFooterViewsCount();
        home.onPullUpToRefresh(home.mListDatas);
        settle();
        assertEquals(5, home.allData.size());
        assertEquals(footers + 1, home.listview.getFooterViewsCount());

        home.onPullDownToRefresh(home.mListDatas);
        settle();
        assertEquals(5, home.allData.size());
        assertEquals(footers, home.listview.getFooterViewsCount());
    }

    @Test
    public void emptyHomeOffersTheOfficialAccount() throws Exception {
        // The freshly registered user has no feed, so the list must show the fragment's emptyView
        // as its empty view.
        co.drasafen.FeedSession.register("newbie");
        final HomeFragment home = openHome();
        assertTrue(home.allData.isEmpty());
        assertSame(home.emptyView, home.listview.getEmptyView());
        assertTrue(home.emptyView.isShown());
        home.emptyView.performClick();
        // The click's reload is polled with waitFor rather than settled, and the video it adds
        // must be the last item, owned by user 192.
        waitFor("the official account's video", new Callable<Boolean>() {
            public Boolean call() {
                return !home.allData.isEmpty();
            }
        });
        assertEquals(192, ((VideoBean) home.allData.get(home.allData.size() - 1)).getUserId());
    }

    @Test
    public void videoRowOpensItsScreens() throws Exception {
        login("akka", "akka123");
        HomeFragment home = openHome();
        // User id 2 is lena's, as the OtherAccountActivity intent below confirms through its
        // userId extra.
        VideoViewHolder lena = row(home, indexOfVideo(home.allData, 2));

        lena.commentButton.performClick();
        started(main, CommentActivity.class);
        lena.userIcon.performClick();
        assertEquals(2, started(main, OtherAccountActivity.class).getIntExtra("userId", 0));
        lena.followButton.performClick();
        started(main, VideoFollowActivity.class);
        // The view with id akka inside the video opens VideoMergeActivity with the video passed as
        // JSON text, which must carry lena's user id.
        lena.videoView.findViewById(co.drasafen.media.ResourceIds.IdRes.akka).performClick();
        assertTrue(started(main, VideoMergeActivity.class).getStringExtra("video").contains("\"userId\":2"));

        // The description holds clickable spans. A span whose first character is '#' opens the
        // topic "dance", and every other span opens akka's profile by name.
        Spanned text = (Spanned) lena.description.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(lena.description);
            if (text.charAt(text.getSpanStart(span)) == '#') {
                assertEquals("dance", started(main, TopicActivity.class).getStringExtra("topic"));
            } else {
                assertEquals("akka", started(main, OtherAccountActivity.class).getStringExtra("userName"));
            }
        }

        // Row 0 is the topic and row 2 the advert, matching the order asserted in
        // homeFeedPagesAndReloads.
        row(home, 0).topicImage.performClick();
        started(main, TopicActivity.class);
        row(home, 2).advertImage.performClick();
        Intent advert = started(main, ProtocolActivity.class);
        assertEquals("advert", advert.getStringExtra("advert"));

        // With templateId "0" the same tap starts no activity and shows the CannotAkkaSingleTrack
        // toast instead. The row is rebuilt so its view reads the changed bean.
        VideoBean single = (VideoBean) home.allData.get(indexOfVideo(home.allData, 2));
        single.setTemplateId("0");
        lena = row(home, indexOfVideo(home.allData, 2));
        lena.videoView.findViewById(co.drasafen.media.ResourceIds.IdRes.akka).performClick();
        assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.CannotAkkaSingleTrack), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeShareReportAndDeleteInARow() throws Exception {
        login("akka", "akka123");
        final HomeFragment home = openHome();
        final VideoBean lenaVideo = (VideoBean) home.allData.get(indexOfVideo(home.allData, 2));
        VideoViewHolder lena = row(home, indexOfVideo(home.allData, 2));
        // The button text and getLiked change at once on a click, but points are read only after
        // settle. For example, with 10 likes the first tap shows "9" and points drop by one, and
        // the second tap shows "10" and restores them.
        int likes = lenaVideo.getLikeCount();
        int point = co.drasafen.FeedSession.points();

        // akka liked it already: the first tap unlikes, the second likes again
        lena.likeButton.performClick();
        assertEquals("" + (likes - 1), lena.likeButton.getText().toString());
        assertEquals(0, lenaVideo.getLiked());
        settle();
        assertEquals(point - 1, co.drasafen.FeedSession.points());
        lena.likeButton.performClick();
        assertEquals("" + likes, lena.likeButton.getText().toString());
        assertEquals(1, lenaVideo.getLiked());
        settle();
        assertEquals(point, co.drasafen.FeedSession.points());

        // The like and unlike cancelled out, so sharing through popup item 0 must raise the share
        // count by one and points by 100 over the starting value.
        final int shares = lenaVideo.getShareCount();
        lena.shareButton.performClick();
        tapPopupItem(0);
        waitFor("the share count", new Callable<Boolean>() {
            public Boolean call() {
                return lenaVideo.getShareCount() == shares + 1;
            }
        });
        settle();
        assertEquals(point + 100, co.drasafen.FeedSession.points());

        // On lena's row, option item 0 confirmed with mTvSure reports the video. On akka's own
        // row, user 1, item 1 confirmed the same way deletes it, leaving four of the five items.
        lena.option.performClick();
        tapPopupItem(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvSure).performClick();
        settle();
        assertEquals(main.getString(R.string.ReportSuccess), ShadowToast.getTextOfLatestToast());

        VideoViewHolder own = row(home, indexOfVideo(home.allData, 1));
        own.option.performClick();
        tapPopupItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvSure).performClick();
        settle();
        assertEquals(4, home.allData.size());
        assertEquals(main.getString(R.string.DeleteSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchTabTopicsVideosAndKeyword() throws Exception {
        login("akka", "akka123");
        openHome();
        main.findViewById(R.id.main_tab_search).performClick();
        settle();
        final SearchFragment search = (SearchFragment) main.getSupportFragmentManager().findFragmentByTag("mySearch");
        assertTrue(search.tagView.getChildCount() > 0);
        // The tag listener is built directly and given index 0 with text "dance" instead of
        // clicking a child of tagView.
        new SearchTagClickListener(search).onTagClick(0, "dance");
        assertEquals("dance", started(main, TopicActivity.class).getStringExtra("topic"));

        int hot = rows(search.listview);
        assertTrue(hot > 0);
        // Switching to the fresh list must leave exactly four data rows, with headers and footers
        // excluded by rows.
        search.radioFresh.performClick();
        settle();
        assertEquals(4, rows(search.listview));

        search.mTvFameSearch.setText("");
        // 3 is EditorInfo.IME_ACTION_SEARCH. Empty text yields the placeholder toast, while "lena"
        // starts SearchActivity with "lena" as its key.
        search.mTvFameSearch.onEditorAction(3);
        assertEquals(main.getString(R.string.SearchBarPlaceHolder), ShadowToast.getTextOfLatestToast());
        search.mTvFameSearch.setText("lena");
        search.mTvFameSearch.onEditorAction(3);
        assertEquals("lena", started(main, SearchActivity.class).getStringExtra("key"));
    }

    /** Drags the list by dy, a step at a time as a finger does (each step reports onScroll). */
    void drag(ListView list, int dy, int steps) {
        // Each step first advances the main looper by 16 ms, then scrolls by dy pixels, so
        // anything the scroll listener posts runs between steps. Eight steps of 40 move the list
        // 320 px.
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            list.scrollListBy(dy);
        }
    }

    /** The finger lifts: the list rests, and after APP.playDelay ticks the row in view plays. */
    VideoMedia1 rest(ListView list) {
        // The list's own scroll listener is read from its private field and told the list is idle.
        // The looper then runs playDelay + 1 seconds, one past the delay, so the delayed play has
        // fired.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ShadowLooper.idleMainLooper(co.drasafen.APP.playDelay + 1, TimeUnit.SECONDS);
        // Returns the video of the first visible child, which must be a video row or the cast
        // fails.
        return ((VideoViewHolder) list.getChildAt(0).getTag()).videoView;
    }

    @Test
    public void rowVideoIsCachedPlaysAsTheListScrollsAndTapMutes() throws Exception {
        login("akka", "akka123");
        // An active, connected Wi-Fi network is set before the activity is built.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the shadow player decodes nothing: it takes any source as a two-second clip
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(2000, 0);
            }
        });
        // a phone is in touch mode: scrolling keeps no selected row
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        HomeFragment home = openHome();
        ListView list = home.listview;
        // List positions count header views while indexOfVideo indexes allData, so the headers are
        // added. The loop drags 40 px at a time until lena's row is the first visible one.
        while (list.getFirstVisiblePosition() < list.getHeaderViewsCount() + indexOfVideo(home.allData, 2)) {
            drag(list, 40, 1);
        }
        final VideoMedia1 video = rest(list);
        assertEquals("play", video.getTag());
        // Robolectric draws no TextureView, so its surface comes and goes only when told
        SurfaceTexture texture = new SurfaceTexture(0);
        TextureView.SurfaceTextureListener surface = video.textureView.getSurfaceTextureListener();
        surface.onSurfaceTextureAvailable(texture, 320, 320);
        // The cached file is the video's name inside the video cache directory. waitFor polls
        // until the cache records down type 2 for that name and the player is playing, and the
        // file must then exceed 1000 bytes.
        final File cached = new File(VideoFileUtils.getInstance().getVideoCache(), video.getVideoName());
        final CacheDaoImpl cache = new CacheDaoImpl(main);
        waitFor("the clip in the cache", new Callable<Boolean>() {
            public Boolean call() {
                return cache.getDownType(video.getVideoName()) == 2 && MediaPlayerManager.isPlaying();
            }
        });
        assertTrue(cached.length() > 1000);

        // Moving the list back 320 px clears the row's "play" tag at once. Destroying the surface
        // by hand must then leave MediaPlayerManager without a player.
        drag(list, -40, 8);
        assertNull(video.getTag());
        surface.onSurfaceTextureDestroyed(texture);
        waitFor("the player released", new Callable<Boolean>() {
            public Boolean call() {
                return MediaPlayerManager.getInstance().getPlayer() == null;
            }
        });
        // Dragging 320 px forward brings back the same VideoMedia1, and a new surface restarts
        // playback. The player's source must now be the cached file's path.
        drag(list, 40, 8);
        assertSame(video, rest(list));
        video.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 320);
        waitFor("playing again", new Callable<Boolean>() {
            public Boolean call() {
                return MediaPlayerManager.isPlaying();
            }
        });
        MediaPlayer player = MediaPlayerManager.getInstance().getPlayer();
        assertEquals(DataSource.toDataSource(cached.getPath()), shadowOf(player).getDataSource());

        // Each tap sets the left volume to one minus its value, so, for example, 0 becomes 1 and
        // the second tap brings back 0. The delta of 0 demands exact values.
        float volume = shadowOf(player).getLeftVolume();
        video.performClick();
        assertEquals(1f - volume, shadowOf(player).getLeftVolume(), 0f);
        video.performClick();
        assertEquals(volume, shadowOf(player).getLeftVolume(), 0f);
        // No assertion follows, so this call only has to finish without throwing.
        home.isPlay(5);
    }
}
