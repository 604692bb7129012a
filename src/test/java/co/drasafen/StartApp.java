package co.drasafen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import co.drasafen.activity.LoginActivity;
import co.drasafen.activity.MainActivity;
import co.drasafen.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a new user meets it: the server stand-in on a free loopback port, the "ip"
 * setting pointed at it, the splash, the login screen, a login with the seed account and each main
 * tab, each screen saved as target/screens/NAME.png.
 * <p/>
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Before
    public void startServer() throws Exception {
        FeedSession.start();
        System.out.println("StartApp: server stand-in at " + FeedSession.server.base);
    }

    @After
    public void stopServer() throws Exception {
        FeedSession.stop();
    }

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(splash, "splash");
        // Moves the main looper's clock two seconds ahead, so delayed work the splash posted
        // within that time runs before the started-screen check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = FeedSession.started(splash, LoginActivity.class);

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        save(login, "login");
        ((EditText) login.findViewById(R.id.login_account)).setText("akka");
        ((EditText) login.findViewById(R.id.login_password)).setText("akka123");
        login.findViewById(R.id.login_submit).performClick();
        // The login reply arrives on a network thread, so this polls the main looper until the
        // login screen is finishing, which the test takes as the logged-in signal.
        FeedSession.waitFor("the login", new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        next = FeedSession.started(login, MainActivity.class);
        // The login here goes through the form rather than FeedSession.login, so the upload
        // service's binder must be registered by hand before MainActivity binds it.
        FeedSession.bindUploadService();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        int[] tabs = {R.id.main_tab_home, R.id.main_tab_search, R.id.main_tab_new, R.id.main_tab_message, R.id.main_tab_account};
        String[] names = {"main_home", "main_search", "main_new", "main_message", "main_account"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Two settle rounds, about 600 ms of looper polling, give each tab's replies time to
            // arrive before the capture.
            FeedSession.settle();
            FeedSession.settle();
            save(main, names[i]);
        }
    }

    /**
     * Idles first so posted layout and UI work run, then draws the decor view into a bitmap of its
     * current size; a window not yet laid out has zero size, which Bitmap.createBitmap rejects.
     */
    static void save(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("StartApp: saved " + file.getPath());
    }
}
