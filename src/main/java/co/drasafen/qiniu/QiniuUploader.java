/*
 * Sends images and videos to Qiniu storage through one shared UploadManager and keeps the upload
 * token in the static qiniuToken. uploadImage fetches a token first when none is held, and
 * ImageTokenCallback calls it again once one arrives; uploadVideo sends with whatever token is
 * held. fetchToken parks its callback in the static tokenCallback, which TokenFetchCallback
 * reports to, so a later fetch replaces the waiting callback. The retry counters for uploads and
 * token fetches are static and shared by all calls.
 */
package co.drasafen.qiniu;

import android.text.TextUtils;

import co.drasafen.bean.TrackBean;
import co.drasafen.callback.ResultCallback;
import co.drasafen.network.ApiClient;
import co.drasafen.util.PrefsUtil;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.http.UrlConverter;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.Zone;

import java.io.File;

public class QiniuUploader {
    /**
     * Empty means no token. uploadImage checks this, and TokenFetchCallback overwrites it only on
     * error code 0.
     */
    static String qiniuToken = "";

    private static UploadManager uploadManager;
    /**
     * Files over 512 KiB go up in 256 KiB chunks; the connect and response timeouts are 60
     * seconds.
     */
    private static Configuration configuration = new Configuration.Builder().
            chunkSize(256 * 1024)
            .putThreshhold(512 * 1024)
            .connectTimeout(60)
            .responseTimeout(60)
            .zone(Zone.zone0)
            .urlConverter(new UploadHostConverter())
            .build();

    /**
     * Sends the uploads to the host in the "upload_host" setting (e.g. "http://127.0.0.1:8080"),
     * as ApiClient takes its endpoint from "ip"; without it they go to the zone above.
     */
    static class UploadHostConverter implements UrlConverter {
        @Override
        public String convert(String url) {
            String host = PrefsUtil.getString("upload_host", null);
            return TextUtils.isEmpty(host) ? url : url.replaceFirst("^http://[^/]+", host);
        }
    }

    static int uploadRetryCount = 0;
    static int tokenRetryCount = 0;

    /**
     * Holds only the latest waiter, because each fetchToken call overwrites it.
     */
    public static ResultCallback tokenCallback;

    /**
     * Built once from the configuration above on the first call and reused for every upload.
     */
    public static UploadManager getUploadManager() {
        if (uploadManager == null) {
            uploadManager = new UploadManager(configuration);
        }
        return uploadManager;
    }

    public interface VideoUploadCallback {
        void onVideoError(ResponseInfo responseInfo);
        void onVideoProgress(String key, int index, double percent, double totalLength, TrackBean trackBean);
        void onVideoSuccess(String key, int index, TrackBean trackBean, String url);
    }

    public static String buildVideoUrl(String key) {
        return "http://video.drasafen.co/" + key;
    }

    public static void startTokenFetch() {
        fetchToken(new TokenRetryCallback());
    }

    public static void uploadVideo(String key, int index, int fileIndex, String filePath, TrackBean trackBean, VideoUploadCallback callback) {
        // ext keeps the dot, e.g. ".mp4". A path with no dot makes lastIndexOf return -1 and
        // substring throw.
        String ext = filePath.substring(filePath.lastIndexOf("."), filePath.length());
        // fileIndex is concatenated ahead of currentTimeMillis: index 2 at 1000
        // ms gives "21000.mp4".
        String fileName = String.valueOf(fileIndex) + System.currentTimeMillis() + ext;

        // UploadCancelSignal gets key, so this upload stops once that key's record is gone or has
        // type 2 or 3.
        getUploadManager().put(
                filePath,
                fileName,
                qiniuToken,
                new VideoCompletionHandler(key, index, trackBean, callback),
                new UploadOptions(null, null, false,
                        new VideoProgressHandler(key, index, trackBean, callback), new UploadCancelSignal(key)
                ));

    }

    public interface UploadListener {
        void uploadSuccess(String key);
        void uploadProgress(double percent, double totalLength, double progress);
        void uploadError(ResponseInfo responseInfo);
    }

    public static void uploadImage(File file, int index, UploadListener listener) {
        if (TextUtils.isEmpty(qiniuToken)) {
            fetchToken(new ImageTokenCallback(file, index, listener));
        } else {
            // index is concatenated ahead of currentTimeMillis: index 3 at 5000 ms gives "35000.jpg".
            String fileName = String.valueOf(index) + System.currentTimeMillis() + ".jpg";
            // No cancellation signal is passed, so image uploads run until the SDK completes or
            // fails them.
            getUploadManager().put(file, fileName, qiniuToken,
                    new ImageCompletionHandler(file, index, listener),
                    new UploadOptions(null, null, false,
                            new ImageProgressHandler(file, listener), null));
        }
    }

    public static void fetchToken(ResultCallback resultCallback) {
        // Set before the request so TokenFetchCallback finds it when the response arrives.
        tokenCallback = resultCallback;
        ApiClient.getDefaultService().getUploadToken("akka", new TokenFetchCallback());
    }
}
