/*
 * Passes SDK progress to the video callback with its own key, index and trackBean instead of the
 * SDK's key. percent goes through unchanged, and the total length is trackBean.getVideoSize(),
 * read on each call.
 */
package co.drasafen.qiniu;

import co.drasafen.bean.TrackBean;

import com.qiniu.android.storage.UpProgressHandler;

final class VideoProgressHandler implements UpProgressHandler {
    final String key;
    final int index;
    final TrackBean trackBean;
    final QiniuUploader.VideoUploadCallback callback;

    VideoProgressHandler(String key, int index, TrackBean trackBean, QiniuUploader.VideoUploadCallback callback) {
        this.key = key;
        this.index = index;
        this.trackBean = trackBean;
        this.callback = callback;
    }

    @Override
    public void progress(String s, double v) {
        callback.onVideoProgress(key, index, v, trackBean.getVideoSize(), trackBean);
    }
}
