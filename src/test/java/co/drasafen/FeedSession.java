package co.drasafen;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import co.drasafen.bean.UserInfo;
import co.drasafen.bean.VideoBean;
import co.drasafen.vo.HomeVo;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.network.ApiClient;
import co.drasafen.server.AkkaServer;
import co.drasafen.service.VideoUploadService;
import co.drasafen.util.PrefsUtil;
import co.drasafen.util.UserPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feed tests' session: a fresh server stand-in with its seed, the app pointed at it, and a user
 * logged in the way LoginActivity keeps one.
 */
public final class FeedSession {
    public static AkkaServer server;

    public static void start() throws Exception {
        server = new AkkaServer(new File(AkkaServer.SEED), new File("target/akka-store")).start(0);
        PrefsUtil.prefs = null;
        PrefsUtil.putString2("ip", server.base);
        UserPrefs.clearUserInfo();
    }

    public static void stop() {
        try {
            server.stop();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static UserInfo login(String name, String password) throws Exception {
        final UserInfo[] reply = new UserInfo[1];
        ApiClient.getDefaultService().login(name, password, "1.0", keep(reply));
        return saved(reply);
    }

    public static UserInfo register(String name) throws Exception {
        final UserInfo[] reply = new UserInfo[1];
        ApiClient.getDefaultService().register("", name + "@drasafen.co", "secret1", name, "", "", keep(reply));
        return saved(reply);
    }

    private static AkkaCallBack<UserInfo> keep(final UserInfo[] reply) {
        return new AkkaCallBack<UserInfo>() {
            @Override
            public void success(UserInfo userInfo, Response response) {
                reply[0] = userInfo;
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError(error);
            }
        };
    }

    private static UserInfo saved(final UserInfo[] reply) throws Exception {
        waitFor("the session", new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });
        assertEquals(0, reply[0].getErrCode());
        UserPrefs.saveUserInfo(reply[0]);
        bindUploadService();
        return reply[0];
    }

    /** Robolectric hands a bound service's binder only when told it; HomeFragment binds this one. */
    static void bindUploadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, VideoUploadService.class);
        IBinder binder = Robolectric.buildService(VideoUploadService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoUploadService.class), binder);
    }

    /** The seeded video of that user, as the server sends it (its fresh list). */
    public static VideoBean videoOf(int userId) throws Exception {
        final HomeVo[] reply = new HomeVo[1];
        ApiClient.getDefaultService().getFreshVideos("", 10, userId, new AkkaCallBack<HomeVo>() {
            @Override
            public void success(HomeVo vo, Response response) {
                reply[0] = vo;
            }
        });
        waitFor("the fresh videos", new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });
        for (VideoBean video : reply[0].getVideos()) {
            if (video.getUserId() == userId) {
                return video;
            }
        }
        throw new AssertionError("no video of user " + userId);
    }

    /** Today's points (UserPrefs keeps none before the first). */
    public static int points() {
        return UserPrefs.getPoint() == null ? 0 : UserPrefs.getPoint().getPoint();
    }

    /** Runs the main looper until the condition holds (replies come on the network threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Opens a screen as the app would start it, then lets its first replies arrive. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the replies in flight arrive. */
    public static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Taps item i of the popup shown last (DialogHelper numbers the clickable views in order). */
    public static void tapPopupItem(int i) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        List<View> items = new ArrayList<View>();
        clickables(popup.getContentView(), items);
        items.get(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickables(View view, List<View> items) {
        if (view.isClickable()) {
            items.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickables(((ViewGroup) view).getChildAt(i), items);
            }
        }
    }

    /** What ffprobe reads of a file: its entries (e.g. "stream=width,height:format=duration"), one value a line. */
    public static List<String> probe(String file, String entries) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entries,
                "-of", "default=nw=1:nk=1", file).start();
        List<String> values = new ArrayList<String>();
        java.util.Scanner out = new java.util.Scanner(p.getInputStream());
        while (out.hasNext()) {
            values.add(out.next());
        }
        assertEquals(0, p.waitFor());
        return values;
    }

    /** The screen the activity started last; fails when it started none. */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
