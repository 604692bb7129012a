/*
 * Tests the message screens against the seeded server, each run as the logged-in seed user 1: the
 * message tab leading to the system notice chat, that chat's send and paging, a video's message
 * detail with its comments, and the mention-user list. Every test starts a fresh server and
 * session in setUp.
 */
package co.drasafen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import co.drasafen.FeedSession;
import co.drasafen.R;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.network.ApiClient;
import co.drasafen.vo.MyAkkaVo;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import retrofit.client.Response;

import static co.drasafen.FeedSession.login;
import static co.drasafen.FeedSession.open;
import static co.drasafen.FeedSession.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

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
    public void systemMessageChatIsReadAndSent() throws Exception {
        // Opens the main screen without an intent and switches to the message tab so its list
        // loads.
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.main_tab_message).performClick();
        settle();
        View tab = main.getSupportFragmentManager().findFragmentByTag("myMessage").getView();
        ListView list = ((PullToRefreshListView) tab.findViewById(R.id.mListDatas)).getRefreshableView();
        Intent chat = null;
        // Taps each row's front view in turn until one starts an activity; the first row that does
        // is taken as the system chat, and finding none fails the assert below.
        for (int i = 0; chat == null && i < list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount(); i++) {
            list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list).findViewById(R.id.front).performClick();
            chat = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(chat);

        SystemMessageActivity system = open(SystemMessageActivity.class, chat);
        // the notice itself opens the chat
        assertEquals(1, system.chats.size());
        // The notice is the only chat entry and has isFromUser 0; the reply sent next must become
        // entry 1.
        assertEquals(0, system.chats.get(0).getIsFromUser());
        system.content.setText("Thanks!");
        system.submit.performClick();
        settle();
        assertEquals(2, system.chats.size());
        assertEquals("Thanks!", system.chats.get(1).getContent());
        // older pages: none before the first
        system.getChats();
        settle();
        assertEquals(2, system.chats.size());
    }

    @Test
    public void messageDetailAndAtUserWorkWithTheirExtras() throws Exception {
        final MyAkkaVo[] mine = new MyAkkaVo[1];
        // Fetches the logged-in user's videos straight from the API to learn a video id, since the
        // detail screen takes only the id and display extras.
        ApiClient.getDefaultService().getMyAkkas(1, "", 10, 1, new AkkaCallBack<MyAkkaVo>() {
            @Override
            public void success(MyAkkaVo vo, Response response) {
                mine[0] = vo;
            }
        });
        FeedSession.waitFor("akka's video", new Callable<Boolean>() {
            public Boolean call() {
                return mine[0] != null;
            }
        });
        int videoId = mine[0].getVideos().get(0).getVideoId();

        MessageDetailActivity detail = open(MessageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("videoId", videoId)
                        .putExtra("titleImg", mine[0].getVideos().get(0).getImageUrl()).putExtra("userIcon", ""));
        // The video has two seeded comments; sending one must bring the detail's list to three.
        assertEquals(2, detail.comms.size());
        detail.content.setText("Thanks");
        detail.submit.performClick();
        settle();
        assertEquals(3, detail.comms.size());

        // Opened for user 1, the mention screen must list exactly one user, the account user 1
        // follows in the seed.
        AtUserActivity at = open(AtUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AtUserActivity.class).putExtra("userId", 1));
        assertEquals(1, at.users.size());
        assertEquals("lena", at.users.get(0).getUserName());
    }
}
