/*
 * Finishes one image upload for the SDK. A non-200 status runs QiniuUploader.uploadImage again
 * with the same file, index and listener, and counts the attempts in the static uploadRetryCount
 * that every image upload shares. A 200 status hands the stored key to uploadSuccess.
 */
package co.drasafen.qiniu;

import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;

import org.json.JSONObject;

final class ImageCompletionHandler implements UpCompletionHandler {

    final File file;
    final int index;
    final QiniuUploader.UploadListener listener;

    ImageCompletionHandler(File file, int index, QiniuUploader.UploadListener listener) {
        this.file = file;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public void complete(String k, ResponseInfo responseInfo, JSONObject jsonObject) {
        if (responseInfo.statusCode != 200) {
            QiniuUploader.uploadRetryCount++;
            // Starting from zero, failures one to five each retry and the sixth resets the count
            // and reports, so a file gets six attempts.
            if (QiniuUploader.uploadRetryCount <= 5) {
                QiniuUploader.uploadImage(file, index, listener);
            } else {
                QiniuUploader.uploadRetryCount = 0;
                // The error goes to the listener captured for this upload.
                listener.uploadError(responseInfo);
            }
        } else {
            // Reset before reporting so the count never carries over to the next upload.
            QiniuUploader.uploadRetryCount = 0;
            try {
                if (TextUtils.isEmpty(k)) {
                    // getString throws when the field is absent, which lands in the catch below
                    // and reports an error.
                    k = jsonObject.getString("key");
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.uploadError(responseInfo);
                return;
            }
            try {
                listener.uploadSuccess(k);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
