/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework, not served by Maven Central): a sign-in
 * and share service with no real accounts. authorize() links the platform to a local account kept
 * in its PlatformDb; share() links it if needed and reports the shared content; removeAccount()
 * unlinks it. Results reach the listener on the main thread, after the calling code has returned.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final PlatformDb db;
    private PlatformActionListener listener;

    public Platform(Context context) {
        db = new PlatformDb(context.getApplicationContext(), getName());
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void removeAccount() {
        db.removeAccount();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** No single sign-on app stands behind this stand-in, so the setting changes nothing. */
    public void SSOSetting(boolean disabled) {
    }

    public void authorize() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                link();
                HashMap<String, Object> result = new HashMap<String, Object>();
                result.put("userID", db.get("userID"));
                result.put("nickname", db.get("nickname"));
                complete(ACTION_AUTHORIZING, result);
            }
        });
    }

    public void share(final ShareParams params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A local file to upload must be there; web addresses are passed on as they are.
                for (String key : new String[]{"filePath", "imagePath"}) {
                    String path = (String) params.values.get(key);
                    if (path != null && !path.startsWith("http") && !new File(path).exists()) {
                        if (listener != null) {
                            listener.onError(Platform.this, ACTION_SHARE, new FileNotFoundException(path));
                        }
                        return;
                    }
                }
                link();
                complete(ACTION_SHARE, new HashMap<String, Object>(params.values));
            }
        });
    }

    private void link() {
        if (!db.isValid()) {
            db.put("userID", UUID.randomUUID().toString());
            db.put("nickname", getName());
            db.put("token", UUID.randomUUID().toString());
        }
    }

    private void complete(int action, HashMap<String, Object> result) {
        if (listener != null) {
            listener.onComplete(this, action, result);
        }
    }

    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<String, Object>();

        public void setText(String text) {
            values.put("text", text);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setFilePath(String filePath) {
            values.put("filePath", filePath);
        }

        public String getFilePath() {
            return (String) values.get("filePath");
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }
    }
}
