/*
 * Keeps two JSON lists of UploadBean in preferences: upload tasks under "upload_data" and drafts
 * under "video_drafts". It also has helpers for their video files. Each read parses the whole list
 * with fastjson and filters it. Each change reads the list again, finds the entry by its times
 * value, edits it and writes the whole list back, so entries are identified only by times.
 * Deleting a draft also starts a VideoCleanupTask on a new thread to remove its files.
 */
package co.drasafen.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import co.drasafen.bean.TrackBean;
import co.drasafen.bean.UploadBean;

import com.alibaba.fastjson.JSONObject;
import com.android.wave.annotation.utils.DLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本地保存的上传任务和草稿
 */
public class UploadManager2 {

    public static List<UploadBean> getUploads() {
        // Same as the filtered read but without the per-user check; types 0 and 3 are still
        // dropped while a user is stored.
        return getUploadsFiltered(false);
    }

    public static List<UploadBean> getUploadsFiltered(boolean filterByUser) {
        String uploads = PrefsUtil.getString("upload_data", null);
        // A missing or empty preference gives an empty list; a null parse result falls to the else
        // branch below and becomes an empty list.
        List<UploadBean> uploadList = TextUtils.isEmpty(uploads) ? new ArrayList<UploadBean>() : JSONObject.parseArray(uploads, UploadBean.class);
        if (uploadList != null && uploadList.size() > 0) {
            Iterator<UploadBean> it = uploadList.iterator();
            while (it.hasNext()) {
                UploadBean b = it.next();
                // Filtering runs only while a user is stored; with no user every entry is kept,
                // null entries and types 0 and 3 included.
                if (b != null && UserPrefs.getUserInfo().getUser() != null) {
                    if (b.getType() == 0 || b.getType() == 3) {
                        it.remove();
                        continue;
                    }
                    try {
                        // With filterByUser, entries whose belongId differs from the stored user's
                        // id are dropped.
                        if (filterByUser && b.getBelongId() != UserPrefs.getUserInfo().getUser().getUserId()) {
                            it.remove();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure in the user check empties the whole result instead of
                        // returning a partly filtered list.
                        return new ArrayList<UploadBean>();
                    }
                }
            }
        } else {
            uploadList = new ArrayList<UploadBean>();
        }
        return uploadList;
    }

    public static UploadBean findUploadByTimes(String times) {
        List<UploadBean> uploads = getUploads();
        return findUpload(times, uploads);
    }

    public static UploadBean findUpload(String times, List<UploadBean> uploads) {
        if (uploads != null) {
            for (UploadBean uploadBean : uploads) {
                // Entries with null times are skipped rather than matched.
                if (uploadBean.getTimes() != null && uploadBean.getTimes().equals(times)) {
                    return uploadBean;
                }
            }
        }
        // Returns an empty UploadBean, never null, when nothing matches, so callers must check its
        // fields rather than test for null.
        return new UploadBean();
    }

    /**
     * Counts tracks with progress of at least 1; e.g. progress 1, 1 and 0.5 counts 2 of 3 and
     * returns false. An empty track list never enters the loop and returns false.
     */
    public static boolean isUploadComplete(UploadBean uploadBean) {
        List<TrackBean> trackBeans = uploadBean.getVideo();
        int uploadedCount = 0;
        boolean uploadSuccess = false;
        for (int i = 0; i < trackBeans.size(); i++) {
            if (trackBeans.get(i).getUploadProgress() >= 1) {
                uploadedCount++;
            }
            DLog.e("upload", "上传状态:" + trackBeans.get(i).getTrackUrl() + "->" + trackBeans.get(i).getUploadProgress() + "->" + uploadedCount + "->" + trackBeans.size());
            // The count can reach the list size only on the last track, so true means every track
            // is done.
            if (uploadedCount == trackBeans.size()) {
                uploadSuccess = true;
                break;
            }
        }
        return uploadSuccess;
    }

    public static void removeUpload(UploadBean uploadBean) {
        try {
            List<UploadBean> uploads = getUploads();
            // indexOfUpload reads the list again from preferences, so the index fits uploads only
            // while nothing writes upload_data in between.
            int index = indexOfUpload(uploadBean);
            if (index >= 0) {
                uploads.remove(index);
                // The list written back is the filtered one, so while a user is stored any type 0
                // or 3 entries also leave storage.
                saveUploads(uploads);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateUpload(UploadBean uploadBean) {

        try {
            List<UploadBean> uploads = getUploads();
            int uploadIndex = indexOfUpload(uploadBean);
            // Replacing at the same index keeps the order; an upload whose times is not stored is
            // left out silently.
            if (uploadIndex >= 0) {
                uploads.remove(uploadIndex);
                uploads.add(uploadIndex, uploadBean);
                saveUploads(uploads);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void deleteDraft(UploadBean uploadBean) {
        try {
            List<UploadBean> uploads = getDrafts();
            int index = indexOfDraft(uploadBean);
            if (index >= 0) {
                uploads.remove(index);
                saveDrafts(uploads);
                // Files are deleted on a new thread after the list is saved, so the draft is gone
                // from the list even while cleanup still runs.
                new Thread(new VideoCleanupTask(uploadBean)).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int indexOfUpload(UploadBean uploadBean) {
        List<UploadBean> uploads = getUploads();
        for (int i = 0; i < uploads.size(); i++) {
            // The first entry with equal times wins; later duplicates are never found.
            if (uploads.get(i).getTimes().equals(uploadBean.getTimes())) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfDraft(UploadBean uploadBean) {
        List<UploadBean> uploads = getDrafts();
        for (int i = 0; i < uploads.size(); i++) {
            if (uploads.get(i).getTimes().equals(uploadBean.getTimes())) {
                return i;
            }
        }
        return -1;
    }

    public static void saveUploads(List<UploadBean> uploadBeans) {
        PrefsUtil.putString2("upload_data", JSONObject.toJSONString(uploadBeans));
    }

    public static void saveDrafts(List<UploadBean> uploadBeans) {
        PrefsUtil.putString2("video_drafts", JSONObject.toJSONString(uploadBeans));
    }

    public static List<UploadBean> getDrafts() {
        return getDraftsFiltered("", false);
    }

    public static List<UploadBean> getDraftsFiltered(String times, boolean filterByUser) {
        String uploads = PrefsUtil.getString("video_drafts", null);
        List<UploadBean> uploadList = TextUtils.isEmpty(uploads) ? new ArrayList<UploadBean>() : JSONObject.parseArray(uploads, UploadBean.class);
        if (uploadList == null) {
            uploadList = new ArrayList<UploadBean>();
        }
        if (uploadList.size() > 0) {
            Iterator<UploadBean> iterator = uploadList.iterator();
            while (iterator.hasNext()) {
                UploadBean b = iterator.next();
                if (b != null && UserPrefs.getUserInfo().getUser() != null) {
                    // Reads as (times given and equal) or no track file on disk; getDrafts passes
                    // an empty string, so only the file check applies there.
                    if (!TextUtils.isEmpty(times) && b.getTimes().equals(times) || !hasExistingVideoFile(b)) {
                        iterator.remove();
                        continue;
                    }
                    try {
                        if (filterByUser && b.getBelongId() != UserPrefs.getUserInfo().getUser().getUserId()) {
                            iterator.remove();
                        }
                    } catch (Exception e) {
                        // Unlike uploads, a failing user check drops only this draft.
                        iterator.remove();
                        e.printStackTrace();
                    }
                }
            }
        }
        return uploadList;
    }

    /**
     * True as soon as any one track file exists; an empty track list counts as none.
     */
    public static boolean hasExistingVideoFile(UploadBean bean) {
        List<TrackBean> video = bean.getVideo();
        for (TrackBean trackBean : video) {
            if (new File(trackBean.getTrackUrl()).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 除类型 0 和 4 以外的上传任务都设为类型 2
     */
    public static void resetUploadStatus() {
        List<UploadBean> uploadBeans = getUploads();
        for (int i = 0; i < uploadBeans.size(); i++) {
            if (uploadBeans.get(i).getType() != 0 && uploadBeans.get(i).getType() != 4) {
                uploadBeans.get(i).setType(2);
            }
        }
        // getUploads already dropped types 0 and 3 while a user is stored, so those entries are
        // not written back.
        saveUploads(uploadBeans);
    }

    /**
     * Returns 1 when path exists and any file in its parent directory ends in ".ts", otherwise 0,
     * also after any exception.
     */
    public static int checkTsFile(File path) {
        int status = 0;
        try {
            if (path.exists()) {
                File file = path.getParentFile();
                //找到同文件加下所有文件名
                if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    for (File file1 : files) {
                        if (!TextUtils.isEmpty(file1.getName())) {
                            if (file1.getName().endsWith(".ts")) {
                                return 1;
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Returns null when the source cannot be read or no frame comes back; with no time given the
     * platform picks the frame.
     */
    public static Bitmap getVideoFrame(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            // The retriever is released on every path, failures included.
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

}
