/*
 * Links HomeFragment to the video upload service once it binds. The first connection stores the
 * binder, registers the fragment as its upload listener and rebinds the upload adapter to it.
 * Disconnection resets the upload status in UploadManager2.
 */
package co.drasafen.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import co.drasafen.service.VideoUploadService;
import co.drasafen.util.UploadManager2;

import com.android.wave.annotation.utils.DLog;

class UploadServiceConnection implements ServiceConnection {
    final HomeFragment fragment;

    UploadServiceConnection(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // This only runs while myBinder is null, so later connections change nothing once a binder
        // is stored.
        if(this.fragment.myBinder == null) {
            DLog.e("upload","add listener");
            this.fragment.myBinder = (VideoUploadService.UploadBinder)binder;
            this.fragment.myBinder.setUploadListener(fragment);
            if(fragment.uploadAdapter != null) {
                fragment.uploadAdapter.setData(fragment.uploadList, this.fragment.myBinder);
            }
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        UploadManager2.resetUploadStatus();
        DLog.e("upload","listener disconnect");
    }
}
