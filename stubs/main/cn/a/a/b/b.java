/*
 * Stand-in for the download library's listener (obfuscated cn.a.a.b.b in the shrunk build; the
 * library behind cn.media.download.core.DownloadManager is not served by Maven Central). Every
 * callback runs on the main thread; each does nothing unless overridden.
 */
package cn.a.a.b;

import java.io.File;

public class b {

    /** Prepared: the task is queued. */
    public void a() {
    }

    /** Started: the server answered; the body of totalBytes bytes (-1 if unknown) goes to filePath. */
    public void a(String url, String filePath, int totalBytes) {
    }

    /** Progress in percent of the whole file. */
    public void a(int percent) {
    }

    /**
     * Error: the HTTP status, DownloadManager.ERROR_IO, or DownloadManager.ERROR_DOWNLOADED when the
     * file on disk is already complete.
     */
    public void a(int errorCode, String errorMsg) {
    }

    /** Finished: the whole file is on disk. */
    public void a(File file) {
    }

    /** Stopped by DownloadManager.removeTask, at this percent; the file is deleted. */
    public void b(int percent) {
    }
}
