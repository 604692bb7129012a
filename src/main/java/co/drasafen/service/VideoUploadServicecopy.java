/*
 * A bound service with the same lifecycle steps as VideoUploadService: it loads the user in
 * onCreate, creates its binder once, returns it from every bind and resets upload status through
 * UploadManager2 on destroy. Its binder declares no methods, so binding gives a client nothing to
 * call.
 */
package co.drasafen.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import co.drasafen.bean.User;
import co.drasafen.util.UserPrefs;
import co.drasafen.util.UploadManager2;

public class VideoUploadServicecopy extends Service {

    public String uploadTag = "";

    User user = null;
    private CopyBinder binder = null;

    public VideoUploadServicecopy() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        user = UserPrefs.getUserInfo().getUser();
        if (binder == null) {
            binder = new CopyBinder();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        UploadManager2.resetUploadStatus();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * binder
     */
    public class CopyBinder extends Binder {




    }


}
