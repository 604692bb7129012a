/*
 * Receives the results for one track from QiniuUploader and copies them into the stored upload
 * record, which UploadManager2 finds by the task's tag. After each change it reports the whole
 * upload list to the service's listener. On success the track gets its remote URL and progress 1.
 * Once every track is done, the record goes to the binder's uploadToServer. Success takes the
 * binder's lock, the same one held by UploadTask's local path and by uploadPendingTracks.
 */
package co.drasafen.service;

import co.drasafen.bean.TrackBean;
import co.drasafen.bean.UploadBean;
import co.drasafen.qiniu.QiniuUploader;
import co.drasafen.util.UploadManager2;

import com.android.wave.annotation.utils.DLog;
import com.qiniu.android.http.ResponseInfo;

/**
 * 上传的回调
 */
class UploadProgressCallback implements QiniuUploader.VideoUploadCallback {

    final UploadTask task;

    UploadProgressCallback(UploadTask task) {
        this.task = task;
    }

    @Override
    public void onVideoError(ResponseInfo info) {
        DLog.e("upload", "上传失败:" + info.toString());
        // On any error the whole record is set to type 2, the value every failure path in these
        // classes sets. It is then saved and reported.
        UploadBean upload = UploadManager2.findUploadByTimes(task.tag);
        upload.setType(2);
        UploadManager2.updateUpload(upload);
        if (task.owner.service.listener != null) {
            task.owner.service.listener.onUploadError(UploadManager2.getUploads());
        }
    }

    @Override
    public void onVideoSuccess(String uploadTag, int position, TrackBean currentWrapper, String result) {
        // Holding the binder's lock makes tracks that finish at the same moment update and test
        // the record one at a time, so only the last one to finish sees it complete.
        synchronized (task.owner) {
            UploadBean upload = UploadManager2.findUploadByTimes(uploadTag);
            if (null != upload) {
                upload.getVideo().get(position).setIsUpload(true);
                upload.getVideo().get(position).setTrackUrl(result);
                upload.getVideo().get(position).setUploadProgress(1);
                DLog.e("upload", "上传成功:" + currentWrapper.getTrackUrl() + "  " + result + "   " + upload.getVideo().get(position).getTrackUrl() + "  " + upload.getVideo().get(position).getUploadProgress());
                for(TrackBean t:upload.getVideo()){
                    DLog.e("upload", "上传状态success:" + t.getTrackUrl() +  "->" + t.getUploadProgress()+"->");
                }
                if (UploadManager2.isUploadComplete(upload)) {
                    task.owner.uploadToServer(upload, uploadTag);
                } else {
                    UploadManager2.updateUpload(upload);
                    // A record already at type 2 is saved, but no success is reported for it.
                    if (!(upload.getType() == 2) && task.owner.service.listener != null) {
                        task.owner.service.listener.onUploadSuccess(UploadManager2.getUploads());
                    }
                }
            }
        }
    }

    @Override
    public void onVideoProgress(String uploadTag, int position, double percent, double lastPercent, TrackBean qiNiuTrackWrapper) {
        // Only reports when percent is an exact multiple of 10. Example: 30.0 reports, 35.5 does
        // not. The listener is still called when the record is missing or at type 2.
        if (task.owner.service.listener != null && percent%10 ==0) {
            UploadBean upload = UploadManager2.findUploadByTimes(uploadTag);
            if (null != upload && upload.getType() != 2) {
                // Stored progress only moves forward, so a lower value arriving late is ignored.
                if(upload.getVideo().get(position).getUploadProgress()<percent){
                    upload.getVideo().get(position).setUploadProgress(percent);
                }
                UploadManager2.updateUpload(upload);
            }
            task.owner.service.listener.onUploadProgress(UploadManager2.getUploads());
        }
    }
}
