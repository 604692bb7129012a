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

    public void shellOut(String shellLine) {
        Log.d(VTrack.tag, shellLine);
    }

    /**
     * Runs on completion whatever exitValue is. When exitValue is 0 the output path becomes the cell
     * label; message 0 goes to the track handler either way. The next queued job is woken and uploading
     * is cleared before pendingRunnable is posted 100ms later, then the listener is told.
     */
    public void processComplete(int exitValue) {
        if (exitValue == 0) {
            this.track.cell.setLabel(this.outputPath);
        }
        this.track.handler.sendMessage(this.track.handler.obtainMessage(0));
        RetrofitQueue.getInstance().wakeNext();
        this.track.uploading = false;
        this.track.mainHandler.postDelayed(this.track.pendingRunnable, 100L);
        if (this.track.execSuccessListener != null) {
            this.track.execSuccessListener.execVideoSuccess();
        }
    }
}
