/*
 * Turns SDK progress into byte figures for the listener: the total is file.length() and progress
 * is percent times it, so 0.5 of a 2000-byte file gives 1000.
 */
package co.drasafen.qiniu;

import com.qiniu.android.storage.UpProgressHandler;

import java.io.File;

final class ImageProgressHandler implements UpProgressHandler {
    final File file;
    final QiniuUploader.UploadListener listener;

    ImageProgressHandler(File file, QiniuUploader.UploadListener listener) {this.file = file; this.listener = listener;}

    @Override
    public void progress(String key, double percent) {
        listener.uploadProgress(percent, file.length(), percent * file.length());
    }
}
