/*
 * Checks the message tab of MainActivity: setUp starts a FeedSession, logs akka in, builds the
 * activity and opens the tab so fragment can find it by tag. One test builds rows through the
 * adapter and checks each message type's text, score and the screen its tap starts. The other
 * sends a push broadcast and checks the posted notification and the reloaded list.
 */
package co.drasafen.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import co.drasafen.FeedSession;
import co.drasafen.R;
import co.drasafen.activity.CommentActivity;
import co.drasafen.activity.MainActivity;
import co.drasafen.activity.OtherAccountActivity;
import co.drasafen.activity.SystemMessageActivity;
import co.drasafen.bean.MessageBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static co.drasafen.FeedSession.login;
import static co.drasafen.FeedSession.settle;
import static co.drasafen.FeedSession.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        FeedSession.start();
        login("akka", "akka123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_message).performClick();
        // Settling after the tab click is what lets fragment() find the fragment and its list
        // filled.
        settle();
    }

    @After
    public void tearDown() {
        FeedSession.stop();
    }

    MessageFragment fragment() {
        return (MessageFragment) main.getSupportFragmentManager().findFragmentByTag("myMessage");
    }

    /**
     * Returns the first message of the given type; 3, 2 and 0 are the types tested. A missing type
     * fails with an AssertionError.
     */
    int indexOfType(MessageFragment fragment, int type) {
        for (int i = 0; i < fragment.message.size(); i++) {
            if (fragment.message.get(i).getType() == type) {
                return i;
            }
        }
        throw new AssertionError("no message of type " + type);
    }

    @Test
    public void messagesShowTheirTextScoreAndOpenTheirScreens() throws Exception {
        MessageFragment fragment = fragment();
        // the seed gives akka two follows, two likes and the welcome notice
        assertEquals(5, fragment.message.size());

        // A type 3 row shows the sender's name followed by the FollowedYou text and a score of
        // "+100x". Its icon opens the sender's profile with both id and name.
        int followed = indexOfType(fragment, 3);
        View row = fragment.adapter.getView(followed, null, fragment.listview);
        MessageBean bean = fragment.message.get(followed);
        String name = ((TextView) row.findViewById(R.id.mTvFameName)).getText().toString();
        assertTrue(name.startsWith(bean.getFromUserName()));
        assertTrue(name.contains(main.getString(R.string.FollowedYou)));
        assertEquals("+100x", ((TextView) row.findViewById(R.id.mTVScore)).getText().toString());
        row.findViewById(R.id.mIcoUser).performClick();
        Intent profile = started(main, OtherAccountActivity.class);
        assertEquals(bean.getFromUserId(), profile.getIntExtra("userId", 0));
        assertEquals(bean.getFromUserName(), profile.getStringExtra("userName"));

        // A type 2 row scores "+1x", and its video image opens CommentActivity with that message's
        // video id.
        int liked = indexOfType(fragment, 2);
        row = fragment.adapter.getView(liked, null, fragment.listview);
        assertEquals("+1x", ((TextView) row.findViewById(R.id.mTVScore)).getText().toString());
        row.findViewById(R.id.mTvFameVideoImg).performClick();
        assertEquals(fragment.message.get(liked).getVideoId(), started(main, CommentActivity.class).getIntExtra("videoId", 0));

        row = fragment.adapter.getView(indexOfType(fragment, 0), null, fragment.listview);
        row.findViewById(R.id.front).performClick();
        assertTrue(started(main, SystemMessageActivity.class).getStringExtra("message").contains("Welcome"));

        // paging on: nothing older than the last one
        new MessagePullListener(fragment).onPullUpToRefresh(null);
        settle();
        assertEquals(5, fragment.message.size());
    }

    @Test
    public void pushShowsANotificationAndRefreshesTheTab() throws Exception {
        MessageFragment fragment = fragment();
        // Clearing first means the final size of five can only come from the reload the broadcast
        // triggers.
        fragment.message.clear();
        Context app = RuntimeEnvironment.getApplication();
        // setPackage restricts delivery to the app itself. The JSON's alert text must become the
        // notification's content text.
        app.sendBroadcast(new Intent("co.drasafen.newMessage").setPackage(app.getPackageName())
                .putExtra("com.avos.avoscloud.Channel", "public")
                .putExtra("com.avos.avoscloud.Data", "{\"alert\":\"lena liked your video\"}"));
        settle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is fetched by id 10086, and its content intent must open MainActivity.
        Notification notification = shadowOf(manager).getNotification(10086);
        assertEquals("lena liked your video", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // the in-app broadcast reloads the message tab
        assertEquals(5, fragment.message.size());
    }
}
