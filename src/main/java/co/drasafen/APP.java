package co.drasafen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import com.avos.avoscloud.AVOSCloud;

import co.drasafen.activity.MainActivity;
import co.drasafen.data.FFmpegTool;

import com.android.wave.annotation.utils.DLog;
import com.android.wave.annotation.utils.VideoFileUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Application: sets up the libraries and the shared state every screen reads, and keeps the list
 * of open activities.
 */
public class APP extends Application {

    /**
     * Font of ATextView, AEditText, ARadioButton and the drawn controls.
     */
    public static final String FONT_PATH = "fonts/akka.ttf";
    /**
     * Platforms the account can be bound to (ShareActivity lists the same).
     */
    static final String[] PLATFORMS = {"Facebook", "Twitter", "Instagram", "SinaWeibo", "Wechat", "WechatMoments"};

    private static Context appContext;
    public static Typeface typeface;
    public static WindowManager windowManager;
    /**
     * Seconds a list has to rest before the video in the middle of the screen starts.
     */
    public static int playDelay = 1;

    private static FFmpegTool helper;
    private static final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        typeface = Typeface.createFromAsset(getAssets(), FONT_PATH);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        VideoFileUtils.createInstance(this);
        FileDownloader.setup(this);
        ShareSDK.initSDK(this);
        // The push service's app id and key are not part of this tree.
        AVOSCloud.initialize(this, "", "");

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The ffmpeg runner; the binary is installed on first use.
     */
    public static synchronized FFmpegTool getHelper() {
        if (helper == null) {
            try {
                helper = new FFmpegTool(appContext);
            } catch (Exception e) {
                DLog.e(e);
                throw new IllegalStateException(e);
            }
        }
        return helper;
    }

    public static Platform getPlatform(String name) {
        return ShareSDK.getPlatform(name);
    }

    /**
     * Unbinds every social account (on log out).
     */
    public static void removeAllAccounts() {
        for (String name : PLATFORMS) {
            Platform platform = getPlatform(name);
            if (platform.isAuthValid()) {
                platform.removeAccount();
            }
        }
    }

    /**
     * Closes every open screen.
     */
    public static void exitApp() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }

    /**
     * Closes every open screen except the main one.
     */
    public static void finishOtherActivities() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
    }
}
