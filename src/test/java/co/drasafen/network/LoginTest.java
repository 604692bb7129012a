/*
 * Runs one AkkaServer for the whole class and sends real Retrofit requests to it through
 * ApiClient. call() stores the server's base in the "ip" preference, then blocks until the reply
 * arrives by pumping the Robolectric main looper, where the callback runs.
 */
package co.drasafen.network;

import android.os.Looper;

import co.drasafen.bean.UserInfo;
import co.drasafen.server.AkkaServer;
import co.drasafen.util.PrefsUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    static AkkaServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AkkaServer(new File(AkkaServer.SEED), new File("target/akka-store")).start(0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    static UserInfo call(boolean login, String password, String token) throws InterruptedException {
        PrefsUtil.putString2("ip", server.base);
        // A one-slot array, because the anonymous callback can only write to an effectively final
        // local; null means no reply yet.
        final UserInfo[] reply = new UserInfo[1];
        AkkaCallBack<UserInfo> callBack = new AkkaCallBack<UserInfo>() {
            @Override
            public void success(UserInfo userInfo, Response response) {
                super.success(userInfo, response);
                reply[0] = userInfo;
            }

            @Override
            public void failure(RetrofitError error) {
                // Thrown while the loop below idles the looper, so a failed request ends call()
                // with this error rather than with a timeout.
                throw new AssertionError(error);
            }
        };
        if (login) {
            ApiClient.getDefaultService().login("akka", password, "1.0", callBack);
        } else {
            ApiClient.getDefaultService().getFullProfile("1", 1, token, callBack);
        }
        // Waits at most 200 × 50 ms, about 10 s; each idle runs callbacks already posted to the
        // main looper on this thread.
        for (int i = 0; i < 200 && reply[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no reply from the stand-in", reply[0]);
        return reply[0];
    }

    @Test
    public void badTokenAsksToLogInAgain() throws Exception {
        // get(0) reads only the first broadcast sent in this test.
        assertEquals(1001, call(false, null, "stale-token").getErrCode());
        assertEquals("login_again", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
