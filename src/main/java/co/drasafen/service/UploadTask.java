/*
 * Runs on its own thread for one track of an upload record. If the track is a local file that
 * exists, it is handed to QiniuUploader with an UploadProgressCallback that carries this task.
 * Otherwise the track is marked done at once, under the binder's lock, using the same completion
 * steps as that callback.
 */
package co.drasafen.service;

import co.drasafen.bean.TrackBean;
import co.drasafen.bean.UploadBean;
import co.drasafen.qiniu.QiniuUploader;
import co.drasafen.util.UploadManager2;

import com.android.wave.annotation.utils.DLog;

import java.io.File;

/**
 * 上传任务
 */
class UploadTask implements Runnable {

    final VideoUploadService.UploadBinder owner;
    final TrackBean track;

    final int index;
    final int userId;

    final String tag;

    UploadTask(VideoUploadService.UploadBinder owner, TrackBean track, String tag, int index, int userId) {
        this.owner = owner;
        this.track = track;
        this.tag = tag;
        this.index = index;
        this.userId = userId;
    }

    @Override
    public void run() {
        DLog.e("upload", "is net " + track.getIsNet() + "  trackUrl:" + track.getTrackUrl());
        // Boolean.valueOf is true only for the text "true", ignoring case. Any other text, or a
        // local path whose file is missing, is treated as already uploaded.
        if (!Boolean.valueOf(track.getIsNet()) && new File(track.getTrackUrl()).exists()) {
            QiniuUploader.uploadVideo(tag, index, userId, track.getTrackUrl(), track, new UploadProgressCallback(this));
        } else {
            synchronized (owner) {
                UploadBean upload = UploadManager2.findUploadByTimes(tag);
                if (upload != null) {
                    upload.getVideo().get(index).setIsUpload(true);
                    // Progress 1 matches what a successful network upload stores, so
                    // isUploadComplete treats both kinds of track the same way.
                    upload.getVideo().get(index).setUploadProgress(1);

                    if (UploadManager2.isUploadComplete(upload)) {
                        owner.uploadToServer(upload, tag);
                    } else {
                        UploadManager2.updateUpload(upload);
                        if (!(upload.getType() == 2) && owner.service.listener != null) {
                            owner.service.listener.onUploadSuccess(UploadManager2.getUploads());
                        }
                    }
                }
            }
        }
    }
}
