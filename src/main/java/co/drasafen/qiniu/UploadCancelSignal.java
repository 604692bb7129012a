/*
 * Reports a video upload as cancelled when UploadManager2 has no record for its key or the
 * record's type is 2 or 3, and lets it continue otherwise.
 */
package co.drasafen.qiniu;

import co.drasafen.bean.UploadBean;
import co.drasafen.util.UploadManager2;

import com.qiniu.android.storage.UpCancellationSignal;

final class UploadCancelSignal implements UpCancellationSignal {
    final String key;

    UploadCancelSignal(String key) {
        this.key = key;
    }

    @Override
    public boolean isCancelled() {
        UploadBean bean = UploadManager2.findUploadByTimes(key);
        if (bean == null || bean.getType() == 2 || bean.getType() == 3) {
            return true;
        }
        return false;
    }
}
