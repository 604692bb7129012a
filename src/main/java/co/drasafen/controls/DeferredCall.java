package co.drasafen.controls;

/**
 * Keeps the arguments so that uploadVideo on the owner's outer track can run later as a Runnable.
 */
class DeferredCall implements Runnable {
    final VTrack.UploadThread owner;
    final org.a.a.a from;
    final org.a.a.a to;
    final String outputPath;

    DeferredCall(VTrack.UploadThread owner, org.a.a.a from, org.a.a.a to, String outputPath) {
        this.owner = owner;
        this.from = from;
        this.to = to;
        this.outputPath = outputPath;
    }

    public void run() {
        this.owner.outerTrack.uploadVideo(this.from, this.to, this.outputPath);
    }

}
