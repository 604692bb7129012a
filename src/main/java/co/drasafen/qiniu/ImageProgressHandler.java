package co.drasafen.qiniu;

import com.qiniu.android.storage.UpProgressHandler;

import java.io.File;

final class ImageProgressHandler implements UpProgressHandler {
    final File file;

    ImageProgressHandler(File file) {this.file = file;}

    @Override
    public void progress(String key, double percent) {
        // The third argument is bytes sent, estimated as percent times the file length.
        QiniuUploader.uploadListener.uploadProgress(percent, file.length(), percent * file.length());
    }
}
