/*
 * Refetches the token on failure while the shared tokenRetryCount is below five, so there are five
 * fetches in all. Giving up leaves the count at five; success resets it.
 */
package co.drasafen.qiniu;

import co.drasafen.callback.ResultCallback;

final class TokenRetryCallback implements ResultCallback {
    @Override
    public void onResult(boolean isSuccess) {
        if (!isSuccess) {
            QiniuUploader.tokenRetryCount++;
            if (QiniuUploader.tokenRetryCount < 5) { // only try max
                QiniuUploader.fetchToken(this);
            }
        } else {
            QiniuUploader.tokenRetryCount = 0;
        }
    }
}
