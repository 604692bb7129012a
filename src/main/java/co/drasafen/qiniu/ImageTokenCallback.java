package co.drasafen.qiniu;

import co.drasafen.callback.ResultCallback;

import java.io.File;

/**
 * Resumes the image upload once a token arrives. On failure it shares tokenRetryCount with
 * TokenRetryCallback, so both draw on the same limit of five; when that runs out the listener is
 * told. Success and giving up reset the counter.
 */
final class ImageTokenCallback implements ResultCallback {
    final File file;
    final int index;
    final QiniuUploader.UploadListener listener;

    ImageTokenCallback(File file, int index, QiniuUploader.UploadListener listener) {
        this.file = file;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public void onResult(boolean isSuccess) {
        if (isSuccess) {
            QiniuUploader.tokenRetryCount = 0;
            QiniuUploader.uploadImage(file, index, listener);
        } else {
            QiniuUploader.tokenRetryCount++;
            if (QiniuUploader.tokenRetryCount < 5) { // only try max
                QiniuUploader.fetchToken(this);
            } else {
                QiniuUploader.tokenRetryCount = 0;
                listener.uploadError(null);
            }
        }
    }
}
