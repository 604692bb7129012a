package co.drasafen.qiniu;

import android.text.TextUtils;

import co.drasafen.bean.TrackBean;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

final class VideoCompletionHandler implements UpCompletionHandler {
    final String key;
    final int index;
    final TrackBean trackBean;
    final QiniuUploader.VideoUploadCallback callback;

    VideoCompletionHandler(String key, int index, TrackBean trackBean, QiniuUploader.VideoUploadCallback callback) {
        this.key = key;
        this.index = index;
        this.trackBean = trackBean;
        this.callback = callback;
    }

    @Override
    public void complete(String k, ResponseInfo responseInfo, JSONObject jsonObject) {
        // Any status other than 200 counts as an error. Videos are not retried here, unlike
        // images.
        if (responseInfo.statusCode != 200) {
            callback.onVideoError(responseInfo);
        } else {
            try {
                // When the SDK passes no key, it is read from the response JSON. If that field is
                // missing, the call throws and the error callback fires.
                if (TextUtils.isEmpty(k)) {
                    k = jsonObject.getString("key");
                }
                // The first argument is the caller's key; the last is the stored object name.
                callback.onVideoSuccess(key, index, trackBean, k);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onVideoError(responseInfo);
            }
        }
    }
}
