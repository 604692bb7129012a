package co.drasafen.controls;

import org.media.ffmpeg.Shell;
import android.util.Log;

import co.drasafen.qiniu.RetrofitQueue;

class TrackExportCallback implements Shell.Callback {
    final VTrack track;
    final String outputPath;

    TrackExportCallback(VTrack track, String gifPath) {
        this.track = track;
        this.outputPath = gifPath;
    }

    public void shellOut(String paramString) {
        Log.d(VTrack.tag, paramString);
    }

    /**
     * Runs on completion whatever paramInt is. The output path becomes the cell label and message
     * 0 goes to the track handler. The next queued job is woken and uploading is cleared before
     * pendingRunnable is posted 100ms later, then the listener is told.
     */
    public void processComplete(int paramInt) {
        this.track.cell.setLabel(this.outputPath);
        this.track.handler.sendMessage(this.track.handler.obtainMessage(0));
        RetrofitQueue.getInstance().wakeNext();
        this.track.uploading = false;
        this.track.mainHandler.postDelayed(this.track.pendingRunnable, 100L);
        if (this.track.execSuccessListener != null) {
            this.track.execSuccessListener.execVideoSuccess();
        }
    }
}
