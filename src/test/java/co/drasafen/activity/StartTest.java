/*
 * Robolectric tests cover launch, login, sign-up, password reset, the main tabs and logout. Each
 * test starts a FeedSession before it runs and stops it after; only the tests that need a
 * signed-in user call FeedSession.login. Wherever a result arrives asynchronously, waitFor is
 * given a label and a Callable condition. The tests assert on toasts, on the token kept in
 * UserPrefs, and on the activities each screen starts. The logout test then calls the API directly
 * with the old token to check the server's answer.
 */
package co.drasafen.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import co.drasafen.FeedSession;
import co.drasafen.R;
import co.drasafen.bean.UserInfo;
import co.drasafen.fragment.AccountFragment;
import co.drasafen.fragment.HomeFragment;
import co.drasafen.fragment.MessageFragment;
import co.drasafen.fragment.NewAkkaFragment;
import co.drasafen.fragment.SearchFragment;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.network.ApiClient;
import co.drasafen.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import retrofit.client.Response;

import static co.drasafen.FeedSession.settle;
import static co.drasafen.FeedSession.started;
import static co.drasafen.FeedSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 7: launch, log in, sign up / reset, the main tabs and log out, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        FeedSession.start();
    }

    @After
    public void tearDown() throws Exception {
        FeedSession.stop();
    }

    /**
     * Casts the view with the given id to EditText, so a non-EditText id throws
     * ClassCastException.
     */
    static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * Waits until the login screen is finishing; the caller then checks that MainActivity was
     * started.
     */
    static void waitFinishing(final LoginActivity login) throws Exception {
        waitFor("the main screen", new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    @Test
    public void splashOpensLoginWithoutSessionAndMainWithOne() throws Exception {
        // setup() takes the splash through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started at once: the splash leaves the next screen to a delayed post.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advances the main looper's clock by 2000 ms, which runs the posts due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        started(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());

        // After logging in, the same 2 s delay leads to MainActivity instead of the login screen.
        FeedSession.login("akka", "akka123");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        started(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The password field is left empty, so the empty-input toast shows synchronously right
        // after the click.
        type(login, R.id.login_account, "akka");
        login.findViewById(R.id.login_submit).performClick();
        assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());

        // A wrong password is refused with the No1003 toast, which arrives asynchronously; the
        // screen stays open and no token is stored.
        type(login, R.id.login_password, "wrong");
        login.findViewById(R.id.login_submit).performClick();
        waitFor("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(R.string.No1003).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(login.isFinishing());
        assertNull(UserPrefs.getUserInfo().getToken());

        // The right password stores a non-empty token and the user's name, then opens main.
        type(login, R.id.login_password, "akka123");
        login.findViewById(R.id.login_submit).performClick();
        waitFinishing(login);
        started(login, MainActivity.class);
        assertEquals("akka", UserPrefs.getUserInfo().getUser().getUserName());
        assertFalse(UserPrefs.getUserInfo().getToken().isEmpty());
    }

    @Test
    public void signUpLogsInAndResetSendsAPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches to the reset panel; after the reset-sent toast, the login panel is visible
        // again.
        login.findViewById(R.id.login_to_reset).performClick();
        type(login, R.id.login_reset_email, "lena@drasafen.co");
        login.findViewById(R.id.login_reset_submit).performClick();
        waitFor("the reset", new Callable<Boolean>() {
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(R.string.login_reset_sent).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_panel_login).getVisibility());

        // The first sign-up uses an e-mail that is already registered, so it fails with No1005 and
        // leaves no token.
        login.findViewById(R.id.login_to_register).performClick();
        type(login, R.id.login_reg_email, "akka@drasafen.co");
        type(login, R.id.login_reg_password, "secret1");
        type(login, R.id.login_reg_user_name, "newbie");
        login.findViewById(R.id.login_reg_submit).performClick();
        waitFor("the taken email", new Callable<Boolean>() {
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(R.string.No1005).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(UserPrefs.getUserInfo().getToken());

        // Only the e-mail is changed; the password and user name typed before are kept and the
        // sign-up goes through.
        type(login, R.id.login_reg_email, "newbie@drasafen.co");
        login.findViewById(R.id.login_reg_submit).performClick();
        waitFinishing(login);
        started(login, MainActivity.class);
        assertEquals("newbie", UserPrefs.getUserInfo().getUser().getUserName());
    }

    @Test
    public void mainShowsTheFiveTabsAndAnswersBroadcasts() throws Exception {
        // main needs a signed-in user, so it is built only after login.
        FeedSession.login("akka", "akka123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Home is the first fragment, and the fragment tagged myNewAkka has not been added yet.
        assertTrue(main.currFragment instanceof HomeFragment);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("myNewAkka"));

        main.findViewById(R.id.main_tab_search).performClick();
        settle();
        assertTrue(main.currFragment instanceof SearchFragment);
        // The new tab shows NewAkkaFragment and also starts VideoMergeActivity.
        main.findViewById(R.id.main_tab_new).performClick();
        settle();
        assertTrue(main.currFragment instanceof NewAkkaFragment);
        started(main, VideoMergeActivity.class);
        main.findViewById(R.id.main_tab_account).performClick();
        settle();
        assertTrue(main.currFragment instanceof AccountFragment);

        // The "change_tab_home" broadcast brings the Home fragment back.
        main.sendBroadcast(new Intent("change_tab_home"));
        settle();
        assertTrue(main.currFragment instanceof HomeFragment);

        // the push notification's intent
        main.onNewIntent(new Intent(main, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // A SINGLE_TOP intent with no extras, delivered through onNewIntent, checks the message
        // tab and shows MessageFragment.
        settle();
        assertEquals(R.id.main_tab_message, ((RadioGroup) main.findViewById(R.id.main_tabs_bar)).getCheckedRadioButtonId());
        assertTrue(main.currFragment instanceof MessageFragment);

        // The "login_again" broadcast clears the stored token, starts LoginActivity and finishes
        // main.
        main.sendBroadcast(new Intent("login_again"));
        settle();
        assertNull(UserPrefs.getUserInfo().getToken());
        started(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerToo() throws Exception {
        // The token is read before logout, because logout clears it from UserPrefs.
        final String token = FeedSession.login("akka", "akka123").getToken();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        settle();
        // Quit shows a dialog, and its mTvSure confirms the logout.
        account.quit.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvSure).performClick();
        assertNull(UserPrefs.getUserInfo().getToken());
        started(account, LoginActivity.class);
        assertTrue(account.isFinishing());
        // The old token is tried only after settle(), so the profile request comes after the
        // logout.
        settle();

        // A one-element array holds the reply, since the anonymous callback can only capture final
        // locals.
        final UserInfo[] reply = new UserInfo[1];
        // The arguments "1" and 1 are passed exactly as shown, together with the token from the
        // ended session.
        ApiClient.getDefaultService().getFullProfile("1", 1, token, new AkkaCallBack<UserInfo>() {
            @Override
            public void success(UserInfo userInfo, Response response) {
                reply[0] = userInfo;
            }
        });
        waitFor("the profile reply", new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });
        // Error code 1001 is the server's answer to the ended token.
        assertEquals(1001, reply[0].getErrCode());
    }
}
