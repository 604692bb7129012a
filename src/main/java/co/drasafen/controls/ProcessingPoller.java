/*
 * Polls on the track's main handler every 100 ms. While the track is not uploading, it wakes the
 * next queued request and keeps polling only while the queue still holds entries. While uploading,
 * it checks again after another 100 ms.
 */
package co.drasafen.controls;

import com.android.wave.annotation.utils.DLog;

import co.drasafen.qiniu.RetrofitQueue;

class ProcessingPoller implements Runnable {
    final VTrack track;

    ProcessingPoller(VTrack track) {
        this.track = track;
    }

    public void run() {
        DLog.e(VTrack.tag, "询问是否还在处理视频：" + this.track.uploading);
        if (!this.track.uploading) {
            RetrofitQueue.getInstance().wakeNext();
            if (RetrofitQueue.getInstance().size() > 0) {
                this.track.mainHandler.postDelayed(this, 100L);
            }
            return;
        } else if(RetrofitQueue.getInstance().size()<0){
            this.track.mainHandler.removeCallbacks(this);
        }
        else{
            this.track.mainHandler.postDelayed(this, 100L);
        }

    }
}
