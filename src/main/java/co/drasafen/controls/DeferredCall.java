/*
 * Runnable that passes its two stored EditConfig values and output path to the outer track's
 * uploadVideo through the owning UploadThread, so the call can be queued and run later.
 */
package co.drasafen.controls;

import org.media.ffmpeg.EditConfig;

class DeferredCall implements Runnable {
    final VTrack.UploadThread owner;
    final EditConfig from;
    final EditConfig to;
    final String outputPath;

    DeferredCall(VTrack.UploadThread owner, EditConfig from, EditConfig to, String outputPath) {
        this.owner = owner;
        this.from = from;
        this.to = to;
        this.outputPath = outputPath;
    }

    public void run() {
        this.owner.outerTrack.uploadVideo(this.from, this.to, this.outputPath);
    }

}
