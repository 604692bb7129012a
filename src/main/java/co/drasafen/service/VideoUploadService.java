/*
 * A bound service that uploads recorded videos. A client binds, receives the UploadBinder, sets a
 * listener and adds upload records. retryUpload calls uploadPendingTracks, which starts one
 * UploadTask thread for each track not yet uploaded. Each thread finishes through
 * UploadProgressCallback or marks its track done directly. Once every track is done,
 * uploadToServer posts the record, UploadResponseCallback may call shareVideo, and ShareCallback
 * then syncs the share count. The listener and user fields, the records held by UploadManager2,
 * and the binder used as a lock are shared by all these classes.
 */
package co.drasafen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;

import co.drasafen.APP;
import co.drasafen.bean.TrackBean;
import co.drasafen.bean.UploadBean;
import co.drasafen.bean.User;
import co.drasafen.bean.VideoBean;
import co.drasafen.network.ApiClient;
import co.drasafen.qiniu.QiniuUploader;
import co.drasafen.share.ShareHelper;
import co.drasafen.util.ImageUtil;
import co.drasafen.util.PrefsUtil;
import co.drasafen.util.UploadManager2;
import co.drasafen.util.UserPrefs;

import com.alibaba.fastjson.JSONObject;
import com.android.wave.annotation.utils.DLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoUploadService extends Service {

    /**
     * addUpload resets this to empty each time.
     */
    public String uploadTag = "";
    /**
     * Package-private so the callback classes in this package can read it. Every notification
     * checks it first, so null means nobody is told.
     */
    UploadListener listener;
    /**
     * Read once in onCreate. uploadPendingTracks falls back to user id 0 when this is null.
     * uploadToServer reads it inside its try, so a null user there ends in the type 2 error path.
     */
    User user = null;
    private UploadBinder binder = null;

    public VideoUploadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        user = UserPrefs.getUserInfo().getUser();
        // uploadVideo sends with the token held at that moment, so it is fetched here first.
        QiniuUploader.startTokenFetch();
        if (binder == null) {
            // Created once, so every bind returns the same binder and the same lock.
            binder = new UploadBinder();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        // Resets upload status through UploadManager2 before the service itself is torn down.
        UploadManager2.resetUploadStatus();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    //回调接口
    public interface UploadListener {

        /**
         * 上传列表更新
         */

        void onUploadSuccess(List<UploadBean> uploads);

        /**
         * 返回当前上传完成
         */
        void uploadComplete(List<UploadBean> uploads);


        /**
         * 返回当前上传进度
         */
        void onUploadProgress(List<UploadBean> uploads);

        /**
         * 返回当前上传失败
         */

        void onUploadError(List<UploadBean> uploads);


        /**
         * 有上传新上传
         */
        void hasNewAdd(UploadBean bean);
    }

    /**
     * binder
     */
    public class UploadBinder extends Binder {

        // 供上传回调访问所属的服务
        final VideoUploadService service = VideoUploadService.this;

        /**
         * Reads the JSON list stored under "upload_data", appends the bean and writes the list
         * back. It only notifies hasNewAdd and does not start uploading. A null bean stores
         * nothing, but hasNewAdd is still called with null.
         */
        public void addUpload(UploadBean bean) {
            List<UploadBean> uploadBeans = new ArrayList<>();
            if (uploadBeans != null && bean != null) {

                String up = PrefsUtil.getString("upload_data", null);

                // With nothing stored the list holds only the new bean. Example: a stored list [A]
                // is written back as [A, bean].
                if (up == null || TextUtils.isEmpty(up)) {
                    uploadBeans.add(bean);
                    PrefsUtil.putString2("upload_data", JSONObject.toJSONString(uploadBeans));
                } else {
                    List<UploadBean> stored = JSONObject.parseArray(up, UploadBean.class);
                    // If parsing gives null, only the new bean is written.
                    if (stored != null) {
                        uploadBeans.addAll(stored);
                    }
                    uploadBeans.add(bean);
                    PrefsUtil.putString2("upload_data", JSONObject.toJSONString(uploadBeans));
                }
                uploadTag = "";
                uploadBeans.add(bean);
            }

            if (listener != null) {
                listener.hasNewAdd(bean);
            }
        }

        /**
         * start upload. Holds the lock the track threads take, so none of them saves the upload
         * between this method's saves and undoes its type.
         *
         * @param bean 上传队列中的任务
         */
        private synchronized void uploadPendingTracks(UploadBean bean) {
            //上传的任务不能为null
            if (null == bean || bean.getVideo() == null) {
                return;
            }
            List<TrackBean> videoUrls = bean.getVideo();
            // With no user loaded, tracks are uploaded with user id 0.
            int userId = user == null ? 0 : user.getUserId();
            for (int i = 0; i < videoUrls.size(); i++) {
                DLog.e("upload", "curr upload video type is :" + bean.getType());
                // Proceeds only while the type is -1 or above 1. The type changes to 1 only at the
                // last index, so every index is visited. Example: with 3 tracks where track 1 is
                // already uploaded, threads start for tracks 0 and 2, and the type becomes 1 after
                // index 2. A record of type 0 or 1 starts nothing.
                if (bean.getType() > 1 || bean.getType() == -1) {
                    TrackBean track = videoUrls.get(i);
                    if (!track.isUpload()) {
                        uploadTrack(bean.getTimes(), i, userId, track);
                    }
                    if (i == videoUrls.size() - 1) {
                        bean.setType(1);
                    }
                    // Saved on every pass, so the stored copy ends with type 1.
                    UploadManager2.updateUpload(bean);
                }
            }
        }

        private void uploadTrack(String times, int i, int userId, TrackBean track) {
            DLog.e("upload", "视频路径:" + track.getTrackUrl());
            // A new thread per track, with no pool. The task reports back through this binder.
            new Thread(new UploadTask(this, track, times, i, userId)).start();
        }

        /**
         * 上传监听
         *
         * @param listener 监听回调接口
         */
        public void setUploadListener(UploadListener listener) {
            // Replaces any earlier listener. Passing null stops all notifications.
            VideoUploadService.this.listener = listener;
            DLog.e("upload", "listener add onUploadSuccessListener：" + (VideoUploadService.this.listener == null));
        }


        public void markUploaded(UploadBean upload) {
            // Sets type 2, the same value the failure paths set, saves the record and reports the
            // list through onUploadSuccess.
            upload.setType(2);
            UploadManager2.updateUpload(upload);
            if (listener != null) {
                listener.onUploadSuccess(UploadManager2.getUploads());
            }
        }

        public void saveUpload(UploadBean upload) {
            // Removes the record through UploadManager2, then reports the remaining list.
            UploadManager2.removeUpload(upload);
            if (listener != null) {
                listener.onUploadSuccess(UploadManager2.getUploads());
            }
        }


        /**
         * delete
         */
        public void deleteUpload(UploadBean upload) {
            // Deletes the record as a draft through UploadManager2, then reports the list.
            UploadManager2.deleteDraft(upload);
            if (listener != null) {
                listener.onUploadSuccess(UploadManager2.getUploads());
            }
        }

        /**
         * drops uploads of type 0 or 3 from the list
         */
        public void clearFailedUploads() {
            List<UploadBean> uploads = UploadManager2.getUploads();
            for (int i = 0; i < uploads.size(); i++) {
                if (uploads.get(i).getType() == 0||uploads.get(i).getType() == 3) {
                    // Stepping i back after a removal re-checks the element that shifted into that
                    // slot. Example: types [0, 3, 1] remove index 0, then index 0 again, and keep
                    // the type 1 record.
                    uploads.remove(i);
                    i--;
                }
            }
            if (listener != null) {
                listener.onUploadSuccess(UploadManager2.getUploads());
            }
        }

        /**
         * upload again
         */
        public void retryUpload(UploadBean upload) {
            // Type -1 plus a save lets uploadPendingTracks pass its type check. Only tracks still
            // marked not uploaded are sent again.
            upload.setType(-1);
            UploadManager2.updateUpload(upload);
            uploadPendingTracks(upload);
            if (listener != null) {
                listener.onUploadSuccess(UploadManager2.getUploads());
            }
        }

        /**
         * upload
         */
        public void uploadToServer(UploadBean upload, final String tag) {
            try {
                String url = "";
                String posters = "";
                String tracksUrl = "";
                List<TrackBean> videoUrls = upload.getVideo();
                String parentId = null;
                // Stays null when the parent id is -1 or lower. Otherwise it becomes a decimal
                // string, for example 42 becomes "42".
                if(upload.getParentId()>-1){
                    parentId=upload.getParentId()+"";
                }

                for (int i = 0; i < videoUrls.size(); i++) {
                    DLog.e("upload", "progress: " + videoUrls.get(i).getUploadProgress());
                    // Video type 0 sets the main URL and type 2 sets the poster, with the last
                    // match winning for each. Type 1 URLs are joined with commas, and any other
                    // type is ignored.
                    if (videoUrls.get(i).getVideoType() == 0) {
                        url = videoUrls.get(i).getTrackUrl();
                    } else if (videoUrls.get(i).getVideoType() == 1) {
                        tracksUrl += videoUrls.get(i).getTrackUrl() + ",";
                    } else if (videoUrls.get(i).getVideoType() == 2) {
                        posters = videoUrls.get(i).getTrackUrl();
                    }
                }

                // Drops the trailing comma. Example: "a,b," becomes "a,b".
                if (tracksUrl.endsWith(",")) tracksUrl = tracksUrl.substring(0, tracksUrl.length() - 1);
                DLog.e("upload", "tracksUrl: " + tracksUrl);
                DLog.e("upload", "upload success " + JSONObject.toJSONString(upload));
                String originTmpId = upload.getTmpId();
                // A tmp id of "7" is sent as "8". All other ids are sent unchanged.
                if ("7".equals(originTmpId)) {
                    originTmpId = "8";
                }

                // The request runs asynchronously through Retrofit's callback form, and
                // UploadResponseCallback handles the result later.
                ApiClient.getDefaultService().uploadVideo(user.getUserId(),
                        parentId, url, posters, originTmpId, upload.getFiltId()
                        , upload.getDescription(), tracksUrl, upload.getTopics(), upload.getAt(), upload.getInvite(), UserPrefs.getToken2(), new UploadResponseCallback(this, upload));
            } catch (Exception e) {
                // As when the server refuses it: the upload is marked failed and the listener told.
                e.printStackTrace();
                upload.setType(2);
                UploadManager2.updateUpload(upload);
                if (listener != null) {
                    listener.onUploadError(UploadManager2.getUploads());
                }
            }
        }

        public void shareVideo(VideoBean video, String[] share) {
            String shareUrl = "/video/share?userid=" + video.getUserId() + "&videoid=" + video.getVideoId() + "&from=message&isappinstalled=1";
            String shareTitle = UserPrefs.getUserInfo().getUser().getUserName();
            DLog.e("sanfang:" + JSONObject.toJSONString(share));
            // Each non-empty name is shared only if its platform has valid auth and the name
            // matches one of the four platforms below. Other names are skipped. The per-name catch
            // means a failure on one platform does not stop the rest.
            for (int i = 0; i < share.length; i++) {
                String platName = share[i];
                if (!TextUtils.isEmpty(platName)) {
                    try {
                        if (APP.getPlatform(platName).isAuthValid() && platName.equals(Facebook.NAME)) {
                            ShareHelper.shareToFacebook(getApplicationContext(),
                                    shareTitle, video.getDescription(), ImageUtil.getPlayableUrl(video.getImageUrl()), shareUrl
                                    , new ShareCallback(video.getVideoId(), 0,getApplicationContext()));
                        } else
                        if (APP.getPlatform(platName).isAuthValid() && platName.equals(Instagram.NAME)) {
                            ShareHelper.shareVideoToInstagram(getApplicationContext(),
                                    shareTitle, video.getDescription(), ImageUtil.getPlayableUrl(video.getImageUrl()), shareUrl
                                    , new ShareCallback(video.getVideoId(), 0,getApplicationContext()));
                        } else
                        if (APP.getPlatform(platName).isAuthValid() && platName.equals(SinaWeibo.NAME)) {
                            ShareHelper.shareToWeibo(getApplicationContext(),
                                    shareTitle, video.getDescription(), ImageUtil.getPlayableUrl(video.getImageUrl()), shareUrl
                                    , new ShareCallback(video.getVideoId(), 0,getApplicationContext()));
                        } else
                        if (APP.getPlatform(platName).isAuthValid() && platName.equals(Twitter.NAME)) {
                            ShareHelper.shareToTwitter(getApplicationContext(),
                                    shareTitle, video.getDescription(), ImageUtil.getPlayableUrl(video.getImageUrl()), shareUrl
                                    , new ShareCallback(video.getVideoId(), 0,getApplicationContext()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static void syncVideo(int videoId) {
        // Tells the server about a share for this video, using the stored token, with SyncCallBack
        // handling the reply.
        ApiClient.getDefaultService().shareVideo(UserPrefs.getToken2(), videoId, new SyncCallBack());
    }


    /**
     * 分享统计回调
     */
    public static class ShareCallback implements PlatformActionListener {

        /**
         * Defaults to -1 until the constructor sets the real id.
         */
        private int videoId = -1;
        private int shareType = 0;
        private Context context;

        ShareCallback(int videoId, int shareType,Context context) {
            this.videoId = videoId;
            this.shareType = shareType;
            this.context=context;
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            DLog.e("sanfang:::::onComplete :::" + platform.getName() + "   ->   " + hashMap.toString());
            // A completed share syncs the count with the server, broadcasts "update_share_count"
            // with the video id, and adds 100 points.
            syncVideo(videoId);
            context.sendBroadcast(new Intent("update_share_count").putExtra("share", "update_share_count_add").putExtra("videoId", videoId));
            UserPrefs.updatePoints(100);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            throwable.printStackTrace();
            // A failed share is only logged. It sends no sync, broadcast or points.
            DLog.e("sanfang:::::onError :::" + platform.getName() + "->" + throwable.toString());
        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    }
}
