/*
 * Deletes a draft's files on disk: the parent directory of each existing track file, the
 * background file, and three output files whose names come from the draft's times value.
 * UploadManager2.deleteDraft runs it on its own thread after saving the draft list.
 */
package co.drasafen.util;

import co.drasafen.bean.TrackBean;
import co.drasafen.bean.UploadBean;

import com.android.wave.annotation.utils.VideoFileUtils;

import java.io.File;
import java.util.List;

final class VideoCleanupTask implements Runnable {

    final UploadBean uploadBean;

    VideoCleanupTask(UploadBean uploadBean) {
        this.uploadBean = uploadBean;
    }

    @Override
    public void run() {
        // 删除录制文件
        List<TrackBean> trackBeans = uploadBean.getVideo();
        for (TrackBean trackBean : trackBeans) {
            File file = new File(trackBean.getTrackUrl());
            if (file.exists()) {
                // The whole parent directory is removed, not just the track file.
                CommonUtil.deleteFile(file.getParentFile());
            }
        }
        // 删除背景文件
        FileUtil.deleteFile(uploadBean.getVideoBg());

        // recording
        String mPath = VideoFileUtils.getInstance().videoOut(uploadBean.getTimes() + ".mp4");
        String mergePath = VideoFileUtils.getInstance().videoOut(uploadBean.getTimes() + "akka_temp.mp4");
        String fixPath = VideoFileUtils.getInstance().videoOut(uploadBean.getTimes() + "akka.mp4");

        FileUtil.deleteFile(mPath);
        FileUtil.deleteFile(mergePath);
        FileUtil.deleteFile(fixPath);

    }
}
