/*
 * Covers the profile and social screens as seed user 1: the account tab's counts and sub-lists,
 * another user's profile with follow, unfollow and block, the following and followers lists, and
 * unblocking from the block list. Each test starts a fresh server and session, and taps go through
 * real views, dialogs or synthesized touches so the screens' own listeners run.
 */
package co.drasafen.activity;

import android.content.Intent;
import android.view.View;

import co.drasafen.FeedSession;
import co.drasafen.R;
import co.drasafen.fragment.AccountFragment;
import co.drasafen.util.DateUtil;
import co.drasafen.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static co.drasafen.FeedSession.login;
import static co.drasafen.FeedSession.open;
import static co.drasafen.FeedSession.settle;
import static co.drasafen.FeedSession.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    @Before
    public void setUp() throws Exception {
        FeedSession.start();
        login("akka", "akka123");
    }

    @After
    public void tearDown() {
        FeedSession.stop();
    }

    @Test
    public void accountTabShowsProfileFameAndTabs() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.main_tab_account).performClick();
        settle();
        AccountFragment account = (AccountFragment) main.getSupportFragmentManager().findFragmentByTag("myAccount");
        View root = account.getView();
        // akka follows lena; lena and marco follow akka; akka posted one video
        assertEquals("1", ((android.widget.TextView) root.findViewById(R.id.mTvFollowingCount)).getText().toString());
        assertEquals("2", ((android.widget.TextView) root.findViewById(R.id.mTvFollowersCount)).getText().toString());
        // Opening the account tab records today's date, in yyyy-MM-dd form, as the fame time.
        assertEquals(DateUtil.formatNow("yyyy-MM-dd"), UserPrefs.getFameTime());
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) root.findViewById(R.id.mListDatas)).getRefreshableView();
        // The posts list shows the one seeded video; switching to the interact tab must leave no
        // rows.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        root.findViewById(R.id.radioInteract).performClick();
        settle();
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // These buttons only start their screens; started() consumes each started intent in order,
        // so every check sees its own.
        root.findViewById(R.id.mBtnSetting).performClick();
        started(main, SettingActivity.class);
        root.findViewById(R.id.mTvFameFollowParent).performClick();
        started(main, FollowActivity.class);
        root.findViewById(R.id.mTvFameFansParent).performClick();
        started(main, FansActivity.class);
    }

    @Test
    public void otherProfileFollowsUnfollowsAndBlocks() throws Exception {
        // marco, opened by name as a mention does
        OtherAccountActivity other = open(OtherAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherAccountActivity.class).putExtra("userName", "marco"));
        assertEquals(3, other.userId);
        assertEquals(1, other.mListDatas.getRefreshableView().getAdapter().getCount()
                - other.mListDatas.getRefreshableView().getFooterViewsCount() - other.mListDatas.getRefreshableView().getHeaderViewsCount());
        assertTrue(other.mIcoUserRight.getText().toString().contains("marco"));

        // The first tap follows and leaves the button's tag at "2"; the second unfollows and must
        // make cancel_follow for user 3 the latest broadcast.
        other.mIcoUserRight.performClick();
        settle();
        assertEquals("2", other.mIcoUserRight.getTag());
        other.mIcoUserRight.performClick();
        settle();
        Intent cancel = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals("cancel_follow", cancel.getAction());
        assertEquals(3, cancel.getIntExtra("userId", 0));

        other.mIcoUserLeft.performClick();
        // The block sheet is a dialog whose list is found by searching its decor view;
        // populateItems lays its rows out so getChildAt(0) is not null.
        android.widget.ListView sheet = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertNotNull(sheet);
        shadowOf(sheet).populateItems();
        // Item 0 blocks the user, which must close the profile and put user 3 on the block list.
        sheet.performItemClick(sheet.getChildAt(0), 0, 0);
        settle();
        assertTrue(other.isFinishing());
        BlackActivity black = open(BlackActivity.class, null);
        assertEquals(1, black.users.size());
        assertEquals(3, black.users.get(0).getUserId());
    }

    /**
     * Clicks a row by sending a down and an up event to the list at the row's center, so the
     * list's own touch handling picks the item; the row must be laid out, and position 5 with
     * first visible 3 uses child 2.
     */
    static void tapRow(android.widget.ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Depth-first search returning the first ListView found, the view itself included, or null
     * when there is none.
     */
    static android.widget.ListView listIn(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void followingListOpensProfileAndUnfollows() throws Exception {
        FollowActivity follow = open(FollowActivity.class, null);
        // User 1 follows one user; tapping that row must open profile 2, and the row's button
        // reads Unfollow and, once confirmed, empties the list.
        assertEquals(1, follow.users.size());
        tapRow(follow.listView, 0);
        assertEquals(2, started(follow, OtherAccountActivity.class).getIntExtra("userId", 0));
        View row = follow.adapter.getView(0, null, follow.listView);
        assertEquals(follow.getString(R.string.Unfollow), ((android.widget.TextView) row.findViewById(R.id.btn_delect3)).getText().toString());
        row.findViewById(R.id.btn_delect3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvSure).performClick();
        settle();
        assertEquals(0, follow.users.size());

        // The followers screen takes a user id extra; user 1 has two followers.
        FansActivity fans = open(FansActivity.class, new Intent(RuntimeEnvironment.getApplication(), FansActivity.class).putExtra("userId", 1));
        assertEquals(2, fans.users.size());
    }

    @Test
    public void blockListUnblocksFromARow() throws Exception {
        OtherAccountActivity other = open(OtherAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherAccountActivity.class).putExtra("userId", 2));
        // Blocks user 2 by calling the profile's method directly, then unblocks from the block
        // list row by confirming its dialog.
        other.black();
        settle();
        BlackActivity black = open(BlackActivity.class, null);
        assertEquals(1, black.users.size());
        View row = black.adapter.getView(0, null, null);
        row.findViewById(R.id.btn_delect3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvSure).performClick();
        settle();
        assertEquals(0, black.users.size());
    }
}
